/*
 * Maps PanCun objects to rows of the PAN_CUN table. Properties names each column, createTable and
 * dropTable issue the DDL, bindValues fills insert and update statements from the getters, and
 * readEntity fills objects from cursor columns. All of them share one column order: index 0 is the
 * _id key and indexes 1 to 9 are the nine text fields. Adding or moving a field means changing
 * Properties, the CREATE TABLE text, the array in bindValues and readEntity together.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.com.fenvolio.zbcjpancun.bean.PanCun;

/**
 * DAO for table "PAN_CUN".
 */
public class PanCunDao extends AbstractDao<PanCun, Long> {

    public static final String TABLENAME = "PAN_CUN";

    /**
     * Properties of entity PanCun.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column index that readEntity adds to its offset, and the last
         * argument is the SQL column name. Id is the only property marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lblsh = new Property(1, String.class, "Lblsh", false, "LBLSH");
        public final static Property Scwlh = new Property(2, String.class, "Scwlh", false, "SCWLH");
        public final static Property Mlbm = new Property(3, String.class, "Mlbm", false, "MLBM");
        public final static Property Bgxh = new Property(4, String.class, "Bgxh", false, "BGXH");
        public final static Property Zzgykh = new Property(5, String.class, "Zzgykh", false, "ZZGYKH");
        public final static Property Jth = new Property(6, String.class, "Jth", false, "JTH");
        public final static Property Jslbcd = new Property(7, String.class, "Jslbcd", false, "JSLBCD");
        public final static Property Lbr = new Property(8, String.class, "Lbr", false, "LBR");
        public final static Property Note = new Property(9, String.class, "Note", false, "NOTE");
    }


    public PanCunDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creation can run on a database that already has the table.
        // Without it, CREATE TABLE fails when the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAN_CUN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LBLSH\" TEXT," + // 1: Lblsh
                "\"SCWLH\" TEXT," + // 2: Scwlh
                "\"MLBM\" TEXT," + // 3: Mlbm
                "\"BGXH\" TEXT," + // 4: Bgxh
                "\"ZZGYKH\" TEXT," + // 5: Zzgykh
                "\"JTH\" TEXT," + // 6: Jth
                "\"JSLBCD\" TEXT," + // 7: Jslbcd
                "\"LBR\" TEXT," + // 8: Lbr
                "\"NOTE\" TEXT);"); // 9: Note
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAN_CUN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PanCun entity) {
        // Parameters stay bound on a reused statement, so without clearing, a null field would
        // keep the previous entity's value. Cleared slots that stay unbound are written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so on insert the AUTOINCREMENT column assigns the next
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] values = {entity.getLblsh(), entity.getScwlh(), entity.getMlbm(), entity.getBgxh(),
                entity.getZzgykh(), entity.getJth(), entity.getJslbcd(), entity.getLbr(), entity.getNote()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // Parameters count from 1 and slot 1 is the id. So array index 0 (Lblsh) binds to
                // slot 2 and index 8 (Note) to slot 10, one more than each Properties ordinal.
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PanCun entity) {
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. Column offset + 0 holds
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PanCun readEntity(Cursor cursor, int offset) {
        PanCun entity = new PanCun();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PanCun entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLblsh(readString(cursor, offset + 1));
        entity.setScwlh(readString(cursor, offset + 2));
        entity.setMlbm(readString(cursor, offset + 3));
        entity.setBgxh(readString(cursor, offset + 4));
        entity.setZzgykh(readString(cursor, offset + 5));
        entity.setJth(readString(cursor, offset + 6));
        entity.setJslbcd(readString(cursor, offset + 7));
        entity.setLbr(readString(cursor, offset + 8));
        entity.setNote(readString(cursor, offset + 9));
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(PanCun entity, long rowId) {
        // Writes the new row id back into the object after insert, so a later update or delete of
        // the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PanCun entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PanCun entity) {
        // Unlike getKey, this throws on a null entity instead of returning a result.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Holds the one PanCunDao of a session. Each session builds it from its own copy of the config
 * that DaoMaster registered, so its identity scope is its own while the database is shared.
 */
package com.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.com.fenvolio.zbcjpancun.bean.PanCun;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig panCunDaoConfig;

    private final PanCunDao panCunDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the shared config in daoConfigMap.
        // If PanCunDao were not registered, get would return null and this line would throw.
        panCunDaoConfig = daoConfigMap.get(PanCunDao.class).clone();
        panCunDaoConfig.initIdentityScope(type);

        panCunDao = new PanCunDao(panCunDaoConfig, this);

        registerDao(PanCun.class, panCunDao);
    }

    public PanCunDao getPanCunDao() {
        return panCunDao;
    }
}

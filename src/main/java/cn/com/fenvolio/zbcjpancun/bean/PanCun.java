/*
 * Plain data holder for one record: a Long id plus nine String fields. The ten-argument
 * constructor sets them all at once, and each field also has its own getter and setter. No value
 * is checked, so any field may be null.
 */
package cn.com.fenvolio.zbcjpancun.bean;

public class PanCun {
    /**
     * Boxed Long, so it stays null until set, for example after the no-argument constructor.
     */
    private Long id;

    private String Lblsh;

    private String Scwlh;
    /**
     * 面料编码
     */
    private String Mlbm;

    /**
     * Bgxh 布棍序号
     */
    private String Bgxh;

    private String Zzgykh;

    /**
     * Jth 机台号
     */
    private String Jth;

    /**
     * Jslbcd 落布长度
     */
    private String Jslbcd;

    private String Lbr;

    /**
     * 备注
     */
    private String Note;

    /**
     * Nine String parameters sit side by side, so swapping two arguments still compiles and
     * silently fills the wrong fields. Parameters are lowercase, so the bare capitalized names
     * assign the fields.
     */
    public PanCun(Long id, String lblsh,String scwlh, String mlbm, String bgxh, String zzgykh,
                  String jth, String jslbcd, String lbr, String note) {
        this.id = id;
        Lblsh = lblsh;
        Scwlh = scwlh;
        Mlbm = mlbm;
        Bgxh = bgxh;
        Zzgykh = zzgykh;
        Jth = jth;
        Jslbcd = jslbcd;
        Lbr = lbr;
        Note = note;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public PanCun() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLblsh() {
        return this.Lblsh;
    }

    /**
     * The parameter shares the field's name, so the this. prefix is what reaches the field;
     * without it the parameter would be assigned to itself.
     */
    public void setLblsh(String Lblsh) {
        this.Lblsh = Lblsh;
    }

    public String getScwlh() {
        return Scwlh;
    }

    /**
     * The lowercase parameter does not shadow the field, so the bare Scwlh assigns the field.
     */
    public void setScwlh(String scwlh) {
        Scwlh = scwlh;
    }


    public String getMlbm() {
        return this.Mlbm;
    }

    public void setMlbm(String Mlbm) {
        this.Mlbm = Mlbm;
    }

    public String getBgxh() {
        return this.Bgxh;
    }

    public void setBgxh(String Bgxh) {
        this.Bgxh = Bgxh;
    }

    public String getZzgykh() {
        return this.Zzgykh;
    }

    public void setZzgykh(String Zzgykh) {
        this.Zzgykh = Zzgykh;
    }

    public String getJth() {
        return this.Jth;
    }

    public void setJth(String Jth) {
        this.Jth = Jth;
    }

    public String getJslbcd() {
        return this.Jslbcd;
    }

    public void setJslbcd(String Jslbcd) {
        this.Jslbcd = Jslbcd;
    }

    public String getLbr() {
        return this.Lbr;
    }

    public void setLbr(String Lbr) {
        this.Lbr = Lbr;
    }

    public String getNote() {
        return this.Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    
}

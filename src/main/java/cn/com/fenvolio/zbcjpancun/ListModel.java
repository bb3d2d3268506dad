package cn.com.fenvolio.zbcjpancun;

/**
 * One name/value row of the detail list; isEditable marks the columns named in EditColumns.
 */
public class ListModel {

    private String name;
    private String value;
    public boolean isEditable;

    public ListModel(String name, String value, boolean isEditable) {
        this.name = name;
        this.value = value;
        this.isEditable = isEditable;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

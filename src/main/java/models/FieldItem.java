package models;

/** One KAM general order field as listed on GeneralOrderFieldsActivity (the server's id, name and control type). */
public final class FieldItem {
    public String id = "";
    public String name = "";
    public String controlType = "";

    public FieldItem(String id, String name, String controlType) {
        this.id = id;
        this.name = name;
        this.controlType = controlType;
    }
}

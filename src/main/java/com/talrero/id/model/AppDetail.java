/*
 * One home tile stored as an ORMLite row: the label, the package name in name, the code, the icon,
 * and the checked flag the home screen filters on.
 */
package com.talrero.id.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AppDetail")
public class AppDetail {
    /**
     * Assigned by the database on insert and 0 until then.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String label;
    @DatabaseField
    String name;
    @DatabaseField
    String code;
    @DatabaseField
    String icon;
    @DatabaseField
    boolean checked;

    public AppDetail() {
        //needed by ormLite
    }

    /**
     * Leaves id unset so that the generated id is filled in on create.
     */
    public AppDetail(String label, String name, String code, String icon, boolean checked) {
        this.label = label;
        this.name = name;
        this.code = code;
        this.icon = icon;
        this.checked = checked;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }
}

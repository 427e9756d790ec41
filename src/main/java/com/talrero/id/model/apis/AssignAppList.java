/*
 * Gson fills versions from the JSON list; if the key is absent, getVersions returns null rather
 * than an empty list.
 */
package com.talrero.id.model.apis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of get_application_list: the versions assigned to the device.
 */
public class AssignAppList {

    @SerializedName("versions")
    @Expose
    private List<Version> versions;

    public List<Version> getVersions() {
        return versions;
    }
}

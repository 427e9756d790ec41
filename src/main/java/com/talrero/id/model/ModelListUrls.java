/*
 * Holds a URL, app name, package name, unique id and list position, with getters and setters over
 * fields that are also public.
 */
package com.talrero.id.model;

public class ModelListUrls {
    public String Url = "";
    public String AppName = "";
    public String pkgName = "";
    /**
     * Package-private, unlike the other fields, so outside the package it is reached only through
     * getPosition and setPosition; it starts at 0.
     */
    int position = 0;
    public String unique_id = "";



    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public ModelListUrls() {

    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        // The capitalised field name Url is what keeps it distinct from the lowercase parameter
        // here.
        Url = url;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

/*
 * One app entry whose string fields default to empty, with a boolean isAppExist flag that starts
 * false.
 */
package com.talrero.id.model;

public class ModelAppList {
    public String id = "";
    public String unique_id = "";
    public String name = "";
    public String pakage_name = "";
    public String version = "";
    public String image_icon = "";
    public String description = "";
    public String url = "";
    public String isDownload = "";
    public String status = "";
    public boolean isAppExist = false;
}

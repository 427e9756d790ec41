/*
 * OrmLite entity mapped to the ObjectModel table, each row describing one app by name, package,
 * download URL and version code, together with status columns. Every persisted value, including
 * isCompleted and isLauncherVisibility, is stored as a string, so callers compare text rather than
 * booleans. DatabaseConfigUtility lists this class when regenerating the OrmLite config file, so
 * rerun it after any column change here.
 */
package com.talrero.id.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ObjectModel")
public class ObjectModel {
    /**
     * generatedId lets the database assign the key on insert, and the class has no setter, so id
     * is set only by OrmLite; a new object holds 0 until it is created.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String isCompleted;
    @DatabaseField
    String function;
    @DatabaseField
    String appName;
    @DatabaseField
    String appPackage;
    @DatabaseField
    String downloadAppURL;
    @DatabaseField
    String appVersionCode;
    @DatabaseField
    String isLauncherVisibility;

    public ObjectModel() {
        //needed by ormLite
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getDownloadAppURL() {
        return downloadAppURL;
    }

    public void setDownloadAppURL(String downloadAppURL) {
        this.downloadAppURL = downloadAppURL;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getIsLauncherVisibility() {
        return isLauncherVisibility;
    }

    public void setIsLauncherVisibility(String isLauncherVisibility) {
        this.isLauncherVisibility = isLauncherVisibility;
    }

    /**
     * Fills every column except id, which stays 0 until OrmLite assigns it on create.
     */
    public ObjectModel(String isCompleted, String function, String appName, String appPackage,
                       String downloadAppURL, String appVersionCode, String isLauncherVisibility) {
        this.isCompleted = isCompleted;
        this.function = function;
        this.appName = appName;
        this.appPackage = appPackage;
        this.downloadAppURL = downloadAppURL;
        this.appVersionCode = appVersionCode;
        this.isLauncherVisibility = isLauncherVisibility;
    }

    @Override
    public String toString() {
        // Puts id first so logged objects can be matched to table keys; null fields print as the
        // text null.
        return "ObjectModel{" +
                "id=" + id +
                ", isCompleted='" + isCompleted + '\'' +
                ", function='" + function + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", downloadAppURL='" + downloadAppURL + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", isLauncherVisibility='" + isLauncherVisibility + '\'' +
                '}';
    }
}

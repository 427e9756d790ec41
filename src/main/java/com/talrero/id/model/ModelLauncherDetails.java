/*
 * Groups an IMEI and a launcher name with a list of launcher packages that starts empty, never
 * null.
 */
package com.talrero.id.model;

import java.util.ArrayList;

public class ModelLauncherDetails {

    public String imei = "";
    public String launcher_name = "";
    public ArrayList<ModelLauncherPackage> launcher_list = new ArrayList<>();
}

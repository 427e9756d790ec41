/*
 * Pairs an app's package name with its display name, both empty by default.
 */
package com.talrero.id.model;

public class ModelDeleteApp {

    public String pakage_name = "";
    public String name = "";

}

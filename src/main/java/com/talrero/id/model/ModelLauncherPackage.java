/*
 * Pairs a launcher value with its package name; both default to empty.
 */
package com.talrero.id.model;

public class ModelLauncherPackage {

    public String launcher = "";
    public String package_name = "";
}

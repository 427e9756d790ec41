/*
 * Response holder with message and error strings, both empty by default.
 */
package com.talrero.id.model;

public class ModelDeviceStatus {
    public String message = "";
    public String error = "";
}

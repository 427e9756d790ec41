/*
 * Response holder whose error and message default to empty rather than null.
 */
package com.talrero.id.model;

public class ModelApiResponse {
    public String error = "";
    public String message = "";
}

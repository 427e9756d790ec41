/*
 * A 400 or 401 error body that Gson parses and Room stores, exposing its message and error
 * strings.
 */
package com.talrero.id.model.apis;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The error body of a 400 or 401 answer. It is kept as the single row of table response_error:
 * the id is not in the JSON, so every error takes id 0 and replaces the one before.
 */
@Entity(tableName = "response_error")
public class ResponseError {

    @PrimaryKey
    private int id;
    /**
     * Either string stays null when the body lacks its key.
     */
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("error")
    @Expose
    private String error;

    /**
     * Room builds rows through this constructor, matching parameter names to fields.
     */
    public ResponseError(int id, String message, String error) {
        this.id = id;
        this.message = message;
        this.error = error;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }
}

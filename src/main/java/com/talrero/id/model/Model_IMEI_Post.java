/*
 * Gson model for an IMEI exchange: each private field maps to the JSON key named in its
 * @SerializedName, and @Expose keeps it in Gson setups that exclude unexposed fields. Every field
 * starts null and stays null when its key is absent from the JSON.
 */
package com.talrero.id.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Model_IMEI_Post {

    @SerializedName("api_key")
    @Expose
    private String apiKey;

    @SerializedName("imei_id")
    @Expose
    private String imeiId;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Boxed Boolean, so a missing error key leaves null, and unboxing it into a primitive boolean
     * throws NullPointerException.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;

    @SerializedName("bc")
    @Expose
    private String bc;
    /**
     * Carried as a string under the JSON key is_block, not converted to a boolean.
     */
    @SerializedName("is_block")
    @Expose
    private String is_block;

    @SerializedName("wl")
    @Expose
    private String wl;

    public String getIs_block() {
        return is_block;
    }

    public String getWl() {
        return wl;
    }

    public void setWl(String wl) {
        this.wl = wl;
    }

    public void setIs_block(String is_block) {
        this.is_block = is_block;
    }

    public String getBc() {
        return bc;
    }

    public void setBc(String bc) {
        this.bc = bc;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getImeiId() {
        return imeiId;
    }

    public void setImeiId(String imeiId) {
        this.imeiId = imeiId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

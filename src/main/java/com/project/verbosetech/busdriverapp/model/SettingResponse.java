/*
 * Gson target for the school's contact settings: phone, email and address. MainActivityTest reads
 * the stored copy through Helper.getSettings and sees these values on the contact screen.
 */
package com.project.verbosetech.busdriverapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the school's contact settings.
 */
public class SettingResponse {

    @Expose
    @SerializedName("mobile_number")
    private String mobile_number;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("address")
    private String address;

    public String getMobile_number() {
        return mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}

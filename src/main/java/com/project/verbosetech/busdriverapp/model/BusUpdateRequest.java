package com.project.verbosetech.busdriverapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT driver/bus: where the bus is headed (PICKUP, DROP or IDLE).
 */
public class BusUpdateRequest {

    @Expose
    @SerializedName("current_location")
    private String current_location;

    public BusUpdateRequest(String current_location) {
        this.current_location = current_location;
    }

    public String getCurrent_location() {
        return current_location;
    }
}

package com.project.verbosetech.busdriverapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a route and the bus that serves it.
 */
public class Route {

    @Expose
    @SerializedName("bus")
    private Bus bus;

    public Bus getBus() {
        return bus;
    }
}

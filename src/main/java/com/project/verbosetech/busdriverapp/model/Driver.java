/*
 * Gson maps the driver JSON's name, license, image_url and route keys onto these fields. The
 * nested route holds the driver's bus, which is reached through getRoute().getBus().
 */
package com.project.verbosetech.busdriverapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the signed-in driver, with the route the driver drives.
 */
public class Driver {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("license")
    private String license;

    @Expose
    @SerializedName("image_url")
    private String image_url;

    @Expose
    @SerializedName("route")
    private Route route;

    public String getName() {
        return name;
    }

    public String getLicense() {
        return license;
    }

    public String getImage_url() {
        return image_url;
    }

    public Route getRoute() {
        return route;
    }
}

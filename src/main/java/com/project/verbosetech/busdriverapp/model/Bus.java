package com.project.verbosetech.busdriverapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a bus. Its id names the bus's node in the database.
 */
public class Bus {

    @Expose
    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }
}

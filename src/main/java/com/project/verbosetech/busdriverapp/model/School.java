/*
 * Gson target for a school object, filled from the JSON keys id and name.
 */
package com.project.verbosetech.busdriverapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a student's school.
 */
public class School {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;
}

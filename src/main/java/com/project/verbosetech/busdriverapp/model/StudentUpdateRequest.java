package com.project.verbosetech.busdriverapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of PUT driver/students and driver/students/{id}: the new location and status, and for the
 * bulk call the students it applies to.
 */
public class StudentUpdateRequest {

    @Expose
    @SerializedName("current_location")
    private String current_location;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("students")
    private ArrayList<Student> students;

    public StudentUpdateRequest(String current_location, String status) {
        this.current_location = current_location;
        this.status = status;
    }

    public StudentUpdateRequest(String current_location, String status, ArrayList<Student> students) {
        this(current_location, status);
        this.students = students;
    }
}

/*
 * Gson model of a guardian record that maps snake_case JSON keys to fields through
 * @SerializedName. @Expose marks each field for a Gson instance set to include only annotated
 * fields. A guardian can carry nested subguardians of the same type, and parent_guardian_id points
 * to another guardian by id. Only getters exist, so the values are filled by Gson.
 */
package com.project.verbosetech.busdriverapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Guardian {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("mobile_number")
    private String mobile_number;

    @Expose
    @SerializedName("relation")
    private String relation;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("image_url")
    private String image_url;

    @Expose
    @SerializedName("parent_guardian_id")
    private Integer parent_guardian_id;

    @Expose
    @SerializedName("subguardians")
    private ArrayList<Guardian> subguardians;

    public ArrayList<Guardian> getSubguardians() {
        return subguardians;
    }

    public String getImage_url() {
        return image_url;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getRelation() {
        return relation;
    }

    public String getEmail() {
        return email;
    }

    public Integer getParent_guardian_id() {
        return parent_guardian_id;
    }
}

/*
 * Gson model of a student returned by the server, including pickup and drop coordinates, status
 * strings and nested route, guardian and school objects. A second way to build one reads every
 * field from an Android Parcel in a fixed order. Identity depends on id alone: equals and hashCode
 * both use it, so two instances with the same id match in sets and maps whatever their other
 * fields hold. After construction, only the current location and the guardian list can change.
 */
package com.project.verbosetech.busdriverapp.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Student {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("route_id")
    private Integer route_id;

    @Expose
    @SerializedName("guardian_id")
    private Integer guardian_id;

    /**
     * The coordinates are boxed Doubles, so a missing JSON value stays null instead of becoming
     * 0.0.
     */
    @Expose
    @SerializedName("pickup_location_lat")
    private Double pickup_location_lat;

    @Expose
    @SerializedName("pickup_location_long")
    private Double pickup_location_long;

    @Expose
    @SerializedName("drop_location_lat")
    private Double drop_location_lat;

    @Expose
    @SerializedName("drop_location_long")
    private Double drop_location_long;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("class")
    private String classs;

    @Expose
    @SerializedName("mobile_number")
    private String mobile_number;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("current_location")
    private String current_location;

    @Expose
    @SerializedName("bus_status")
    private String bus_status;

    @Expose
    @SerializedName("pickup_location_text")
    private String pickup_location_text;

    @Expose
    @SerializedName("drop_location_text")
    private String drop_location_text;

    @Expose
    @SerializedName("bus_service_status")
    private String bus_service_status;

    @Expose
    @SerializedName("created_at")
    private String created_at;

    @Expose
    @SerializedName("updated_at")
    private String updated_at;

    @Expose
    @SerializedName("image_url")
    private String image_url;

    @Expose
    @SerializedName("route")
    private Route route;

    @Expose
    @SerializedName("guardian")
    private Guardian guardian;

    @Expose
    @SerializedName("school")
    private School school;

    private ArrayList<Guardian> guardians;

    // Each nullable number is preceded by a flag byte: 0 means null
    protected Student(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            route_id = null;
        } else {
            route_id = in.readInt();
        }
        if (in.readByte() == 0) {
            guardian_id = null;
        } else {
            guardian_id = in.readInt();
        }
        if (in.readByte() == 0) {
            pickup_location_lat = null;
        } else {
            pickup_location_lat = in.readDouble();
        }
        if (in.readByte() == 0) {
            pickup_location_long = null;
        } else {
            pickup_location_long = in.readDouble();
        }
        if (in.readByte() == 0) {
            drop_location_lat = null;
        } else {
            drop_location_lat = in.readDouble();
        }
        if (in.readByte() == 0) {
            drop_location_long = null;
        } else {
            drop_location_long = in.readDouble();
        }
        // The strings follow the seven numeric fields in this exact order. The writing side must
        // use the same order, or every later field reads the wrong data.
        name = in.readString();
        classs = in.readString();
        mobile_number = in.readString();
        address = in.readString();
        current_location = in.readString();
        bus_status = in.readString();
        pickup_location_text = in.readString();
        drop_location_text = in.readString();
        bus_service_status = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        image_url = in.readString();
        // The nested objects are read last, each through its own class loader so the parcel can
        // create instances of that type.
        route = in.readParcelable(Route.class.getClassLoader());
        guardian = in.readParcelable(Guardian.class.getClassLoader());
        school = in.readParcelable(School.class.getClassLoader());
    }

    public ArrayList<Guardian> getGuardians() {
        return guardians;
    }

    public void setGuardians(ArrayList<Guardian> guardians) {
        this.guardians = guardians;
    }

    public Route getRoute() {
        return route;
    }

    public Integer getId() {
        return id;
    }

    public Integer getRoute_id() {
        return route_id;
    }

    public Integer getGuardian_id() {
        return guardian_id;
    }

    public Double getPickup_location_lat() {
        return pickup_location_lat;
    }

    public Double getPickup_location_long() {
        return pickup_location_long;
    }

    public Double getDrop_location_lat() {
        return drop_location_lat;
    }

    public Double getDrop_location_long() {
        return drop_location_long;
    }

    public String getName() {
        return name;
    }

    public String getClasss() {
        return classs;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getAddress() {
        return address;
    }

    public String getCurrent_location() {
        return current_location;
    }

    public String getBus_status() {
        return bus_status;
    }

    public String getPickup_location_text() {
        return pickup_location_text;
    }

    public String getDrop_location_text() {
        return drop_location_text;
    }

    public String getBus_service_status() {
        // A null status is reported as ACTIVE, so callers never receive null from this getter.
        return bus_service_status == null ? "ACTIVE" : bus_service_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Guardian getGuardian() {
        return guardian;
    }

    public void setCurrent_location(String current_location) {
        // This is one of the two setters; every other field is fixed once Gson or the Parcel
        // constructor has filled it.
        this.current_location = current_location;
    }

    public String getImage_url() {
        return image_url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Student)) {
            return false;
        }
        Student stud = (Student) obj;
        // Two students are equal whenever their ids are equal, even if their other fields differ.
        // The id of this instance must not be null.
        return this.getId().equals(stud.getId());
    }

    @Override
    public int hashCode() {
        // Gives id plus id squared; for example, id 3 gives 3 + 9 = 12. Equal ids always give
        // equal hashes, which keeps it consistent with equals. Large ids wrap around in int
        // arithmetic without breaking that consistency.
        return this.getId() + (this.getId() * this.getId());
    }

    public String getImage() {
        // Returns the same field as getImage_url.
        return image_url;
    }

    public School getSchool() {
        return school;
    }
}

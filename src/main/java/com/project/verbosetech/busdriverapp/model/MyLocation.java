package com.project.verbosetech.busdriverapp.model;

/**
 * A stored location fix with the time it was taken, in epoch milliseconds.
 */
public class MyLocation {
    private Double latitude;
    private Double longitude;
    private long timeStamp;

    public MyLocation(Double latitude, Double longitude, long timeStamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeStamp = timeStamp;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}

/*
 * Holds one position fix, coordinates and a readable address, set only through the constructor and
 * read through getters.
 */
package com.calverex.pcheck.model;

/**
 * 定位结果，以 JSON 存入 MMKV Location。
 */
public class LocationBean {
    private double latitude;
    private double longitude;
    private String address;

    public LocationBean(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}

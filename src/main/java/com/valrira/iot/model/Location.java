/*
 * Mutable bean for a position. The coordinates are boxed so they can be absent, and address and
 * regionId travel alongside as text.
 */
package com.valrira.iot.model;

/**
 * A point with its address; lat and lng may be null when no fix is known.
 */
public class Location {
    private Double lat;
    private Double lng;
    private String address;
    private String regionId;

    public Location() {
    }

    /**
     * Longitude comes first here, then latitude, which is the reverse of the field order.
     */
    public Location(Double lng, Double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
}

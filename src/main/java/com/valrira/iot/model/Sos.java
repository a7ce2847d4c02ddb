/*
 * Request body for sendSos. deviceId and alias identify the tag, distance and loc describe where
 * it is, and content and pic carry the message. Every field is a reference and may be left null.
 */
package com.valrira.iot.model;

/**
 * A call for help, sent by hand or when a tag goes out of range.
 */
public class Sos {
    private String deviceId;
    private String alias;
    /**
     * Boxed, so it can be left null.
     */
    private Double distance;
    private String content;
    private Location loc;
    private String pic;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Location getLoc() {
        return loc;
    }

    public void setLoc(Location loc) {
        this.loc = loc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

/*
 * Mutable bean for a tag as the server sends and takes it, used in list rows and in UserApi
 * bodies. All fields are references and may be null.
 */
package com.valrira.iot.model;

/**
 * A paired tag. selected: 0 off, 1 connecting, 2 connected, 3 alarm.
 */
public class Device {
    private String id;
    private String mac;
    private String alias;
    private Integer selected;
    /**
     * For shareDevice, this names the account that also receives the device.
     */
    private String mobile;
    /**
     * Filled in getNearbyDevices results with the location of the device's last track.
     */
    private Location loc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Location getLoc() {
        return loc;
    }

    public void setLoc(Location loc) {
        this.loc = loc;
    }
}

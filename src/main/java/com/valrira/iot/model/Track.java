package com.valrira.iot.model;

import java.util.List;

/**
 * One heartbeat: where the phone was when it saw the tags in macs.
 */
public class Track {
    private Location loc;
    private List<String> macs;

    public Location getLoc() {
        return loc;
    }

    public void setLoc(Location loc) {
        this.loc = loc;
    }

    public List<String> getMacs() {
        return macs;
    }

    public void setMacs(List<String> macs) {
        this.macs = macs;
    }
}

// Stand-in for the AMap 3D map SDK's MyLocationStyle: only the location refresh interval.
// Not the real SDK.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private long interval = 1000L;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}

// Stand-in for the AMap location SDK's AMapLocationClientOption: the location mode and the
// update interval. Not the real SDK.
package com.amap.api.location;

public class AMapLocationClientOption {
    // Mode names as the SDK spells them (including "Hight").
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000L;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setInterval(long ms) {
        this.interval = ms;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}

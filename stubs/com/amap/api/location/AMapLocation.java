// Stand-in for the AMap location SDK's AMapLocation: a platform Location plus the address,
// area code and error code the app reads. Not the real SDK.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address;
    private String adCode;
    private int errorCode; // 0 = OK

    public AMapLocation(Location l) {
        super(l);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}

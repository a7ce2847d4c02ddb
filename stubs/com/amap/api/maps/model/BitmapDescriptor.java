// Stand-in for the AMap 3D map SDK's BitmapDescriptor: names the drawable resource of a
// marker icon. Not the real SDK.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    // For tests: the drawable resource id.
    public int getResId() {
        return resId;
    }
}

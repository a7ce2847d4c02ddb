// Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory: makes icon descriptors from
// drawable resources. Not the real SDK.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}

// Stand-in for the AMap location SDK's AMapLocationListener: receives each location fix.
// Not the real SDK.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

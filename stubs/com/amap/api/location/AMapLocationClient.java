// Stand-in for the AMap location SDK's AMapLocationClient: fed by the platform LocationManager
// and Geocoder instead of AMap's own positioning service. Not the real SDK.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;

    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    // Turns each platform fix into an AMapLocation for the app's listener.
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(convert(location));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        stopLocation();
        if (locationManager == null) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(provider(), option.getInterval(), 0f,
                    platformListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation(provider());
            failed.setErrorCode(ERROR_NO_PERMISSION);
            deliver(failed);
        }
    }

    public void stopLocation() {
        if (started && locationManager != null) {
            locationManager.removeUpdates(platformListener);
        }
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public AMapLocation getLastKnownLocation() {
        if (locationManager == null) {
            return null;
        }
        try {
            Location last = locationManager.getLastKnownLocation(provider());
            return last == null ? null : convert(last);
        } catch (SecurityException e) {
            return null;
        }
    }

    // GPS for the sensor-based modes, network for battery saving.
    private String provider() {
        // Hight_Accuracy maps to the GPS provider alone here, while AMap combines GPS and network
        // positioning in that mode.
        return option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
    }

    private AMapLocation convert(Location location) {
        AMapLocation result = new AMapLocation(location);
        result.setErrorCode(0);
        try {
            List<Address> found = new Geocoder(context).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                result.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                // The stub fills the area code with the postal code from the platform Geocoder,
                // unlike AMap, whose adCode is the administrative district code.
                result.setAdCode(address.getPostalCode());
            }
        } catch (Exception e) {
            // No geocoder, I/O failure or bad coordinates: address and adCode stay null.
        }
        return result;
    }

    private void deliver(AMapLocation location) {
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(location);
        }
    }
}

// Stand-in for the AMap 3D map SDK's AMap: keeps the settings, markers and polylines the app
// puts on the map. Not the real SDK.
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private MyLocationStyle myLocationStyle;
    private float minZoomLevel = 3f;
    private boolean myLocationEnabled;

    AMap() {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomLevel(float level) {
        this.minZoomLevel = level;
    }

    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    // The markers added, in order.
    public List<Marker> getMapScreenMarkers() {
        // This stub returns every marker added, whether or not it would be on screen, unlike AMap,
        // which returns only the markers in the visible area.
        return new ArrayList<>(markers);
    }

    // For tests: the polylines added, in order.
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }
}

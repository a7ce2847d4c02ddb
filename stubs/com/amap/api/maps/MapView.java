// Stand-in for the AMap 3D map SDK's MapView: a plain FrameLayout that keeps what is added to
// its map; nothing is rendered. Not the real SDK.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // One map per view.
    public AMap getMap() {
        return map;
    }

    // Lifecycle forwards: there is no renderer to start, pause or release.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}

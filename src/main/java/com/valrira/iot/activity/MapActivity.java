/*
 * Shows a map with either one device's track or the devices near the user, chosen by the
 * "deviceId" intent extra. onCreate sets up the map view and its my-location layer. If
 * MainActivity has a last known location, onCreate marks it and sends one API request: with a
 * device id the returned track points become a polyline, and otherwise devices near that location
 * become markers. Without a last location it places a fixed fallback marker and sends no request.
 * Every lifecycle callback forwards to the map view, which relies on them to manage its own state.
 */
package com.valrira.iot.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.valrira.iot.R;
import com.valrira.iot.model.Device;
import com.valrira.iot.model.Location;
import com.valrira.iot.model.Track;

import java.util.ArrayList;
import java.util.List;

import app.device.ApiClient;

import callback.ApiCallback;

import ui.binding.MapConstraintBinding;

public final class MapActivity extends AppCompatActivity {
   /**
    * Set in onCreate; every lifecycle method below dereferences it, so none may run before
    * onCreate.
    */
   private MapConstraintBinding binding;

   /**
    * Static accessor that the anonymous API callbacks use to reach the map view.
    */
   public static final MapConstraintBinding getBinding(MapActivity activity) {
      return activity.binding;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = MapConstraintBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      // The map view must get onCreate with the saved state before getMap is used; the forwards in
      // onResume, onPause, onSaveInstanceState and onDestroy pair with this call.
      this.binding.mapView.onCreate(savedInstanceState);
      MyLocationStyle style = new MyLocationStyle();
      // The my-location layer refreshes every 2000 ms.
      style.interval(2000L);
      this.binding.mapView.getMap().setMyLocationStyle(style);
      this.binding.mapView.getMap().getUiSettings().setMyLocationButtonEnabled(true);
      // Zoom level 17 is the furthest the user can zoom out.
      this.binding.mapView.getMap().setMinZoomLevel(17.0F);
      this.binding.mapView.getMap().setMyLocationEnabled(true);
      if (MainActivity.Companion.getLastLocation() != null) {
         LatLng current = new LatLng(MainActivity.Companion.getLastLocation().getLatitude(),
               MainActivity.Companion.getLastLocation().getLongitude());
         MarkerOptions options = (new MarkerOptions()).position(current);
         options = options.title(MainActivity.Companion.getLastLocation().getAddress()).snippet("当前位置");
         this.binding.mapView.getMap().addMarker(options);
         // Built only for the nearby-device query; the track branch ignores it.
         Location location = new Location();
         location.setLat(MainActivity.Companion.getLastLocation().getLatitude());
         location.setLng(MainActivity.Companion.getLastLocation().getLongitude());
         String deviceId = this.getIntent().getStringExtra("deviceId");
         if (deviceId != null) {
            ApiClient.Companion.getInstance().request(this,
                  ApiClient.Companion.getInstance().getUserApi().getTrack(deviceId),
                  new ApiCallback<List<Track>>() {
               @Override
               public void onSuccess(List<Track> list) {
                  // Points keep the order of the returned tracks; a null list gives a polyline
                  // with no points.
                  ArrayList<LatLng> points = new ArrayList<>();
                  if (list != null) {
                     for (Track track : list) {
                        points.add(new LatLng(track.getLoc().getLat(), track.getLoc().getLng()));
                     }
                  }

                  // The line is 10 pixels wide and fully opaque, with red, green and blue each 1.
                  MapActivity.getBinding(MapActivity.this).mapView.getMap()
                        .addPolyline(new PolylineOptions().addAll(points).width(10F).color(Color.argb(255, 1, 1, 1)));
               }

               // Errors are ignored, so the map shows only the current-position marker.
               @Override
               public void onError(int code, String msg) {
               }
            });
         } else {
            ApiClient.Companion.getInstance().request(this,
                  ApiClient.Companion.getInstance().getUserApi().getNearbyDevices(location),
                  new ApiCallback<List<Device>>() {
               @Override
               public void onSuccess(List<Device> list) {
                  if (list != null) {
                     MapActivity activity = MapActivity.this;
                     // Counts devices from 0. Example: the 1st device (index 0) and the 7th (index
                     // 6) both fall to the default yellow icon, and the 2nd (index 1) gets blue.
                     int index = 0;

                     for (Device device : list) {
                        LatLng position = new LatLng(device.getLoc().getLat(), device.getLoc().getLng());
                        // Cycle through six marker icons by position in the list
                        switch (index % 6) {
                        case 1:
                           MapActivity.getBinding(activity).mapView.getMap().addMarker((new MarkerOptions()).position(position).title(device.getAlias()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_bike_blue)));
                           break;
                        case 2:
                           MapActivity.getBinding(activity).mapView.getMap().addMarker((new MarkerOptions()).position(position).title(device.getAlias()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_bike_cyan)));
                           break;
                        case 3:
                           MapActivity.getBinding(activity).mapView.getMap().addMarker((new MarkerOptions()).position(position).title(device.getAlias()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_bike_green)));
                           break;
                        case 4:
                           MapActivity.getBinding(activity).mapView.getMap().addMarker((new MarkerOptions()).position(position).title(device.getAlias()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_bike_orange)));
                           break;
                        case 5:
                           MapActivity.getBinding(activity).mapView.getMap().addMarker((new MarkerOptions()).position(position).title(device.getAlias()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_bike_red)));
                           break;
                        default:
                           MapActivity.getBinding(activity).mapView.getMap().addMarker((new MarkerOptions()).position(position).title(device.getAlias()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_bike_yellow)));
                        }

                        // Incremented after each marker, so the icon depends only on list
                        // position.
                        ++index;
                     }
                  }
               }

               @Override
               public void onError(int code, String msg) {
               }
            });
         }
      } else {
         // Fallback used when MainActivity has no last location; the code titles it "北京", and no
         // device request is sent.
         LatLng defaultPosition = new LatLng(39.906901D, 116.397972D);
         MarkerOptions options = (new MarkerOptions()).position(defaultPosition);
         options = options.title("北京");
         options = options.snippet("当前位置");
         this.binding.mapView.getMap().addMarker(options);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The map view is released after the activity's own teardown.
      this.binding.mapView.onDestroy();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      // The Up arrow enabled in onCreate acts as Back.
      if (item.getItemId() == android.R.id.home) {
         super.onBackPressed();
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   protected void onPause() {
      super.onPause();
      this.binding.mapView.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.binding.mapView.onResume();
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // The map view's state saved here is passed back to it by mapView.onCreate on recreation.
      this.binding.mapView.onSaveInstanceState(outState);
   }
}

/*
 * Hosts the main screen: a two-tab pager of MediaFragment and MineFragment, continuous
 * high-accuracy location tracking, a binding to the BLE service and a started HeartService. Each
 * good location fix is kept in a static field that the Companion exposes to other classes, and it
 * is announced on EventBus. onCreate builds the tabs and starts location before it binds the BLE
 * service, whose connection passes the binder to BluetoothHelper; onDestroy unbinds and destroys
 * the location client. Each onResume restores the chosen tab, asks for Bluetooth if it is off, and
 * fetches the "heart_second" config, which HeartCallback stores.
 */
package com.valrira.iot.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ble.ble.BleService;
import com.valrira.iot.R;
import com.valrira.iot.model.Location;
import com.valrira.iot.model.MessageEvent;
import com.valrira.iot.service.HeartService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ui.binding.TabPagerBinding;

import app.alarm.MediaFragment;
import app.alarm.MineFragment;
import app.alarm.TabEntity;
import app.ble.BluetoothEnabler;
import app.devicelist.TabPagerAdapter;
import app.device.ApiClient;
import app.device.DeviceManager;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

public final class MainActivity extends AppCompatActivity implements AMapLocationListener {
    public static final Companion companion = new Companion();
    /**
     * The field is static, so it outlives this activity instance. It stays null until the client's
     * cached fix or the first successful update sets it.
     */
    private static AMapLocation lastLocation;
    /**
     * It starts at 0, so the first back press is always far more than two seconds after it and
     * never exits.
     */
    private long lastBackPressTime;
    /**
     * The list runs parallel to fragments: tab i in the tab bar shows fragment i in the pager, so
     * both lists must be appended in the same order.
     */
    private final ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private FragmentStateAdapter pagerAdapter;
    private final BleServiceConnection bleConnection;
    public ArrayList<Fragment> fragments;
    private TabPagerBinding binding;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * It starts at 0, the first tab, and onResume moves the pager back to it.
     */
    private int currentTab;

    public MainActivity() {
        this.bleConnection = new BleServiceConnection();
    }

    public final ArrayList<Fragment> getFragments() {
        return this.fragments;
    }

    public final void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result for request 233 is not passed on
        if (requestCode != 233 || resultCode != RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
            // Every attached fragment receives the result, whichever one started the request.
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // A second back press within two seconds leaves the app
        if (System.currentTimeMillis() - this.lastBackPressTime <= 2000L) {
            com.blankj.utilcode.util.AppUtils.exitApp();
        }
        ToastUtils.showShort("再按一次退出");
        // Each press that does not exit restarts the window. Presses at 10,000 ms and 12,500 ms
        // are 2,500 apart, so the second only shows the toast again; a third at 13,500 is 1,000 ms
        // after that and exits.
        this.lastBackPressTime = System.currentTimeMillis();
    }

    private final void setupTabs() {
        this.setFragments(new ArrayList<>());
        this.getFragments().add(new MediaFragment());
        this.tabItems.add(new TabEntity("守护", R.mipmap.watch_select, R.mipmap.watch));
        this.getFragments().add(new MineFragment());
        this.tabItems.add(new TabEntity("我的", R.mipmap.mine_select, R.mipmap.mine));
        // The limit equals the fragment count, two, so both pages stay created while the other is
        // shown.
        this.binding.pager.setOffscreenPageLimit(this.getFragments().size());
        // The adapter and the tab bar are built from the same fragments list, so the tab order and
        // the page order agree.
        FragmentStateAdapter adapter = this.pagerAdapter = new TabPagerAdapter(this.getFragments(), this.getSupportFragmentManager(), this.getLifecycle());
        this.binding.pager.setAdapter(adapter);
        this.binding.tabLayout.setTabData(this.tabItems);
        this.binding.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The selection is stored so that onResume can restore this page after the screen
                // returns.
                MainActivity.this.currentTab = position;
                MainActivity.this.binding.pager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        Context applicationContext = this.getApplicationContext();
        AMapLocationClient client = new AMapLocationClient(applicationContext);
        this.locationClient = client;
        // This seeds lastLocation with the client's cached fix, which may be null, before any
        // update arrives.
        lastLocation = client.getLastKnownLocation();
        this.locationOption = new AMapLocationClientOption();
        // The listener is set before startLocation so the first fix reaches onLocationChanged.
        client.setLocationListener(this);
        // High-accuracy updates every two seconds
        this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        this.locationOption.setInterval(2000L);
        client.setLocationOption(this.locationOption);
        client.startLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = TabPagerBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        this.setupTabs();
        // The permission request has no callbacks attached, so its result is not observed here.
        PermissionUtils.permission(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}).request();
        Intent intent = new Intent(this, BleService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; BleServiceConnection then
        // hands its binder to BluetoothHelper.
        this.bindService(intent, this.bleConnection, Context.BIND_AUTO_CREATE);
        DeviceManager.Companion.getInstance().attach(this);
        this.startService(new Intent(this, HeartService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unbinds the same connection object that was bound in onCreate. locationClient is
        // set in setupTabs, which onCreate always runs, so it is non-null here.
        this.unbindService(this.bleConnection);
        this.locationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a successful fix; failed fixes are dropped and the previous
        // location is kept.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            lastLocation = aMapLocation;
            // The event is built from just the number 2; the fix itself is read through
            // Companion.getLastLocation.
            EventBus.getDefault().post(new MessageEvent(2));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.binding.pager.setCurrentItem(this.currentTab);
        // This runs on every resume, so the enable request repeats whenever the user returns with
        // Bluetooth off.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothEnabler.requestEnable(this);
        }

        if (lastLocation != null) {
            Location location = new Location();
            AMapLocation last = lastLocation;
            location.setAddress(last == null ? null : last.getAddress());
            last = lastLocation;
            location.setLat(last == null ? null : Double.valueOf(last.getLatitude()));
            last = lastLocation;
            location.setLng(last == null ? null : Double.valueOf(last.getLongitude()));
            last = lastLocation;
            location.setRegionId(last == null ? null : last.getAdCode());
        }

        ApiClient.Companion apiClient = ApiClient.Companion;
        // The application context is passed rather than the activity, and a new HeartCallback
        // stores the value under "heart" on each resume.
        apiClient.getInstance().request(this.getApplicationContext(), apiClient.getInstance().getGateApi().getConfigValue("TAG_IOT", "heart_second"), new HeartCallback());
    }

    /**
     * Opens the main screen unless it is already open (as it is under the scan list), so a scan
     * that finds a new device goes on undisturbed.
     */
    public static void start() {
        if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            ActivityUtils.startActivity(MainActivity.class);
        }
    }

    /**
     * Holds the static accessor for the last location. The single instance is
     * MainActivity.companion, and the private constructor allows no others.
     */
    public static final class Companion {
        /**
         * Returns null until a cached or successful fix has been recorded.
         */
        public static AMapLocation getLastLocation() {
            return MainActivity.lastLocation;
        }

        private Companion() {
        }
    }
}

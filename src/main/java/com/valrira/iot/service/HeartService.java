/*
 * Runs a background heartbeat that periodically starts a BLE scan and uploads the last known phone
 * location for each matching device it finds. The constructor builds a thread and a scan callback
 * but starts neither. The first onStartCommand starts the thread, which only schedules a Timer and
 * returns. Each timer tick posts BleHelper.startScan with the shared scanCallback to the main
 * thread. Each scan result whose name matches is sent as its own Track upload, with an
 * UploadCallback that logs the outcome.
 */
package com.valrira.iot.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import ble.BleHelper;
import ble.LeScanCallback;
import ble.LeScanResult;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.valrira.iot.activity.MainActivity;
import com.valrira.iot.model.Location;
import com.valrira.iot.model.Track;

import app.device.ApiClient;

import java.util.Timer;
import java.util.TimerTask;

import util.KeyValueStore;

public final class HeartService extends Service {

    /**
     * Created once per service instance; a Thread can be started only once, which onStartCommand
     * relies on to schedule a single Timer.
     */
    private Thread scanThread;
    /**
     * The same callback instance is passed to every scan the timer starts, so all scan results
     * arrive here.
     */
    private final LeScanCallback scanCallback;

    public HeartService() {
        // Captured so the static scheduleHeartbeat can reach scanCallback from the timer thread.
        HeartService service = this;
        this.scanThread = new Thread(() -> scheduleHeartbeat(service));
        scanCallback = new LeScanCallback() {
            @Override
            public void onScanStarted() {
                LogUtils.i("开始扫描");
            }

            @Override
            public void onScanStopped() {
                LogUtils.e("停止扫描");
            }

            @Override
            public void onScanError(int errorCode) {
                LogUtils.e("扫描失败 " + errorCode);
            }

            @Override
            public void onScanResult(LeScanResult leScanResult) {
                BluetoothDevice device = leScanResult.getDevice();
                // Devices that advertise no name are skipped; only names beginning with one of the
                // two prefixes are uploaded.
                if (device.getName() != null) {
                    if (device.getName().startsWith("DODEAR") || device.getName().startsWith("TTC")) {
                        LogUtils.i("扫描到设备" + device);
                        Track track = new Track();
                        MainActivity.Companion companion = MainActivity.companion;
                        // getLastLocation() is used here without a null check. Scans start only after
                        // a timer tick has seen a non-null location.
                        track.setLoc(new Location(companion.getLastLocation().getLongitude(), companion.getLastLocation().getLatitude()));
                        // One MAC per Track, so two matching devices in one scan give two separate
                        // upload requests.
                        track.setMacs(CollectionUtils.newArrayList(device.getAddress()));
                        ApiClient.Companion companion2 = ApiClient.Companion;
                        ApiClient apiClient = companion2.getInstance();
                        Context applicationContext = getApplicationContext();
                        // UploadCallback keeps the track so its log lines can name the MAC that
                        // was uploaded.
                        apiClient.request(applicationContext, companion2.getInstance().getUserApi().uploadTrack(track), new UploadCallback(track));
                    }
                }
            }
        };
    }

    /**
     * Delay 0 means the first tick runs at once; the period is read from the "heart" key only
     * here, so later changes to it do not affect a running Timer. With no stored value, ticks run
     * every 30000 ms.
     */
    private static final void scheduleHeartbeat(HeartService service) {
        (new Timer()).schedule(new TimerTask() {

            @Override
            public void run() {
                LogUtils.i("启动心跳");
                if (MainActivity.companion.getLastLocation() != null) {
                    // Posting to the main looper moves startScan off the Timer's own thread onto
                    // the UI thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> sendHeartbeat(service));
                }

            }

            private void sendHeartbeat(HeartService service) {
                BleHelper.startScan(service.scanCallback);
            }
        }, 0L, KeyValueStore.getInstance().getLong("heart", 30000L));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("onStartCommand");
        try {
            // On a repeated onStartCommand, start() throws IllegalThreadStateException, which the
            // catch below swallows, so repeated starts never add a second Timer.
            scanThread.start();
        } catch (Exception e) {
            // 线程已启动
        }
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance builds a fresh thread and schedules a new Timer on its next start.
        return Service.START_STICKY;
    }

}

/*
 * Checks one heartbeat of the tracking service from end to end. A location is handed to the main
 * activity, the service starts a BLE scan and two registered tags advertise. The server is then
 * polled until the first tag has one track at that location, while the second tag, which
 * advertises under a different name, has none.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.amap.api.location.AMapLocation;
import com.valrira.iot.activity.MainActivity;
import com.valrira.iot.model.Device;
import com.valrira.iot.model.Track;
import com.valrira.iot.service.HeartService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import app.device.ApiClient;
import util.KeyValueStore;

public class HeartServiceTest extends MainTestCase {
    @Test
    public void aTickWithAKnownLocationScansAndUploadsATrackForEachTagFound() throws Exception {
        addDevice("F0:00:00:00:00:01", "小明", 0);
        addDevice("F0:00:00:00:00:02", "小红", 0);
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        // The activity is built but never set up, so only its location callback runs here.
        Robolectric.buildActivity(MainActivity.class).get().onLocationChanged(here);
        // one tick in this test: the period is the stored value
        KeyValueStore.getInstance().putLong("heart", 3_600_000L);
        Robolectric.buildService(HeartService.class).create().startCommand(0, 1);
        // Adverts can only be delivered once the service has registered a scan callback, because
        // advertise feeds the first registered one.
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        advertise("DODEAR-1", "F0:00:00:00:00:01", -60);
        advertise("Phone", "F0:00:00:00:00:02", -60);

        List<Device> devices = serverList();
        // This is an array because the lambda below can only write through an effectively final
        // reference.
        List<Track>[] tracks = new List[2];
        await(() -> {
            try {
                for (int i = 0; i < 2; i++) {
                    tracks[i] = ApiClient.Companion.getInstance().getUserApi().getTrack(devices.get(i).getId()).execute().body().getResult();
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return tracks[0].size() == 1;
        });
        assertEquals(31.2, tracks[0].get(0).getLoc().getLat(), 1e-9);
        assertEquals(121.5, tracks[0].get(0).getLoc().getLng(), 1e-9);
        assertEquals(0, tracks[1].size());
    }
}

/*
 * Robolectric tests of the SOS form and the map screen. The helpers feed a fixed location to a
 * MainActivity through onLocationChanged and upload track points for a tag address to the server.
 * The tests rely on the SOS and map screens reading back the location given this way, and on the
 * map drawing markers and a polyline from the server data. In each test the server data is set up
 * first and the screen is built after it, so the screen loads that data.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.valrira.iot.activity.MainActivity;
import com.valrira.iot.activity.MapActivity;
import com.valrira.iot.activity.SosActivity;
import com.valrira.iot.model.Device;
import com.valrira.iot.model.Location;
import com.valrira.iot.model.Sos;
import com.valrira.iot.model.Track;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.device.ApiClient;

public class SosAndMapTest extends MainTestCase {
    /**
     * The address is always "上海市浦东新区世纪大道1号", whatever the coordinates, so the address checks below
     * compare with this text even for the Shenzhen point.
     */
    private static void locate(double lat, double lng) {
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAddress("上海市浦东新区世纪大道1号");
        // The MainActivity is only constructed, with no setup, and is used solely to receive the
        // location update.
        Robolectric.buildActivity(MainActivity.class).get().onLocationChanged(here);
    }

    private static void track(String mac, double lat, double lng) throws Exception {
        Track track = new Track();
        // Location takes longitude first, then latitude, the reverse of this helper's parameters.
        track.setLoc(new Location(lng, lat));
        track.setMacs(Collections.singletonList(mac));
        ApiClient.Companion.getInstance().getUserApi().uploadTrack(track).execute();
    }

    private static AMap map(Activity screen) {
        return ((MapView) screen.findViewById(R.id.map_view)).getMap();
    }

    @Test
    public void theSosFormPicksADeviceAndAPictureAndSendsTheCallForHelp() throws Exception {
        locate(31.23, 121.47);
        SosActivity screen = Robolectric.buildActivity(SosActivity.class).setup().get();
        assertEquals("上海市浦东新区世纪大道1号", ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
        screen.findViewById(R.id.rl_device).performClick();
        // With no devices added, picking a device only shows this toast.
        await(() -> "未发现您添加了宝贝".equals(latestToast()));

        addDevice("B0:00:00:00:00:01", "小明", 0);
        screen.findViewById(R.id.rl_device).performClick();
        // The device picker is an androidx AlertDialog, so the wait is for that type in
        // particular.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        pick.getListView().performItemClick(pick.getListView().getChildAt(0), 0, 0);
        assertEquals("小明", ((TextView) screen.findViewById(R.id.tv_device)).getText().toString());

        // The picture follows the same two-step pattern as the avatar: a pick while the store
        // hangs, during which the screen must stay usable, then a second pick that uploads.
        screen.findViewById(R.id.iv_pic).performClick();
        LocalMedia photo = new LocalMedia();
        File picture = File.createTempFile("sos", ".jpg");
        Files.write(picture.toPath(), new byte[]{4, 5});
        photo.setCutPath(picture.getPath());
        // the screen goes on while the picture uploads
        pickWhileTheStoreHangs(() -> PictureSelectionConfig.listener.onResult(Collections.singletonList(photo)));
        screen.findViewById(R.id.iv_pic).performClick();
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo));
        await(() -> SosActivity.getSos(screen).getPic() != null);

        // Sending with empty content must show an error on the content field rather than send.
        shadowOf(screen).clickMenuItem(R.id.menu_send);
        assertEquals("请输入您需要帮助的信息", ((EditText) screen.findViewById(R.id.et_content)).getError().toString());
        ((EditText) screen.findViewById(R.id.et_content)).setText("孩子走失了");
        shadowOf(screen).clickMenuItem(R.id.menu_send);
        await(screen::isFinishing);
        assertEquals("发送成功，我们的工作人员会尽快核实为您服务", latestToast());
        // The last SOS on the server is the one just sent. Its device id must match the chosen
        // device, and its location must come from locate.
        Sos sent = server.getSosMessages().get(server.getSosMessages().size() - 1);
        Device device = serverList().get(0);
        assertEquals(device.getId(), sent.getDeviceId());
        assertEquals("孩子走失了", sent.getContent());
        assertEquals(31.23, sent.getLoc().getLat(), 1e-9);
        assertEquals("上海市浦东新区世纪大道1号", sent.getLoc().getAddress());
        // The SOS picture link must lie under the store base URL, in the iot/sos/ folder.
        assertTrue(sent.getPic().startsWith(System.getProperty("iot.oss.url") + "iot/sos/"));
    }

    @Test
    public void withoutALocationTheMapShowsTheFallbackMarkerOnly() {
        // No location is given in this test, so the map falls back to one Beijing marker.
        MapActivity screen = Robolectric.buildActivity(MapActivity.class).setup().get();
        List<Marker> markers = map(screen).getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("北京", markers.get(0).getTitle());
        assertEquals(39.906901, markers.get(0).getPosition().latitude, 1e-9);
        assertTrue(map(screen).isMyLocationEnabled());
        // The minimum zoom level must be exactly 17.
        assertEquals(17f, map(screen).getMinZoomLevel(), 0f);
    }

    @Test
    public void withALocationTheMapShowsWhereIAmAndTheTagsNearby() throws Exception {
        addDevice("B0:00:00:00:00:02", "小明", 0);
        addDevice("B0:00:00:00:00:03", "小红", 0);
        // Both tracks lie close to the located point, so both tags are expected as markers.
        track("B0:00:00:00:00:02", 22.5401, 114.0501);
        track("B0:00:00:00:00:03", 22.5402, 114.0502);
        locate(22.54, 114.05);
        MapActivity screen = Robolectric.buildActivity(MapActivity.class).setup().get();
        AMap map = map(screen);
        // Markers arrive after the server answers, so the test waits for all three: the current
        // position first, then the two tags in the order they were added.
        await(() -> map.getMapScreenMarkers().size() == 3);
        assertEquals("当前位置", map.getMapScreenMarkers().get(0).getSnippet());
        assertEquals("上海市浦东新区世纪大道1号", map.getMapScreenMarkers().get(0).getTitle());
        assertEquals(Arrays.asList("小明", "小红"), Arrays.asList(map.getMapScreenMarkers().get(1).getTitle(), map.getMapScreenMarkers().get(2).getTitle()));
        // The first tag's marker uses the yellow icon and the second uses the blue one.
        assertEquals(R.mipmap.map_bike_yellow, map.getMapScreenMarkers().get(1).getOptions().getIcon().getResId());
        assertEquals(R.mipmap.map_bike_blue, map.getMapScreenMarkers().get(2).getOptions().getIcon().getResId());
    }

    @Test
    public void withADeviceIdTheMapDrawsItsTrack() throws Exception {
        addDevice("B0:00:00:00:00:04", "小明", 0);
        track("B0:00:00:00:00:04", 30.1, 120.1);
        track("B0:00:00:00:00:04", 30.2, 120.2);
        locate(30.1, 120.1);
        String id = serverList().get(0).getId();
        // With a deviceId extra, the map draws that device's track as a polyline.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("deviceId", id);
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        await(() -> map(screen).getPolylines().size() == 1);
        // Both uploaded points form the one polyline, in upload order, so point 1 is the 30.2
        // point.
        assertEquals(2, map(screen).getPolylines().get(0).getPoints().size());
        assertEquals(30.2, map(screen).getPolylines().get(0).getPoints().get(1).latitude, 1e-9);
    }
}

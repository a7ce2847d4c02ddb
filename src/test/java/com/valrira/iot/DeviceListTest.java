/*
 * Exercises the device list screen: loading and pull-to-refresh, a row's layout on a phone-sized
 * screen, and the rename, delete, share, map and add actions. Each test checks both the rows and
 * what the test server then holds. Devices are added on the server before the screen opens, and
 * each action's dialog is driven directly through its input field and positive button. Event-bus
 * messages are collected as integers so tests can assert their exact order.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valrira.iot.activity.DeviceActivity;
import com.valrira.iot.activity.MapActivity;
import com.valrira.iot.activity.ScanActivity;
import com.valrira.iot.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.device.ApiClient;
import app.device.BluetoothHelper;

public class DeviceListTest extends MainTestCase {
    /**
     * Holds the number of each MessageEvent, in the order received, from the register call in
     * open() until stopListening.
     */
    private final List<Integer> events = new ArrayList<>();
    private DeviceActivity screen;
    private RecyclerView list;

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        events.add(event.getMessage());
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers before the screen is built so that no event posted during creation is missed, then
     * waits until the list shows the given number of rows.
     */
    private void open(int devices) {
        EventBus.getDefault().register(this);
        screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        list = screen.findViewById(R.id.rv_devices);
        awaitRows(list, devices);
    }

    /**
     * row is the RecyclerView's child index, so it counts only rows that are laid out. The click
     * must open its dialog synchronously, because the latest dialog is taken and cast.
     */
    private MaterialDialog clickInRow(int row, int button) {
        list.getChildAt(row).findViewById(button).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A null input leaves the text field alone, which suits dialogs that only ask for
     * confirmation.
     */
    private static void confirm(MaterialDialog dialog, String input) {
        if (input != null) {
            DialogInputExtKt.getInputField(dialog).setText(input);
        }
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
    }

    @Test
    public void theListLoadsOnOpenAndOnPullToRefresh() throws Exception {
        addDevice("D0:00:00:00:00:01", "小明", 0);
        open(1);
        assertEquals("小明", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        addDevice("D0:00:00:00:00:02", "小红", 0);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refresh_layout);
        // Starts pull-to-refresh as a user's pull would, which reloads the list from the server.
        refresh.autoRefresh();
        awaitRows(list, 2);
        // Each poll advances the looper clock by 100 ms so the layout's timed finish can run and
        // return it to the idle state.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return refresh.getState() == RefreshState.None;
        });
    }

    /**
     * A 360 by 640 dp screen with native graphics gives the row real measurements, so all five
     * views must actually be shown within it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneARowShowsTheNameAndAllFourButtons() throws Exception {
        addDevice("D0:00:00:00:00:08", "小明的书包", 0);
        open(1);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        for (int id : new int[]{R.id.tv_name, R.id.btn_rename, R.id.btn_share, R.id.btn_map, R.id.btn_delete}) {
            assertShown(row, row.findViewById(id));
        }
    }

    @Test
    public void renameSavesTheAliasAndAnnouncesIt() throws Exception {
        addDevice("D0:00:00:00:00:03", "小明", 0);
        open(1);
        confirm(clickInRow(0, R.id.btn_rename), "大明");
        await(() -> events.contains(4));
        assertEquals("大明", serverList().get(0).getAlias());
        assertEquals("大明", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // A rename yields exactly two events, 1 and then 4.
        assertEquals(List.of(1, 4), events);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowAndForgetsTheTag() throws Exception {
        addDevice("D0:00:00:00:00:04", "小明", 0);
        addDevice("D0:00:00:00:00:05", "小红", 0);
        // Binds the Bluetooth helper to the test's BLE service and connects the first tag, so the
        // delete can be seen to close that connection.
        BluetoothHelper.Companion.getInstance().setBinder(bleService.onBind(null));
        BluetoothHelper.Companion.getInstance().connect("D0:00:00:00:00:04", true);
        open(2);
        MaterialDialog ask = clickInRow(0, R.id.btn_delete);
        // Nothing is deleted while the question is still open.
        assertEquals(2, serverList().size());
        confirm(ask, null);
        awaitRows(list, 1);
        assertEquals("删除成功", latestToast());
        // A delete yields only event 4, the tag's connection is closed, and the server keeps the
        // other device.
        assertEquals(List.of(4), events);
        assertFalse(bleService.getOpenMacs().contains("D0:00:00:00:00:04"));
        assertEquals("D0:00:00:00:00:05", serverList().get(0).getMac());

        // a device the server no longer has stays in the list
        assertFalse(ask.isShowing());
        // Deletes the device on the server directly, so its row remains and the delete below fails
        // on the server.
        ApiClient.Companion.getInstance().getUserApi().deleteDevice("D0:00:00:00:00:05").execute();
        MaterialDialog again = clickInRow(0, R.id.btn_delete);
        confirm(again, null);
        await(() -> "设备不存在".equals(latestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
        // On failure, the toast carries the server's message, the row stays and the dialog is left
        // open.
        assertTrue(again.isShowing());
    }

    @Test
    public void shareChecksTheMobileAndInvitesItsUser() throws Exception {
        String guardian = newMobile();
        signUp(guardian, "secret1");
        signUp(newMobile(), "secret1");
        addDevice("D0:00:00:00:00:06", "小明", 0);
        open(1);
        MaterialDialog dialog = clickInRow(0, R.id.btn_share);
        // An invalid number is refused inside the dialog: the input shows an error and the dialog
        // stays open.
        confirm(dialog, "123");
        assertEquals("请输入有效手机号码", DialogInputExtKt.getInputField(dialog).getError().toString());
        assertTrue(dialog.isShowing());
        // A registered number is accepted, the invitation toast appears and the dialog closes.
        confirm(dialog, guardian);
        await(() -> "邀请已发送".equals(latestToast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMapButtonOpensTheTrackAndTheAddButtonTheScan() throws Exception {
        addDevice("D0:00:00:00:00:07", "小明", 0);
        open(1);
        list.getChildAt(0).findViewById(R.id.btn_map).performClick();
        android.content.Intent map = nextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives the server's id for the device in the deviceId extra.
        assertEquals(serverList().get(0).getId(), map.getStringExtra("deviceId"));
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals(ScanActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(events.contains(1));
    }
}

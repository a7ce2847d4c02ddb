/*
 * Shows a distance ring and a device list, and raises an audible, vibrating alarm when a tracked
 * Bluetooth device seems too far away. Bluetooth events arrive as local broadcasts to the inner
 * receiver. The receiver smooths RSSI-derived distances, drives the ring, marks device states in
 * the adapter, and starts either a one-shot alarm or a repeating two-second alarm timer, each also
 * posting an SOS request. The alarm switch, the tab bar for the 10/30/50 distance setting, and the
 * device list in setupViews write the persisted settings that the receiver reads back. The shared
 * player, timer and view binding all live on the fragment, so every path that silences the alarm
 * cancels the same timer field.
 */
package app.alarm

import app.devicelist.DeviceStatusAdapter
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import callback.ApiCallback
import com.valrira.iot.R
import com.valrira.iot.activity.MainActivity
import com.valrira.iot.activity.MapActivity
import com.valrira.iot.activity.SosActivity
import com.valrira.iot.model.Device
import com.valrira.iot.model.Dictionary
import com.valrira.iot.model.MessageEvent
import com.valrira.iot.model.Sos
import com.valrira.iot.model.Wallet
import util.KeyValueStore
import com.blankj.utilcode.util.ResourceUtils
import ui.binding.CoordinatorBinding
import devlight.io.library.ntb.NavigationTabBar
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.blankj.utilcode.util.ToastUtils
import app.device.ApiClient
import app.device.BluetoothHelper
import app.device.DistanceCalculator
import app.device.VibratorHelper

/**
 * The receiver is registered in onCreate and only removed in onDestroy, so broadcasts can arrive
 * while no view exists.
 */
class MediaFragment : Fragment() {

    /**
     * Created prepared from a raw resource in onCreate and released in onDestroy; after any stop()
     * it is prepared again so a later start() can work.
     */
    private lateinit var alarmPlayer: MediaPlayer
    /**
     * Only the disconnect branch uses this, removing the disconnected address.
     */
    private lateinit var selectedMacs: MutableList<String?>


    /**
     * Null between onDestroyView and the next onCreateView; code that can run without a view reads
     * it with safe calls instead of binding_get.
     */
    private var binding: CoordinatorBinding? = null

    /**
     * Throws if read while the view is gone, so it is only used from view setup and from receiver
     * branches past the null check.
     */
    private val binding_get: CoordinatorBinding get() = binding!!

    /**
     * At most one repeating alarm task exists: startAlarmTimer returns early while this is
     * non-null, and every silencing path cancels it and sets it back to null.
     */
    private var timer: Timer? = null
    /**
     * Holds exactly three samples once the first sample arrives, newest at index 0.
     */
    private val distanceHistory = java.util.ArrayList<Double>()

    /**
     * Ring captions for tab indexes 0, 1 and 2; the dictionary response may overwrite them.
     */
    private val distanceLabels = arrayListOf("乘车", "小区", "户外")
    private val alarmReceiver = AlarmReceiver()

    private lateinit var adapter: DeviceStatusAdapter

    /**
     * Dispatches on the broadcast action; only the alarm, alert, remove, reset and disconnect
     * branches reach the adapter refresh at the end, the others return early.
     */
    private inner class AlarmReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val actions = BluetoothHelper
            val address = intent.getStringExtra(actions.getMacExtra())
            val action = intent.getAction()
            // The ring and the list come back with the view, so nothing is shown while it is gone.
            if (binding == null) {
                return
            }

            // A disconnect stops any repeating alarm, empties the ring and sets the device's state
            // to 0, the same state a user deselect gives.
            if (action == actions.getDisconnectAction()) {
                try {
                    if (timer != null) {
                        timer!!.cancel()
                        timer!!.purge()
                        timer = null
                    }
                } catch (e: Exception) {
                }

                binding_get.progressRing.reset()
                selectedMacs.remove(address)

                for (device in adapter.getDevices()) {
                    if (address == device.mac) {
                        device.selected = 0
                    }
                }
            } else if (action == actions.getRssiAction()) {
                // Stored values are 10, 30 or 50 from the tab bar; a missing value (default 10) or
                // -1 both end up as 10.
                val distance = KeyValueStore.getInstance().getInt("distance", 10)
                val safeDistance = if (distance != -1) distance else 10
                binding_get.progressRing.address = address!!

                val intExtra = intent.getIntExtra(actions.getRssiExtra(), 0)
                val calculated = DistanceCalculator.rssiToDistance(intExtra)
                // At the 30 and 50 settings the raw estimate is used; at 10 it is halved, so an
                // estimate of 8.0 counts as 4.0.
                val adjusted = if (safeDistance > 20) calculated else calculated / 2.0
                addDistanceSample(adjusted)

                val avgDistance = averageDistance()
                // The ring is capped at the setting: with a 10 setting and an average of 12.5 it
                // shows 10.0.
                binding_get.progressRing.progress = if (avgDistance > safeDistance) {
                    safeDistance.toDouble()
                } else {
                    avgDistance
                }

                // Crossing the ring's threshold raises a one-shot alarm and skips the timer cancel
                // below, so a running repeat keeps going.
                if (binding_get.progressRing.progress >= binding_get.progressRing.distance) {
                    triggerAlarm(address, binding_get.progressRing.progress)
                    return
                }

                // A reading under the threshold stops a repeating alarm started by an alarm or
                // alert broadcast.
                try {
                    if (timer != null) {
                        timer!!.cancel()
                        timer!!.purge()
                        timer = null
                    }
                } catch (e2: Exception) {
                }
                return
            } else if (action == actions.getDataAction()) {
                ToastUtils.showShort("收到数据 $address")
                return
            } else if (action == actions.getAlarmAction() || (action == actions.getAlertAction())
            ) {
                // Same fallback as the RSSI branch: -1 or missing becomes 10.
                val safeDistance2 = KeyValueStore.getInstance().getInt("distance", 10)
                val resolvedDistance = if (safeDistance2 != -1) safeDistance2 else 10

                binding_get.progressRing.address = address!!
                // Set just past the setting (10 becomes 10.1), so the ring reads as beyond the
                // limit.
                binding_get.progressRing.progress = resolvedDistance.toDouble() + 0.1

                startAlarmTimer(address, binding_get.progressRing.progress)

                for (device2 in adapter.getDevices()) {
                    if (address == device2.mac) {
                        // State 3 marks the device that raised the alarm; the disconnect branch
                        // puts it back to 0.
                        device2.selected = 3
                    }
                }
            } else if (action == actions.getRemoveAction() || (action == actions.getResetAction())
            ) {
                for (device3 in adapter.getDevices()) {
                    if (address == device3.mac) {
                        // Remove and reset both set state 2, the same value syncConnectedDevices
                        // gives to devices found connected.
                        device3.selected = 2
                    }
                }
            } else {
                // The status action is in the filter but reaches this branch, so it changes
                // nothing.
                return
            }

            adapter.notifyDataSetChanged()
        }

        // Keeps the three latest distance samples, newest first.
        private fun addDistanceSample(distance: Double) {
            // Seeding three copies of the first value keeps the average equal to that value at the
            // start: 5.0 gives [5.0, 5.0, 5.0].
            if (distanceHistory.isEmpty()) {
                repeat(3) { distanceHistory.add(distance) }
            }
            // Inserting at the front then dropping index 3 keeps the size at three: [5.0, 5.0,
            // 5.0] plus 8.0 becomes [8.0, 5.0, 5.0].
            distanceHistory.add(0, distance)
            distanceHistory.removeAt(3)
        }

        // Average of the three samples, rounded to two decimals.
        private fun averageDistance(): Double {
            var total = 0.0
            for (item in distanceHistory) {
                total += item
            }
            // Divides by a fixed 3, which relies on the history holding exactly three entries.
            // Example: a total of 10.0 gives 3.33.
            return BigDecimal.valueOf(total).divide(BigDecimal(3), 2, RoundingMode.HALF_DOWN).toDouble()
        }

        /**
         * Runs on every RSSI update at or past the threshold, so each such reading posts another
         * SOS and restarts the sound.
         */
        private fun triggerAlarm(address: String, distance: Double) {
            // The stored flag is the inverse of the switch, so a checked switch makes this return
            // before any SOS or sound.
            if (!KeyValueStore.getInstance().getBoolean("alarm")) {
                return
            }

            val bean = Sos().apply {
                this.alias = address
                this.distance = distance
            }

            val apiClient = ApiClient.getInstance()
            // The SOS result is ignored both ways; the sound and vibration start whether or not
            // the request succeeds.
            apiClient.request(
                requireContext(),
                apiClient.messageApi.sendSos(bean),
                object : ApiCallback<String?> {
                    override fun onError(code: Int, msg: String) = Unit
                    override fun onSuccess(data: String?) = Unit
                }
            )

            // A playing alarm is stopped and prepared again so the start below plays it from the
            // beginning.
            if (alarmPlayer.isPlaying) {
                try {
                    alarmPlayer.stop()
                    alarmPlayer.prepare()
                    VibratorHelper.cancel(activity as Activity)
                } catch (e: Exception) {
                }
            }

            try {
                VibratorHelper.vibrate(
                    activity as Activity,
                    longArrayOf(100L, 200L, 300L, 400L),
                    2
                )
            } catch (e: Exception) {
            }

            try {
                alarmPlayer.start()
                // When playback ends the completion listener stops the vibration.
                alarmPlayer.setOnCompletionListener { onAlarmCompleted(it) }
            } catch (e: Exception) {
                Log.e("MediaFragment", "media error", e)
            }
        }

        /**
         * Used for alarm and alert broadcasts: one SOS is posted and then the sound repeats until
         * something cancels the timer.
         */
        private fun startAlarmTimer(address: String, distance: Double) {
            if (timer != null) {
                return
            }

            val bean = Sos().apply {
                this.alias = address
                this.distance = distance
            }

            val apiClient = ApiClient.getInstance()
            apiClient.request(
                requireContext(),
                apiClient.messageApi.sendSos(bean),
                object : ApiCallback<String?> {
                    override fun onError(code: Int, msg: String) = Unit
                    override fun onSuccess(data: String?) = Unit
                }
            )
            // Starts at once and fires every 2,000 ms on the Timer's own background thread, not
            // the main thread.
            timer = Timer().also { activeTimer ->
                activeTimer.schedule(object : TimerTask() {
                    override fun run() {
                        // Read on every tick with a default of true, so switching the alarm off
                        // mid-run makes later ticks do nothing without ending the timer.
                        val alarmEnabled = KeyValueStore.getInstance()
                            .getBoolean("alarm", true)
                        if (!alarmEnabled) {
                            return
                        }

                        // A tick that finds the sound still playing does nothing, so a clip longer
                        // than two seconds is not restarted.
                        if (!alarmPlayer.isPlaying) {
                            try {
                                VibratorHelper.vibrate(
                                    activity as Activity,
                                    longArrayOf(100L, 200L, 300L, 400L),
                                    2
                                )
                            } catch (e: Exception) {
                            }

                            try {
                                alarmPlayer.start()
                                alarmPlayer.setOnCompletionListener { onAlarmCompleted(it) }
                            } catch (e: Exception) {
                                Log.e("MediaFragment", "media error", e)
                            }
                        }
                    }
                }, 0L, 2_000L)
            }
        }
    }

    /**
     * Same force-unwrap as binding_get; used once, right after the binding is inflated.
     */
    private fun getBinding(): CoordinatorBinding {
        return (binding)!!
    }

    /**
     * Called only from onCreateView, after the binding is set, so binding_get is valid throughout.
     */
    private fun setupViews() {
        val apiClient = ApiClient.getInstance()
        apiClient.request(
            requireContext(),
            apiClient.gateApi.getDictionary("SAFE_DISTANCE"),
            object : ApiCallback<List<Dictionary>?> {
                override fun onError(code: Int, msg: String) = Unit
                override fun onSuccess(data: List<Dictionary>?) {
                    if (data != null) {
                        for (item in data) {
                            // Only these three field names are mapped, to label indexes 0, 1 and
                            // 2; other entries are ignored.
                            when (item.fieldName) {
                                "10M" -> distanceLabels[0] = item.fieldVal!!
                                "30M" -> distanceLabels[1] = item.fieldVal!!
                                "50M" -> distanceLabels[2] = item.fieldVal!!
                            }
                        }
                    }
                }
            })

        binding_get.progressRing.progress = 0.0
        // The ring's range tops out at 60, above the largest setting of 50.
        binding_get.progressRing.max = 60.0

        // Inverse of the stored flag; toggleAlarm writes it back inverted the same way.
        binding_get.s.isChecked =
            !KeyValueStore.getInstance().getBoolean("alarm")

        val models = ArrayList<NavigationTabBar.Model>()
        models.add(
            NavigationTabBar.Model.Builder(
                ResourceUtils.getDrawable(R.mipmap.ic_distance_10), R.color.tab_background
            ).build()
        )
        models.add(
            NavigationTabBar.Model.Builder(
                ResourceUtils.getDrawable(R.mipmap.ic_distance_30), R.color.tab_background
            ).build()
        )
        models.add(
            NavigationTabBar.Model.Builder(
                ResourceUtils.getDrawable(R.mipmap.ic_distance_50), R.color.tab_background
            ).build()
        )

        val navigationTabBar = binding_get.ntb
        navigationTabBar.setModels(models)

        // Restores the tab picked earlier; -1 is treated as the first tab. Only the ring is
        // updated here, the "distance" key is written only when a tab is picked.
        var selectedIndex = KeyValueStore.getInstance().getInt("distanceIndex", 0)
        if (selectedIndex == -1) {
            selectedIndex = 0
        }

        when (selectedIndex) {
            0 -> binding_get.progressRing.update(10, distanceLabels.get(0))
            1 -> binding_get.progressRing.update(30, distanceLabels.get(1))
            2 -> binding_get.progressRing.update(50, distanceLabels.get(2))
        }

        navigationTabBar.setModelIndex(selectedIndex, true)
        navigationTabBar.setOnTabBarSelectedIndexListener(object :
            NavigationTabBar.OnTabBarSelectedIndexListener {
            // Each tab stores the metre setting the receiver reads (10, 30 or 50) and updates the
            // ring with the matching label.
            override fun onStartTabSelected(model: NavigationTabBar.Model?, index: Int) {
                when (index) {
                    0 -> {
                        KeyValueStore.getInstance().putInt("distance", 10)
                        binding_get.progressRing.update(10, distanceLabels.get(0))
                    }
                    1 -> {
                        KeyValueStore.getInstance().putInt("distance", 30)
                        binding_get.progressRing.update(30, distanceLabels.get(1))
                    }
                    2 -> {
                        KeyValueStore.getInstance().putInt("distance", 50)
                        binding_get.progressRing.update(50, distanceLabels.get(2))
                    }
                }
                KeyValueStore.getInstance().putInt("distanceIndex", index, true)
            }

            override fun onEndTabSelected(model: NavigationTabBar.Model?, index: Int) = Unit
        })

        adapter = DeviceStatusAdapter(R.layout.adapter_device_select)
        binding_get.recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener { parent, view, position, id ->
            this@MediaFragment.onDeviceClick(parent, view, position, id)
        }

        apiClient.request(
            requireContext(),
            apiClient.userApi.getDeviceList(),
            object : ApiCallback<List<Device>?> {
                override fun onError(code: Int, msg: String) = Unit
                // Devices the server reports as state 1 are reconnected at once; a null list
                // throws at the unwrap.
                override fun onSuccess(data: List<Device>?) {
                    val devices = data!!
                    if (devices.isNotEmpty()) {
                        for (device in devices) {
                            if (device.selected == 1) {
                                BluetoothHelper.getInstance().connect(device.mac!!, true)
                            }
                        }
                    }
                    adapter.setDevices(devices)
                }
            })

        apiClient.request(
            requireContext(),
            apiClient.walletApi.getWallet(),
            object : ApiCallback<Wallet?> {
                override fun onError(code: Int, msg: String) = Unit
                override fun onSuccess(data: Wallet?) {
                    // Safe calls because the response may arrive after the view is destroyed.
                    binding?.text2?.setText(data?.amount.toString())
                }
            })

        binding_get.header.setOnClickListener { onSosClick(it) }
        binding_get.s.setOnClickListener { onAlarmSwitchClick(it) }
        binding_get.content.setOnClickListener { onMapClick(it) }
    }

    /**
     * Toggles between state 0 and connecting: any non-zero or missing state disconnects, state 0
     * connects and becomes 1.
     */
    private fun onDeviceClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val device = adapter.getItem(position)

        val selectedState = device.selected
        if (selectedState == null || selectedState != 0) {
            device.selected = 0
            BluetoothHelper.getInstance().disconnect(device.mac!!)
        } else {
            device.selected = 1
            BluetoothHelper.getInstance().connect(device.mac!!, true)
        }

        adapter.notifyDataSetChanged()
    }

    private fun onSosClick(view: View?) {
        com.blankj.utilcode.util.ActivityUtils.startActivity(SosActivity::class.java)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAlarmSwitchClick(view: View) {
        toggleAlarm(view as SwitchCompat)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onMapClick(view: View?) {
        com.blankj.utilcode.util.ActivityUtils.startActivity(MapActivity::class.java)
    }

    /**
     * The receiver handles all of these but the status action, which it ignores.
     */
    private fun buildIntentFilter(): IntentFilter {
        val filter = IntentFilter()
        val actions = BluetoothHelper
        filter.addAction(actions.getDisconnectAction())
        filter.addAction(actions.getRssiAction())
        filter.addAction(actions.getDataAction())
        filter.addAction(actions.getRemoveAction())
        filter.addAction(actions.getAlarmAction())
        filter.addAction(actions.getAlertAction())
        filter.addAction(actions.getResetAction())
        filter.addAction(actions.getStatusAction())
        return filter
    }

    /**
     * Replaces the adapter list with a fresh server list, marking as state 2 each device whose
     * address matches a currently connected Bluetooth device.
     */
    private fun syncConnectedDevices() {
        val apiClient = ApiClient.getInstance()
        apiClient.request(
            requireContext(),
            apiClient.userApi.getDeviceList(),
            object : ApiCallback<List<Device>?> {
                override fun onError(code: Int, msg: String) = Unit
                override fun onSuccess(data: List<Device>?) {
                    val connectedDevices = BluetoothHelper.getInstance().getConnectedDevices()
                    val connectedAddresses = ArrayList<String?>()
                    if (connectedDevices.isNotEmpty()) {
                        for (device in connectedDevices) {
                            // The cast assumes the helper returns BluetoothDevice objects, and
                            // throws otherwise.
                            connectedAddresses.add((device as BluetoothDevice).getAddress())
                        }
                    }
                    // A null list throws here, as in setupViews.
                    if (data!!.isNotEmpty()) {
                        for (device2 in data) {
                            if (connectedAddresses.contains(device2.mac)) {
                                device2.selected = 2
                            }
                        }
                    }
                    adapter.setDevices(data)
                }
            })
    }

    /**
     * Turning the switch either way silences a sounding alarm, stops vibration and ends the
     * repeating timer.
     */
    private fun toggleAlarm(switchCompat: SwitchCompat) {
        // Checked means disabled: the stored "alarm" flag is false while the switch is on.
        KeyValueStore.getInstance().putBoolean("alarm", !switchCompat.isChecked())
        if (alarmPlayer.isPlaying) {
            alarmPlayer.stop()
            // Prepared again after stop so a later start() can play.
            alarmPlayer.prepare()
            VibratorHelper.cancel(activity as Activity)
        }

        try {
            if (timer != null) {
                timer!!.cancel()
                timer!!.purge()
                timer = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only ends the vibration; the player itself has already finished.
     */
    private fun onAlarmCompleted(mp: MediaPlayer) {
        VibratorHelper.cancel(activity as Activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedMacs = ArrayList<String?>()
        BluetoothHelper.getInstance()
        // Created once per fragment instance and shared by the one-shot and repeating alarms.
        alarmPlayer = MediaPlayer.create(getContext(), R.raw.alarm)
        // Registered here rather than with the view, so alarms keep sounding while the view is
        // gone.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            alarmReceiver,
            buildIntentFilter()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CoordinatorBinding.inflate(inflater, container, false)
        val root = getBinding().getRootView()

        setupViews()

        return root
    }

    /**
     * Unregisters the receiver and EventBus, cancels any repeat and frees the player; nothing
     * calls the player after this.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(alarmReceiver)
        EventBus.getDefault().unregister(this)
        timer?.cancel()
        alarmPlayer.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Signals the receiver and callbacks that no view exists until onCreateView runs again.
        binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onMessageEvent(event: MessageEvent) {
        // Message 2 shows the latest known location address; message 4 refreshes device states
        // from the server and the Bluetooth connections.
        when (event.message) {
            2 -> {
                val activity = MainActivity.Companion.getLastLocation()
                if (activity != null && !TextUtils.isEmpty(activity.address)) {
                    binding?.text1?.setText(activity.address)
                }
            }
            4 -> {
                syncConnectedDevices()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val lastLocation = MainActivity.Companion.getLastLocation()
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.address)) {
            binding_get.text1.setText(lastLocation.address)
        }

        // Guarded because onResume runs many times while the registration is only removed in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}

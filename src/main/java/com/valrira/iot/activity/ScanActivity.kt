/*
 * Lists nearby Bluetooth LE devices that are not yet bound and lets the user name one and register
 * it with the server. On creation the screen loads the already-bound list into the shared
 * filteredNames, wires up the list and pull-to-refresh, and listens for the adapter turning on.
 * onResume starts a scan only when Bluetooth is on and, from Android M, both permissions are
 * granted; onPause stops it. Scan callbacks become Messages that ScanHandler handles on the main
 * looper, filtering results into DeviceAdapter and driving the refresh animation. A saved name is
 * sent through updateDevice, and on success the screen closes and posts MessageEvent(4).
 */
package com.valrira.iot.activity

import ble.ScanRecord
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import callback.ApiCallback
import ble.BleHelper
import ble.LeScanCallback
import ble.LeScanResult
import com.valrira.iot.R
import com.valrira.iot.model.Device
import com.valrira.iot.model.MessageEvent
import ui.binding.LinearListBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.blankj.utilcode.util.ConvertUtils
import org.greenrobot.eventbus.EventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.device.ApiClient
import app.device.DistanceCalculator
import app.device.ScanResult
import java.lang.ref.WeakReference

class ScanActivity : AppCompatActivity() {
    private lateinit var binding: LinearListBinding
    private lateinit var handler: ScanHandler
    private val adapter = DeviceAdapter()

    /**
     * A long press opens the raw advertisement dump for that row. Returning true consumes the
     * event, so no click follows it.
     */
    private val itemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
        val scanResult = adapter.getItem(position)
        showDeviceDetails(scanResult)
        true
    }

    /**
     * Registered in initViews and unregistered in onDestroy. A missing EXTRA_STATE defaults to
     * STATE_OFF, so such an intent never starts a scan.
     */
    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    if (BluetoothAdapter.STATE_ON == intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)) {
                        // Turning the adapter on does not grant runtime permissions, so they are
                        // checked again before scanning.
                        if (isBluetoothReady(this@ScanActivity)) {
                            BleHelper.startScan(this@ScanActivity.scanCallback)
                        }
                    }
                }
            }
        }
    }

    private fun onEnableBluetoothClicked(dialog: DialogInterface, which: Int) {
        BleHelper.requestBluetoothPermission(this@ScanActivity)
    }

    private fun onLocationPermissionClicked(dialog: DialogInterface, which: Int) {
        BleHelper.requestLocationPermission(this@ScanActivity)
    }

    /**
     * The dialog text is the address, then the hex dump of the raw advertisement bytes, then the
     * record's own toString, each separated by a blank line.
     */
    private fun showDeviceDetails(scanResult: ScanResult) {
        val record: ScanRecord = scanResult.scanRecord!!
        val text: String = "${scanResult.address}\n\n" +
                "[${ConvertUtils.bytes2HexString(record.bytes)}]\n\n" +
                record.toString()
        val scrollView = TextView(this).apply { setPadding(32, 32, 32, 32); setText(text) }

        val dialog = Dialog(this).apply {
            setTitle(scanResult.name)
            setContentView(scrollView)
        }
        dialog.show()
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. The user either takes the positive
     * action or cancels, and cancelling closes the activity.
     */
    private fun showPermissionDialog(message: Int, positiveButton: Int, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this@ScanActivity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveButton, listener)
                .setNegativeButton(android.R.string.cancel, this@ScanActivity::onCancelClicked)
                .show()
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        finish()
    }

    /**
     * The request is asynchronous. Until it returns, ScanHandler filters against whatever
     * filteredNames already holds: empty on first use, or the list from an earlier screen, because
     * the field lives in the companion.
     */
    private fun initViews() {
        // 加载所有已存在的手环mac地址，来过滤出新添加的手环
        val apiClient = ApiClient.getInstance()
        apiClient.request(this, apiClient.userApi.fetchDeviceNames(), NamesCallback())

        // Created before onResume can start a scan, because every scanCallback event posts to this
        // handler.
        handler = ScanHandler(WeakReference(this))
        binding.listView.adapter = adapter
        binding.listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        }
        binding.listView.onItemLongClickListener = itemLongClickListener
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setOnRefreshListener(this::onRefresh)
        binding.refreshLayout.setEnableLoadMore(false)

        registerReceiver(scanReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    /**
     * Each event is forwarded as a Message, so that list and refresh-layout updates happen in
     * ScanHandler on the main looper.
     */
    private val scanCallback: LeScanCallback = object : LeScanCallback {
        override fun onScanStarted() {
            handler.sendEmptyMessage(MSG_SCAN_STARTED)
        }

        override fun onScanStopped() {
            handler.sendEmptyMessage(MSG_SCAN_STOPPED)
        }

        override fun onScanError(errorCode: Int) {}

        override fun onScanResult(result: LeScanResult) {
            val device = result.device
            val msg = Message()
            msg.what = MSG_DEVICE_FOUND
            // Copies the name, address, RSSI and raw record bytes into an app-level ScanResult,
            // which becomes the adapter's item type.
            msg.obj = ScanResult(device.name, device.address, result.rssi, result.scanRecord.bytes)
            handler.sendMessage(msg)
        }
    }

    /**
     * Clearing first means the list shows only devices seen in the new scan. Within a scan,
     * addDevice skips equal results.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        adapter.clearDevices()
        BleHelper.startScan(scanCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LinearListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(scanReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // The toolbar up arrow behaves exactly like the back button.
            super.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // 停止扫描
        BleHelper.stopScan()
    }

    override fun onResume() {
        super.onResume()

        // When Bluetooth is off, nothing starts here. scanReceiver starts the scan once STATE_ON
        // arrives and the permissions pass.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
            // Runtime checks apply only from M, and only one prompt is shown at a time, Bluetooth
            // before location. Returning early keeps the scan from starting while a prompt is
            // open. The checks run again on each resume, so the location prompt follows once
            // Bluetooth permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!BleHelper.hasBluetoothPermission(this)) {
                    showPermissionDialog(R.string.bluetooth_permission_not_enabled, R.string.enable_now, this::onEnableBluetoothClicked)
                    return
                }
                if (!BleHelper.hasLocationPermission(this)) {
                    showPermissionDialog(R.string.location_permission_not_enabled, R.string.allow_now, this::onLocationPermissionClicked)
                    return
                }
            }
            // 手动触发扫描
            BleHelper.startScan(scanCallback)
        }
    }

    /**
     * Holds the filtered scan results in arrival order. Positions double as item ids.
     */
    internal inner class DeviceAdapter : BaseAdapter() {
        private val devices: MutableList<ScanResult> = ArrayList()
        fun addDevice(result: ScanResult) {
            // Whether an entry is a duplicate is decided by ScanResult's equals, so repeated equal
            // results do not add rows.
            if (!devices.contains(result)) {
                devices.add(result)
                notifyDataSetChanged()
            }
        }

        fun clearDevices() {
            devices.clear()
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return devices.size
        }

        override fun getItem(position: Int): ScanResult {
            return devices.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A new row is inflated only when no recycled view is passed in. The ViewHolder is stored
         * as the view tag, so later calls skip the findViewById lookups.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.bt_device_item, null)
                holder = ViewHolder()
                holder.name = convertView!!.findViewById(R.id.name)
                holder.address = convertView.findViewById(R.id.address)
                holder.distance = convertView.findViewById(R.id.distance)
                holder.actionButton=convertView.findViewById(R.id.action_button)
                holder.actionButton.visibility = View.VISIBLE
                holder.icon=convertView.findViewById(R.id.img)
                convertView.setTag(holder)
            } else {
                holder = convertView.getTag() as ViewHolder
            }
            val result = devices.get(position)

            val name = result.name
            // A null or empty name leaves the TextView's current text unchanged.
            if (!TextUtils.isEmpty(name)) {
                holder.name.text = name
            }
            val record = result.scanRecord!!
            record.bytes
            holder.address.text = result.address
            val rssi = result.rssi
            // The RSSI is turned into a distance by DistanceCalculator and shown with a metres
            // suffix.
            holder.distance.text = "距离: ${DistanceCalculator.rssiToDistance(rssi!!)}米"

            // Icons cycle every six rows; for example, position 7 gives 7 % 6 = 1, which selects
            // bt_device_1. The else branch can only be reached by a negative remainder.
            val imageResId = when (position % 6) {
                0 -> R.mipmap.bt_device_0
                1 -> R.mipmap.bt_device_1
                2 -> R.mipmap.bt_device_2
                3 -> R.mipmap.bt_device_3
                4 -> R.mipmap.bt_device_4
                5 -> R.mipmap.bt_device_5
                else -> R.mipmap.bt_device_0
            }

            holder.icon.setImageResource(imageResId)

            // The listener is rebound on every call, so a recycled row always opens the rename
            // dialog for its current result.
            holder.actionButton.setOnClickListener {
                showRenameDialog(result, this@ScanActivity, it)
            }
            return convertView
        }

        /**
         * The Device starts with the scanned address and advertised name. On Save the alias is
         * replaced by the typed text, even if that text is empty.
         */
        private fun showRenameDialog(item: ScanResult, mContext: ScanActivity, it: View?) {
            val device = Device()
            device.setMac(item.address)
            device.setAlias(item.name)

            val builder = MaterialDialog(mContext)
            builder.title(text = "设置宝贝名称")
            builder.input(hint = "请输入宝贝名称")
            builder.positiveButton(text = "保存") { dialog ->
                dialog.dismiss()

                // 重命名设备
                val input: EditText = dialog.getInputField()
                device.setAlias(input.text.toString())

                // 提交服务器保存
                val apiClient = ApiClient.getInstance()
                apiClient.request(mContext, apiClient.userApi.updateDevice(device), PairCallback(mContext))
            }
            builder.show()
        }

        /**
         * 设备保存回调
         *
         */
        private inner class PairCallback(private val activity: ScanActivity) : ApiCallback<Boolean?> {
            /**
             * The Boolean payload is not inspected, so any successful response closes the screen
             * and then posts MessageEvent(4) on the default EventBus.
             */
            override fun onSuccess(data: Boolean?) {
                activity.finish()
                EventBus.getDefault().post(MessageEvent(4))
            }

            /**
             * On failure the dialog is already dismissed and the activity stays open.
             */
            override fun onError(code: Int, msg: String) {
            }

        }

    }

    private class ViewHolder {
        lateinit var name: TextView
        lateinit var address: TextView
        lateinit var distance: TextView
        lateinit var actionButton: ImageView
        lateinit var icon: ImageView
    }

    /**
     * 名称回调
     *
     */
    private class NamesCallback : ApiCallback<List<String>?> {
        /**
         * Replaces the shared list wholesale; a null response becomes an empty list.
         */
        override fun onSuccess(data: List<String>?) {
            filteredNames = ArrayList(data.orEmpty())
        }

        override fun onError(code: Int, msg: String) {

        }
    }

    /**
     * Holds the activity only weakly, so pending messages do not keep it alive. If the activity
     * has been collected, the message is dropped.
     */
    private class ScanHandler(val activityRef: WeakReference<ScanActivity>) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get()
            activity?.let {
                when (msg.what) {
                    MSG_SCAN_STARTED -> {
                        activity.binding.refreshLayout.autoRefreshAnimationOnly()
                    }

                    MSG_DEVICE_FOUND -> {
                        val result: ScanResult = msg.obj as ScanResult
                        val name = result.name

                        // 只加入未添加过、且名称包含“DODEAR”或“TTC”的设备
                        if (!filteredNames.contains(result.address) && null != name
                                && (name.contains("DODEAR") || name.contains("TTC"))) {
                            activity.adapter.addDevice(result)

                            MainActivity.start()
                        }
                    }

                    // Ends the refresh animation started on MSG_SCAN_STARTED, whether the scan was
                    // started by pull-to-refresh or not.
                    MSG_SCAN_STOPPED -> {
                        activity.binding.refreshLayout.finishRefresh()
                    }
                }
            }
        }
    }

    companion object {
        private const val MSG_SCAN_STARTED = 1
        private const val MSG_DEVICE_FOUND = 2
        private const val MSG_SCAN_STOPPED = 3

        /**
         * Shared by every ScanActivity instance and overwritten by each NamesCallback success.
         */
        private var filteredNames = ArrayList<String>()

        /**
         * Because && binds tighter than ||, this reads as: the adapter is enabled, and either the
         * device is below M or both permissions are held. For example, on M or later with only
         * Bluetooth permission, it returns false.
         */
        private fun isBluetoothReady(activity: ScanActivity): Boolean {
            return BluetoothAdapter.getDefaultAdapter().isEnabled
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || BleHelper.hasBluetoothPermission(activity)
                    && BleHelper.hasLocationPermission(activity))
        }
    }
}

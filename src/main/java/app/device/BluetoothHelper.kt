package app.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.IBinder
import com.ble.ble.BleService

/**
 * The app's side of the tags' Bluetooth module: connects and disconnects tags through the bound
 * BleService, remembers the tags it was asked to connect (with their names), and names the local
 * broadcasts in which the module reports on them.
 */
class BluetoothHelper private constructor() {
    private var service: BleService? = null

    /** Tags connected through this helper, by mac, with their names once known. */
    private val devices = LinkedHashMap<String, String?>()

    fun setBinder(binder: IBinder) {
        service = (binder as BleService.LocalBinder).service
    }

    fun connect(mac: String, autoConnect: Boolean): Boolean {
        if (!devices.containsKey(mac)) {
            devices[mac] = null
        }
        return service?.connect(mac, autoConnect) ?: false
    }

    fun disconnect(mac: String) {
        service?.disconnect(mac)
    }

    /** The devices the platform reports as connected over GATT. */
    fun getConnectedDevices(): List<BluetoothDevice> {
        val context = DeviceManager.getInstance().context ?: return emptyList()
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return manager.getConnectedDevices(BluetoothProfile.GATT)
    }

    /** Forgets a tag that was deleted: it is disconnected and no longer remembered. */
    fun removeDevice(mac: String) {
        devices.remove(mac)
        disconnect(mac)
    }

    fun updateAlias(mac: String?, alias: String) {
        if (mac != null) {
            devices[mac] = alias
        }
    }

    /** Disconnects every remembered tag and lets go of the service (on logout). */
    fun release() {
        for (mac in devices.keys) {
            disconnect(mac)
        }
        devices.clear()
        service = null
    }

    companion object {
        private val instance = BluetoothHelper()

        fun getInstance(): BluetoothHelper = instance

        fun getMacExtra(): String = BleService.EXTRA_MAC
        fun getRssiExtra(): String = BleService.EXTRA_RSSI
        fun getDisconnectAction(): String = BleService.ACTION_GATT_DISCONNECTED
        fun getRssiAction(): String = BleService.ACTION_RSSI
        fun getDataAction(): String = BleService.ACTION_DATA_AVAILABLE
        fun getRemoveAction(): String = BleService.ACTION_DEVICE_REMOVED
        fun getAlarmAction(): String = BleService.ACTION_ALARM
        fun getAlertAction(): String = BleService.ACTION_ALERT
        fun getResetAction(): String = BleService.ACTION_RESET
        fun getStatusAction(): String = BleService.ACTION_STATUS
    }
}

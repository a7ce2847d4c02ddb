package app.device

import android.app.Activity
import android.content.Context

/**
 * Gives the device layer its context: MainActivity attaches itself when it starts.
 */
class DeviceManager private constructor() {
    var context: Context? = null
        private set

    fun attach(activity: Activity) {
        context = activity.applicationContext
    }

    companion object {
        private val instance = DeviceManager()

        fun getInstance(): DeviceManager = instance
    }
}

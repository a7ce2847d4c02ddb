/*
 * Turns the result of each push SDK operation into one log line. The four callbacks pass report()
 * the operation's name and its value as text, and report() adds the request's sequence number and
 * picks the log level from the error code.
 */
package push

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushMessage

/**
 * Handles the results of the push SDK's tag, alias and mobile number operations: each is logged,
 * failures as errors.
 */
class TagAliasHelper private constructor() {
    fun onAliasOperatorResult(context: Context, message: JPushMessage) {
        report("alias", message, message.alias)
    }

    fun onTagOperatorResult(context: Context, message: JPushMessage) {
        // Tags are logged through the set's toString. When the set is absent, the safe call yields
        // null, which the template prints as "null".
        report("tags", message, message.tags?.toString())
    }

    fun onCheckTagOperatorResult(context: Context, message: JPushMessage) {
        report("check tag", message, "${message.checkTag}=${message.tagCheckStateResult}")
    }

    fun onMobileNumberOperatorResult(context: Context, message: JPushMessage) {
        report("mobile number", message, message.mobileNumber)
    }

    /**
     * An alias result with sequence 3, value "kid" and error code 0 logs "alias #3: kid ok" at
     * info level. Any non-zero code, such as 1, logs "alias #3: kid failed, error 1" at error
     * level.
     */
    private fun report(operation: String, message: JPushMessage, value: String?) {
        val text = "$operation #${message.sequence}: $value"
        if (message.errorCode == 0) {
            Log.i(TAG, "$text ok")
        } else {
            Log.e(TAG, "$text failed, error ${message.errorCode}")
        }
    }

    companion object {
        private const val TAG = "TagAliasHelper"
        private val instance = TagAliasHelper()

        fun getInstance(): TagAliasHelper = instance
    }
}

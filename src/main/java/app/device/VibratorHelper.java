package app.device;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the phone in a pattern (repeating from the given index, or -1 for once) and stops it.
 */
public final class VibratorHelper {
    private VibratorHelper() {
    }

    public static void vibrate(Activity activity, long[] pattern, int repeat) {
        vibrator(activity).vibrate(pattern, repeat);
    }

    public static void cancel(Activity activity) {
        vibrator(activity).cancel();
    }

    private static Vibrator vibrator(Activity activity) {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }
}

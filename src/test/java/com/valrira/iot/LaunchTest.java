/*
 * Drives the launch flow. The launcher activity waits out its splash, then opens the intro, the
 * login screen or the main screen. The choice depends on a stored intro flag and on a stored
 * token, which the launcher checks with the server. launch is the shared entry point, and screen
 * reads the class name an intent targets.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valrira.iot.activity.LauncherActivity;
import com.valrira.iot.activity.LoginActivity;
import com.valrira.iot.activity.MainActivity;
import com.valrira.iot.activity.MyAppIntro;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import util.KeyValueStore;

public class LaunchTest extends AppTestCase {
    /** Starts the launcher as the home screen does and runs its three-second splash. */
    static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valrira.iot", LauncherActivity.class.getName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Advancing the main looper by three seconds runs the splash's delayed step, after which
        // the next screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return launcher;
    }

    static String screen(Intent intent) {
        // This throws for an intent without an explicit component, because getComponent is then
        // null.
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensTheIntro() {
        Activity launcher = launch();
        assertEquals(MyAppIntro.class.getName(), screen(nextStartedActivity()));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void leavingTheIntroByDoneOrSkipStoresTheFlagAndOpensTheLauncher() {
        for (String exit : new String[]{"skip", "done"}) {
            // The flag is cleared on every pass, so each exit starts from the state of a first
            // launch.
            KeyValueStore.getInstance().remove("appIntro", true);
            MyAppIntro intro = Robolectric.buildActivity(MyAppIntro.class).setup().get();
            if (exit.equals("done")) {
                // Next on the first two slides, Done on the third
                for (int i = 0; i < 3; i++) {
                    intro.getWindow().getDecorView().findViewWithTag("next").performClick();
                    // Idling after each click lets the work posted by that tap finish before the
                    // next button is looked up.
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } else {
                intro.getWindow().getDecorView().findViewWithTag("skip").performClick();
            }
            assertTrue(exit, KeyValueStore.getInstance().getBoolean("appIntro"));
            assertEquals(exit, LauncherActivity.class.getName(), screen(nextStartedActivity()));
            assertTrue(exit, intro.isFinishing());
        }
    }

    @Test
    public void withTheFlagAndNoTokenTheSplashGoesToLogin() {
        KeyValueStore.getInstance().putBoolean("appIntro", true);
        Activity launcher = launch();
        assertEquals(LoginActivity.class.getName(), screen(nextStartedActivity()));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theSplashChecksAStoredTokenWithTheServer() throws Exception {
        KeyValueStore.getInstance().putBoolean("appIntro", true);
        // After sign-up the splash's check with the server passes. The reply arrives
        // asynchronously, so the test waits for the launcher to finish.
        signUp(newMobile(), "secret1");
        Activity launcher = launch();
        await(launcher::isFinishing);
        assertEquals(MainActivity.class.getName(), screen(nextStartedActivity()));

        // A token the server does not know leads to login, with the logout extra set to true.
        KeyValueStore.getInstance().putString("token", "unknown");
        launch();
        Intent[] next = new Intent[1];
        // The intent is polled into an array element because the lambda cannot assign a local
        // variable.
        await(() -> (next[0] = nextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), screen(next[0]));
        assertTrue(next[0].getBooleanExtra("logout", false));
    }
}

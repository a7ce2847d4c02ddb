package com.valrira.iot;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.Utils;
import com.valrira.iot.activity.MainActivity;
import com.valrira.iot.model.Sms;
import com.valrira.iot.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.device.ApiClient;
import server.OssServer;
import server.RestServer;
import util.KeyValueStore;

/**
 * Runs the app in Robolectric against the REST and object store stand-ins, which start once in each
 * Robolectric sandbox and are found through the settings the app reads (iot.api.url,
 * iot.oss.endpoint, iot.oss.url). The settings are JVM-wide, so each test points them at its own
 * sandbox's stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final AtomicInteger MOBILES = new AtomicInteger();
    protected static RestServer server;
    protected static OssServer oss;

    /** Before the sandbox's application starts, which builds the REST client; again before each test. */
    @BeforeClass
    public static void startServers() {
        if (server == null) {
            server = RestServer.start(0);
            oss = OssServer.start(0);
        }
        System.setProperty("iot.api.url", "http://localhost:" + server.getPort() + "/");
        System.setProperty("iot.oss.endpoint", "http://localhost:" + oss.getPort());
        System.setProperty("iot.oss.url", "http://localhost:" + oss.getPort() + "/");
    }

    @Before
    public void setUpDevice() {
        startServers();
        // the utility library initialises itself from a content provider, which Robolectric does
        // not start: hand it this test's application
        Utils.init(RuntimeEnvironment.getApplication());
        // a new process: no location known yet
        try {
            Field lastLocation = MainActivity.class.getDeclaredField("lastLocation");
            lastLocation.setAccessible(true);
            lastLocation.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // the device plays the app's tones: every data source is a short sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Lets the answers still on their way arrive in this test, not in the next one's start: runs
     * the main looper until it has stayed empty for a moment.
     */
    @After
    public void drainAnswers() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 3000;
        while (System.currentTimeMillis() - quietSince < 200 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds; answers come from the server's threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Picks a picture while the object store takes the upload in and never answers, and waits
     * until the screen runs again with that upload still open; then lets it fail and points the
     * uploads back at the stand-in.
     */
    protected static void pickWhileTheStoreHangs(Runnable pick) throws IOException {
        AtomicReference<Socket> upload = new AtomicReference<>();
        try (ServerSocket store = new ServerSocket(0)) {
            System.setProperty("iot.oss.endpoint", "http://localhost:" + store.getLocalPort());
            Thread hanging = new Thread(() -> {
                try (Socket taken = store.accept()) {
                    upload.set(taken);
                    while (taken.getInputStream().read() != -1) {
                        // the request comes in and no answer goes out
                    }
                } catch (IOException e) {
                    // closed below
                }
                upload.set(null);
            });
            hanging.start();
            pick.run();
            await(() -> upload.get() != null);
        } finally {
            Socket taken = upload.get();
            if (taken != null) {
                taken.close();
            }
            startServers();
        }
    }

    /** The text of the last toast, which the utility library shows in a view of its own. */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String newMobile() {
        return String.format(Locale.ROOT, "138%08d", MOBILES.incrementAndGet() + 1000L * (System.nanoTime() % 100000));
    }

    protected static String md5(String password) {
        return EncryptUtils.encryptMD5ToString(password).toUpperCase(Locale.ROOT);
    }

    /** Registers an account with the stand-in, logs it in and stores its token as the app does. */
    protected static User signUp(String mobile, String password) throws IOException {
        ApiClient client = ApiClient.Companion.getInstance();
        client.getGateApi().sendSms(new Sms(mobile, "register_code")).execute();
        User user = new User();
        user.setMobile(mobile);
        user.setSmsCaptcha(server.getSmsCode(mobile, "register_code"));
        user.setPassword(md5(password));
        client.getUserApi().register(user).execute();
        User loggedIn = client.getUserApi().login(user).execute().body().getResult();
        KeyValueStore.getInstance().putString("token", loggedIn.getToken());
        return loggedIn;
    }
}

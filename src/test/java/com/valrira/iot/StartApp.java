package com.valrira.iot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valrira.iot.activity.MyAppIntro;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: boots MainApp, opens the launcher as the home screen does, lets the splash
 * run and prints each screen it reaches (a first start passes the intro with Next and Done).
 * Run alone: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {
    @Test
    public void start() {
        System.out.println("Screen: " + LaunchTest.launch().getLocalClassName());
        Intent next = nextStartedActivity();
        if (next != null && MyAppIntro.class.getName().equals(next.getComponent().getClassName())) {
            Activity intro = Robolectric.buildActivity(MyAppIntro.class, next).setup().get();
            System.out.println("Screen: " + intro.getLocalClassName());
            for (int i = 0; i < 3; i++) {
                intro.getWindow().getDecorView().findViewWithTag("next").performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Screen: " + LaunchTest.launch().getLocalClassName());
            next = nextStartedActivity();
        }
        System.out.println("Screen reached: " + (next == null ? "none" : next.getComponent().getShortClassName()));
    }
}

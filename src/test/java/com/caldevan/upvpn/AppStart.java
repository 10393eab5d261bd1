/*
 * Drives the splash screen until it starts another activity or ten seconds pass, builds that
 * activity from the intent it was started with, and prints which screen was reached, the text of
 * its visible text views and the latest toast.
 */
package com.caldevan.upvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, run by the README's start command (its name keeps it out of the test run):
 * SplashScreen under Robolectric against the panel stand-in, then the screen it reaches.
 */
public class AppStart extends AppHarness {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        Intent next = null;
        // Each pass runs 100 ms of the main looper's clock and then sleeps 20 ms of real time, so
        // both delayed posts and replies arriving from the network thread get their turn.
        while (next == null && System.currentTimeMillis() < end) {
            idleFor(100);
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        // With no activity started in time, the splash screen itself is printed.
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // A view that isn't visible hides its whole subtree, so the recursion stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in parentheses, so empty input fields still show
            // what they are for.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

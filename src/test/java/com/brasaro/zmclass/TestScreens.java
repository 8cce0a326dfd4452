package com.brasaro.zmclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.brasaro.zmclass.common.PreferenceUtils;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts screens the way the app hands them on, and waits for the stand-in server's replies. */
public class TestScreens {

    /** Forgets the prefs instance an earlier test's application left cached. */
    public static void reset() throws Exception {
        Field prefs = PreferenceUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Field livePrefs = com.brasaro.zmlive.util.LiveAccountUtils.class.getDeclaredField("preferences");
        livePrefs.setAccessible(true);
        livePrefs.set(null, null);
    }

    public static void login(String token) {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "access_token", token);
    }

    /** The launcher activity of the manifest, followed to the screen it reaches. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts the activity the intent names; a screen that finishes at once hands on to the one it started. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (activity.isFinishing() && next != null) return start(shadowOf(activity).getNextStartedActivity());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the next screen the activity asked for. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        return start(intent);
    }

    /** Runs the main looper until the condition holds (replies come on background threads). */
    public static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}

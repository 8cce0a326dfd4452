/*
 * Helpers that put the app into a known state and move between screens as a user would. reset
 * clears static caches and reseeds the server, and loginAs stores a real server token. start and
 * next build activities from recorded intents and skip screens that forward at once. waitFor pumps
 * the main looper until background replies have been shown. Tests call reset first, then log in
 * before building any screen that needs the token.
 */
package com.brasaro.zmclass;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.RuntimeEnvironment;

import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.utils.ActivityStack;
import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts screens the way the app hands them on, and waits for the stand-in server's replies. */
public class TestScreens {

    /**
     * Forgets what an earlier test's screens left behind (cached prefs instances, EventBus
     * subscribers, the activity stack), and starts the stand-in server afresh from its seed data.
     */
    public static void reset() throws Exception {
        // The static fields are found by name. If one is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails in setUp.
        Field prefs = PreferenceUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Field livePrefs = com.brasaro.zmlive.util.LiveAccountUtils.class.getDeclaredField("preferences");
        livePrefs.setAccessible(true);
        livePrefs.set(null, null);
        // Nulling EventBus's default instance makes the next getDefault build a new bus, dropping
        // subscribers registered by earlier tests' activities.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ActivityStack.activities.clear();
        // start reuses a server already running in this JVM; the reset call then restores its seed
        // data.
        TestServer.start();
        TestServer.control("POST", "/control/reset", null);
    }

    public static void login(String token) {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "access_token", token);
    }

    /** Logs in with a password at the server and stores the token as the app does; returns it. */
    public static String loginAs(String tel, String password) throws Exception {
        // The query string is not URL-encoded, so tel and password must need no escaping. The
        // reply's token_type and access_token are joined by one space; that is the form stored and
        // later sent as Authorization.
        com.google.gson.JsonObject data = TestServer.control("POST", "/api/login/pwdsave?tel=" + tel + "&password=" + password, null)
                .getAsJsonObject().getAsJsonObject("data");
        String token = data.get("token_type").getAsString() + " " + data.get("access_token").getAsString();
        login(token);
        return token;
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
            // A screen that finished itself during setup and started another is skipped;
            // getNextStartedActivity consumes its intent before recursing. A finished screen that
            // started nothing is still returned.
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

    /** Enters a class as a course row does: the permissions granted, the first-time notice confirmed. */
    public static ActivityController<LivePlayActivity> enterClass(String course, String token) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these before setup keeps the screen from asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, LivePlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("courseHashId", course)
                .putExtra("zmlive_access_token", token);
        ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        // R here is the live module's, so ok_bt names its notice button. If no dialog is showing,
        // nothing is clicked.
        if (notice != null && notice.isShowing()) notice.findViewById(R.id.ok_bt).performClick();
        return controller;
    }

    /** The first view with this id in any window on screen (activity, popups, dialogs). */
    public static View onScreen(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Root views are searched in the order WindowManagerGlobal lists them. A match that is not
        // shown is passed over, and null means no match is visible.
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    /** Runs the main looper until the condition holds (replies come on background threads). */
    public static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. Each round idles the main looper so callbacks posted by background
        // replies run, then checks the condition and sleeps 20 ms. An exception from the condition
        // ends the wait at once.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}

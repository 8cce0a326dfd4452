/*
 * Drives the home screen's profile tab and the screens it opens under Robolectric, checking
 * results in both the views and the test server's stored state. Each test starts from setUp's
 * reset. Then openProfileTab logs in at the server, stores the token and a phone number in prefs,
 * builds HomeActivity and taps the tab; the token field it sets is what get() later sends. Server
 * replies arrive on background threads, so view checks go through TestScreens.waitFor. serverUser
 * and get read the server directly to confirm what the app sent.
 */
package com.brasaro.zmclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmclass.activity.HomeActivity;
import com.brasaro.zmclass.activity.user.EditDetailActivity;
import com.brasaro.zmclass.activity.user.StudentHandBookAcitivity;
import com.brasaro.zmclass.activity.user.WebchatActivity;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.http.ApiConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs H9–H11: the profile tab, its menu and the student handbook, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * The seed user's phone number. Every login uses it, but the number the tab shows comes from
     * whatever openProfileTab stores under the "tel" pref.
     */
    private static final String TEL = "13800000001";
    /**
     * Set by openProfileTab from the login reply and sent by get(), so get() must only run after
     * the tab has been opened.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestScreens.reset();
    }

    /** A user logged in with the server's token (as the login screen stores it) opens the profile tab. */
    private ActivityController<HomeActivity> openProfileTab(String storedTel) throws Exception {
        // Login and the "tel" pref are both written before the activity is built, so whatever the
        // activity reads when it is created already sees them.
        token = TestScreens.loginAs(TEL, "abc12345");
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "tel", storedTel);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // setup() has already run create, start and resume, so the tab can be clicked at once. The
        // controller is returned so a test can pause and resume it.
        home.get().findViewById(R.id.tab_my).performClick();
        return home;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Takes the first entry of the users array from /control/state; the tests treat that entry as
     * the logged-in seed user.
     */
    private static JsonObject serverUser() throws Exception {
        return TestServer.control("GET", "/control/state", null).getAsJsonObject()
                .getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /**
     * Copies the body in 8 KB chunks until read returns -1. getInputStream throws on an error
     * status, so a failed request fails the test. The red-dot test calls this only for the
     * request's effect on the server.
     */
    private byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", token);
        try (InputStream in = connection.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void profileTabShowsServerNicknameAndMaskedPhone() throws Exception {
        // With the stored number 13800000001, the tab keeps the first three and last four digits
        // and replaces the middle four: 138 + **** + 0001.
        Activity home = openProfileTab(TEL).get();
        TestScreens.waitFor("the nickname", () -> text(home, R.id.username).equals("小明"));
        assertEquals("138****0001", text(home, R.id.tel));
    }

    @Test
    public void shortStoredPhoneIsLeftUnmasked() throws Exception {
        // A seven-digit stored number is too short for that 3+4+4 split, and the tab then shows an
        // empty string.
        Activity home = openProfileTab("1380000").get();
        TestScreens.waitFor("the nickname", () -> text(home, R.id.username).equals("小明"));
        assertEquals("", text(home, R.id.tel));
    }

    @Test
    public void redDotFollowsRatingStatus() throws Exception {
        ActivityController<HomeActivity> home = openProfileTab(TEL);
        View redDot = home.get().findViewById(R.id.timer_view).findViewById(R.id.tv_redtext);
        // The test relies on the resume to ask the server for rating status again; before any
        // report is read, the seed data makes the dot appear.
        home.pause().resume();
        TestScreens.waitFor("the red dot", () -> redDot.getVisibility() == View.VISIBLE);

        // The user reads every new course report, then comes back to the tab.
        for (JsonElement course : TestServer.control("GET", "/control/state", null).getAsJsonObject().getAsJsonArray("courses")) {
            get(ApiConfig.baseUrl + "/api/course/apparise?hash_id=" + course.getAsJsonObject().get("hash_id").getAsString());
        }
        // The report GETs above changed the server's state. Resuming again makes the tab query it
        // anew, and the dot must then be GONE, not merely INVISIBLE.
        home.pause().resume();
        TestScreens.waitFor("the red dot to go", () -> redDot.getVisibility() == View.GONE);
    }

    @Test
    public void editedNicknameReachesServerAndTab() throws Exception {
        Activity home = openProfileTab(TEL).get();
        home.findViewById(R.id.edit_user).performClick();
        Activity edit = TestScreens.next(home);
        assertEquals(EditDetailActivity.class, edit.getClass());
        View nicknameItem = edit.findViewById(R.id.nickname_item);
        // The row's value is filled in from the server, so the dialog is opened only after the row
        // shows the current nickname.
        TestScreens.waitFor("the current nickname", () -> ((TextView) nicknameItem.findViewById(R.id.desc_text_item)).getText().toString().equals("小明"));

        nicknameItem.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.zmui_dialog_edit_input);
        assertEquals("小明", input.getText().toString());
        input.setText("小明同学");
        dialog.findViewById(R.id.zmui_dialog_btn_ok).performClick();

        // Home is neither paused nor resumed here, so the new nickname must reach the tab while
        // the edit screen is on top. The server's copy is checked as well.
        TestScreens.waitFor("the tab's nickname", () -> text(home, R.id.username).equals("小明同学"));
        assertEquals("小明同学", serverUser().get("nickname").getAsString());
    }

    @Test
    public void pickedAvatarIsStoredOnServer() throws Exception {
        Activity home = openProfileTab(TEL).get();
        home.findViewById(R.id.edit_user).performClick();
        Activity edit = TestScreens.next(home);
        edit.findViewById(R.id.avatar_item).performClick();
        // The picker intent is only recorded, never run, so the test plays the picker's part
        // below.
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.intent.getComponent().getClassName());

        // The picture is downloaded from the server, written to the app cache and wrapped in a
        // LocalMedia with its real path. That is the form PictureSelector.putIntentResult packs
        // into the result the edit screen receives.
        byte[] image = get(ApiConfig.baseUrl + "/img/picked-photo.png");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(file.toPath(), image);
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        // Once the server's imgurl points under /uploads/, the stored file is fetched and must
        // match the picked bytes exactly.
        TestScreens.waitFor("the upload", () -> serverUser().get("imgurl").getAsString().contains("/uploads/"));
        assertArrayEquals(image, get(serverUser().get("imgurl").getAsString()));
    }

    @Test
    public void courseHistoryLoadsTheNextPageAtTheEnd() throws Exception {
        // Adds eight history entries for the test user before login, so the list holds more than
        // one page.
        TestServer.control("POST", "/control/history", "{\"tel\":\"" + TEL + "\",\"count\":8}");
        Activity home = openProfileTab(TEL).get();
        home.findViewById(R.id.timer_view).performClick();
        Activity history = TestScreens.next(home);
        RecyclerView list = history.findViewById(R.id.course_listen_recyclerview);
        // a header, ten rows of the fourteen finished courses, a footer
        TestScreens.waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        // the user drags to the end twice before the next page has come: it is added once
        drag(list);
        drag(list);
        TestScreens.waitFor("the second page", () -> list.getAdapter().getItemCount() == 16);
        // A duplicate request from the second drag could land late, so the test waits half a
        // second, drains the main looper and checks that the count is still 16: a header, fourteen
        // rows and a footer.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, list.getAdapter().getItemCount());
    }

    /** A finger drags the list a long way up and lifts without a fling. */
    private static void drag(View list) {
        // The gesture is a down near the bottom, then a 100-pixel move that starts the drag, then
        // a jump far above the list. The same position is repeated at 900 and 1000 ms, so the
        // release has almost no velocity and the list scrolls to its end without flinging.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, -10000f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, -10000f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, -10000f, 0));
    }

    @Test
    public void shareAndCallStartTheirScreens() throws Exception {
        HomeActivity home = openProfileTab(TEL).get();
        home.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // platformUrl was set by TestServer to the server's URL plus a slash, so the shared text
        // must name the test server's address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ApiConfig.platformUrl));

        home.findViewById(R.id.feedback_view).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Robolectric never answers a permission request, so the test grants the permission first,
        // letting any check inside the handler pass, then calls the result callback itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The handler opens a popup window, not an activity. Its number text and the call button's
        // ACTION_CALL data both use 13000000000.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("13000000000", ((TextView) popup.findViewById(R.id.tv_pop_callPhoneNum)).getText().toString());
        popup.findViewById(R.id.btn_pop_callPhone).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13000000000", call.getDataString());

        // with the permission held, the row opens the popup without asking
        home.findViewById(R.id.feedback_view).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void wechatQrIsSavedThenWechatOpens() throws Exception {
        Activity home = openProfileTab(TEL).get();
        home.findViewById(R.id.webchat_view).performClick();
        Activity webchat = TestScreens.next(home);
        assertEquals(WebchatActivity.class, webchat.getClass());
        ImageView qr = webchat.findViewById(R.id.webchat_image);
        TestScreens.waitFor("the QR image", () -> qr.getDrawable() != null);

        webchat.findViewById(R.id.webchat_save).performClick();
        // The test waits for WeChat's launch, an intent to package com.tencent.mm, and then
        // expects the saved file to be in place.
        TestScreens.waitFor("WeChat", () -> shadowOf(webchat).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(webchat).getNextStartedActivity().getComponent().getPackageName());
        // Exactly one file must be in the public Pictures folder, with the same bytes as the
        // server's qrcode.png.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(get(ApiConfig.baseUrl + "/img/qrcode.png"), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void handbookScreenShowsTheBundledPdf() throws Exception {
        Activity handbook = TestScreens.start(new Intent(RuntimeEnvironment.getApplication(), StudentHandBookAcitivity.class));
        assertEquals("学生操作手册", text(handbook, R.id.tv_title));
        // the bundled document's first page covers the top of the viewer
        View pdfView = handbook.findViewById(R.id.pdfView);
        Bitmap shown = Bitmap.createBitmap(pdfView.getWidth(), pdfView.getHeight(), Bitmap.Config.ARGB_8888);
        pdfView.draw(new Canvas(shown));
        // NATIVE graphics mode makes drawing give real pixels. The pixel at mid-width, one row
        // from the top, must be white.
        assertEquals(Color.WHITE, shown.getPixel(pdfView.getWidth() / 2, 1));
    }
}

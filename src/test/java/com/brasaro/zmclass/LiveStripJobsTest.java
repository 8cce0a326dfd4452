/*
 * Covers the classroom's video strip, its reactions to teacher events, and the network and error
 * reports the app sends. Tests enter the live course with the device's microphone feature on or
 * off and wait for the join log. They then drive teacher actions through POSTs to
 * /control/rooms/<course>/<action>, and add classmates as extra socket.io clients. Results are
 * read from strip cells laid out at 1200×300, from toasts, from server logs filtered by user and
 * field, and through reflection on private fields of the TRTCCloud instance the activity holds
 * statically. Timed behaviour is reached by advancing Robolectric's main looper clock inside
 * waits.
 */
package com.brasaro.zmclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The live classroom's video strip, the teacher's events, the network and error reports (L5, L6,
 * L10), in a live class entered as the course list enters it; the stand-in server is the teacher.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStripJobsTest {
    private static final String COURSE = "c1001lv";
    private ActivityController<LivePlayActivity> controller;
    private LivePlayActivity screen;
    /**
     * Socket of the latest extra user opened by login; tearDown closes it.
     */
    private Socket other;

    @Before
    public void setUp() throws Exception {
        TestScreens.reset();
    }

    @After
    public void tearDown() {
        // The socket is closed before the activity is destroyed, and the looper is then idled so
        // work posted during destroy runs before the next test.
        if (other != null) other.close();
        if (controller != null && !screen.isDestroyed()) controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    private void enterLiveClass(boolean microphone) throws Exception {
        String token = TestScreens.loginAs("13800000001", "abc12345");
        // Set before entering the class, so the microphone feature is already on or off when the
        // classroom starts audio.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, microphone);
        controller = TestScreens.enterClass(COURSE, token);
        screen = controller.get();
        TestScreens.waitFor("the join log", () -> logs("ding", "type", "3").size() > 0);
    }

    /** The server's stored logs of this kind from the user, with key = value. */
    private static JsonArray logs(String kind, String key, String value) throws Exception {
        JsonArray found = new JsonArray();
        for (JsonElement log : TestServer.control("GET", "/control/state", null).getAsJsonObject()
                .getAsJsonObject("logs").getAsJsonArray(kind)) {
            JsonObject entry = log.getAsJsonObject();
            // Values are compared as strings, so a numeric type 3 matches "3"; every entry scanned
            // must carry a user key.
            if (entry.get("user").getAsString().equals("u8f3a1c") && entry.get(key).getAsString().equals(value)) found.add(entry);
        }
        return found;
    }

    private static void teacher(String action, String json) throws Exception {
        TestServer.control("POST", "/control/rooms/" + COURSE + "/" + action, json);
    }

    /** A second socket.io user logging in to the class as the app does. */
    private void login(String hashId, String nickname) throws Exception {
        other = IO.socket(TestServer.start());
        // The login is emitted only after connect, with room_id 501, in the same form the app
        // uses.
        other.on(Socket.EVENT_CONNECT, args -> other.emit("login", "{\"hash_id\":\"" + hashId + "\",\"room_id\":501,\"nickname\":\"" + nickname + "\"}"));
        other.connect();
    }

    /** The strip's cell showing this nickname, as laid out on screen. */
    private View cell(String nickname) {
        RecyclerView strip = screen.findViewById(R.id.trtc_recyclerview);
        // Laid out wide enough that the first cells are children; a cell scrolled out of layout is
        // not found.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1200, 300);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View cell = strip.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.trtc_item_nickname)).getText().toString().equals(nickname)) return cell;
        }
        // Null when no laid-out cell shows the nickname, as for a user who is not on stage.
        return null;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** Lets the Robolectric clock run by this much while the condition is awaited. */
    private static void waitFor(String what, long seconds, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        TestScreens.waitFor(what, () -> {
            // Each poll first advances the clock by the given seconds, so timers such as a like's
            // removal or a five-minute report can fire; waiting longer advances the clock further.
            ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
            return condition.call();
        });
    }

    @Test
    public void aUserPutOnStageGetsACellThatShowsALike() throws Exception {
        enterLiveClass(true);
        login("u2b7d90", "小红");
        // Three users online once the classmate has joined, but the classmate has no strip cell
        // before being put on stage.
        TestScreens.waitFor("the classmate online", () -> LivePlayActivity.userInfoList.size() == 3);
        assertTrue(cell("小红") == null);

        teacher("permission", "{\"hash_id\":\"u2b7d90\",\"type\":\"plat\",\"value\":1}");
        TestScreens.waitFor("the classmate's cell", () -> cell("小红") != null);
        ViewGroup play = screen.findViewById(R.id.layout_play);
        // Child count before the like, so the floating like view can be seen being added and
        // removed.
        int views = play.getChildCount();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + screen.getPackageName() + "/" + R.raw.zan),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        teacher("im", "{\"hash_id\":\"u2b7d90\",\"type\":\"ZAN\",\"text\":\"1\"}");
        // A like for the classmate must set the cell's count to 1 and add exactly one view to
        // layout_play.
        TestScreens.waitFor("the like", () -> text(cell("小红"), R.id.trtc_item_zan).equals("1") && play.getChildCount() == views + 1);
        // Advancing one second per poll, the added like view must leave layout_play again.
        waitFor("the like gone to the cell", 1, () -> play.getChildCount() == views);
    }

    /** A field of the video SDK's stand-in: its listener, the streams it shows, the microphone. */
    private static Object trtc(String field) throws Exception {
        // Reads a private field by name from the TRTCCloud class on the activity's static
        // trtcCloud, for example listener, remoteViews, localView or localAudio.
        Field value = TRTCCloud.class.getDeclaredField(field);
        value.setAccessible(true);
        return value.get(LivePlayActivity.trtcCloud);
    }

    @Test
    public void aScrolledStripShowsALikeAndTheOwnMicrophoneStaysOnWhenTheScreenReturns() throws Exception {
        enterLiveClass(true);
        // Own microphone switched on first; the restart at the end checks that it stays on.
        teacher("permission", "{\"hash_id\":\"u8f3a1c\",\"type\":\"voice\",\"value\":1}");
        login("u2b7d90", "小红");
        TestScreens.waitFor("the classmate online", () -> LivePlayActivity.userInfoList.size() == 3);
        teacher("permission", "{\"hash_id\":\"u2b7d90\",\"type\":\"plat\",\"value\":1}");
        TestScreens.waitFor("the classmate's cell", () -> cell("小红") != null);

        RecyclerView strip = screen.findViewById(R.id.trtc_recyclerview);
        // Narrowing the strip to 100 px and scrolling to position 2 makes the like land on a cell
        // that was recycled by scrolling.
        strip.getLayoutParams().width = 100;
        strip.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + screen.getPackageName() + "/" + R.raw.zan),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        teacher("im", "{\"hash_id\":\"u2b7d90\",\"type\":\"ZAN\",\"text\":\"1\"}");
        // Reads the cell at position 2 through the layout manager, since cell() only looks at
        // laid-out children by nickname.
        TestScreens.waitFor("the like in the scrolled strip", () -> text(strip.getLayoutManager().findViewByPosition(2), R.id.trtc_item_zan).equals("1"));

        // A full pause, stop, restart and resume cycle; localAudio must still be true afterwards.
        controller.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        assertTrue((Boolean) trtc("localAudio"));
    }

    @Test
    public void anEnlargedTeacherHandedBackStopsTheStreamShownInTheBigView() throws Exception {
        enterLiveClass(true);
        ((TRTCCloudListener) trtc("listener")).onUserSubStreamAvailable("t5c0e11", true);
        // A MAX message with no hash_id enlarges the teacher, and the teacher's big stream must
        // get a remote view.
        teacher("im", "{\"type\":\"MAX\",\"text\":\"1\"}");
        TestScreens.waitFor("the teacher enlarged", () -> "讲师放大了 王老师 的画面".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((Map<?, ?>) trtc("remoteViews")).containsKey("t5c0e11/" + TRTCCloudDef.TRTCVideoStreamTypeBig));

        teacher("im", "{\"hash_id\":\"u8f3a1c\",\"type\":\"MAX\",\"text\":\"1\"}");
        TestScreens.waitFor("the own picture enlarged", () -> "讲师放大了 小明 的画面".equals(ShadowToast.getTextOfLatestToast()));
        // Enlarging the own picture must first remove the teacher's big-stream view.
        assertFalse(((Map<?, ?>) trtc("remoteViews")).containsKey("t5c0e11/" + TRTCCloudDef.TRTCVideoStreamTypeBig));
        TestScreens.waitFor("the own picture in the big view", () -> trtc("localView") == screen.findViewById(R.id.trtc_big_view));
    }

    @Test
    public void leavingRightAfterTheOwnPictureIsEnlargedLeavesTheCameraOff() throws Exception {
        enterLiveClass(true);
        teacher("im", "{\"hash_id\":\"u8f3a1c\",\"type\":\"MAX\",\"text\":\"1\"}");
        TestScreens.waitFor("the own picture enlarged", () -> "讲师放大了 小明 的画面".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
        // Waits 700 ms of real time, then runs the main looper before checking that the camera's
        // local view is null.
        Thread.sleep(700);
        ShadowLooper.idleMainLooper();
        assertEquals(null, trtc("localView"));
    }

    @Test
    public void theTeacherSwitchesTheMicrophoneOfOneAndOfAllAndZoomsTheBoard() throws Exception {
        enterLiveClass(true);
        View own = cell("小明");
        // The microphone icon in the own cell starts gone.
        assertEquals(View.GONE, own.findViewById(R.id.volume_max).getVisibility());

        teacher("permission", "{\"hash_id\":\"u8f3a1c\",\"type\":\"voice\",\"value\":1}");
        TestScreens.waitFor("the own microphone on", () -> cell("小明").findViewById(R.id.volume_max).getVisibility() == View.VISIBLE);
        assertEquals("讲师打开了 小明 的麦克风", ShadowToast.getTextOfLatestToast());

        teacher("platbatch", "{\"type\":\"voice\",\"status\":0}");
        // A batch voice switch with status 0 must turn the own microphone icon back to gone.
        TestScreens.waitFor("every microphone off", () -> cell("小明").findViewById(R.id.volume_max).getVisibility() == View.GONE);
        assertEquals("所有上台学员已静音", ShadowToast.getTextOfLatestToast());

        teacher("onoff", "{\"type\":\"boardscale\",\"status\":150}");
        TestScreens.waitFor("the board scale", () -> screen.findViewById(R.id.board_scale).isShown());
        // A boardscale status of 150 is shown as the text 150%.
        assertEquals("150%", ((TextView) screen.findViewById(R.id.board_scale)).getText().toString());

        teacher("feeowe", null);
        TestScreens.waitFor("the fee-owed notice", () -> "您的课时费已欠费，请及时缴费".equals(ShadowToast.getTextOfLatestToast()));
        // The fee-owed notice only shows a toast; it must not close the classroom.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void theClassOverEndsTheClassAndLeavesTheRoom() throws Exception {
        enterLiveClass(true);
        teacher("over", null);
        // The class-over event closes the activity; polling advances one second at a time until it
        // finishes.
        waitFor("the class closed", 1, () -> screen.isFinishing());
        assertEquals("老师已下课，即将退出直播间！", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        TestScreens.waitFor("the leave log", () -> logs("ding", "type", "4").size() > 0);
    }

    @Test
    public void aSecondLoginOfTheSameUserKicksTheFirst() throws Exception {
        enterLiveClass(true);
        // A second login with the same hash_id from another socket must kick this session out.
        login("u8f3a1c", "小明");
        waitFor("the first login closed", 1, () -> screen.isFinishing());
        assertEquals("您已被踢下线，请检查后重新登录", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        TestScreens.waitFor("the leave log", () -> logs("ding", "exit_type", "5").size() > 0);
        // The leave log must carry exit_type 5 and this socket kick reason.
        assertEquals("多端登录，被踢下线(socket)", logs("ding", "exit_type", "5").get(0).getAsJsonObject().get("exit_reason").getAsString());
    }

    @Test
    public void theNetworkReportReachesTheServerEveryFiveMinutes() throws Exception {
        enterLiveClass(true);
        // Advances five seconds per poll until the first packet report is stored.
        waitFor("the first report", 5, () -> logs("packets", "hash_id", "u8f3a1c").size() > 0);
        JsonObject report = logs("packets", "hash_id", "u8f3a1c").get(0).getAsJsonObject();
        assertEquals("1001", report.get("course_id").getAsString());
        // The report's room_id is 20501, while the socket login and the error report use 501.
        assertEquals("20501", report.get("room_id").getAsString());
        assertEquals("0.00", report.get("lost_percent").getAsString());
        assertTrue(report.get("desc").getAsString(), report.get("desc").getAsString().startsWith("上行丢包率:0, "));
        int reports = logs("packets", "hash_id", "u8f3a1c").size();
        // 299 s plus at least one 1 s poll takes the clock to at least five minutes past the
        // moment the first report was seen.
        ShadowLooper.idleMainLooper(299, TimeUnit.SECONDS);
        waitFor("the next report", 1, () -> logs("packets", "hash_id", "u8f3a1c").size() > reports);
    }

    @Test
    public void aMicrophoneThatCannotStartIsReportedToTheServer() throws Exception {
        // The device reports no microphone feature, so switching the voice on must fail.
        enterLiveClass(false);
        teacher("permission", "{\"hash_id\":\"u8f3a1c\",\"type\":\"voice\",\"value\":1}");
        // The failure must be stored as an error log of type 2.
        TestScreens.waitFor("the error report", () -> logs("errors", "type", "2").size() > 0);
        JsonObject report = logs("errors", "type", "2").get(0).getAsJsonObject();
        assertEquals("trtc错误-1302 --- 打开麦克风失败", report.get("contents").getAsString());
        assertEquals("1001", report.get("course_id").getAsString());
        assertEquals("501", report.get("room_id").getAsString());
    }
}

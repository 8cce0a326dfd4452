/*
 * Runs the live classroom screen end to end: each test logs in, enters a course as the course list
 * does, and then checks both the UI and the state the test server recorded. POSTs to the server's
 * control endpoints act as the teacher, for example starting the class, sending chat or expiring a
 * token. GETs of /control/rooms and /control/state read back what the app sent, such as room
 * members, entered users, chat and logs. Screen text is read by laying out a recycler list and
 * collecting every visible TextView's text, one per line, so assertions compare exact strings.
 * tearDown destroys the activity if a test did not, and waits for IM login status 3 before the
 * next test.
 */
package com.brasaro.zmclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.tencent.imsdk.TIMManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live classroom (L1-L4, L11), entered as the course list enters it, against the stand-in
 * server acting as the teacher.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassJobsTest {
    private ActivityController<LivePlayActivity> controller;
    private LivePlayActivity screen;

    @Before
    public void setUp() throws Exception {
        // Only the reset runs here; each test enters its own course, so tests may start as an
        // upcoming, ended or live class.
        TestScreens.reset();
    }

    @After
    public void tearDown() throws Exception {
        // The isDestroyed check skips tests that already destroyed the activity themselves.
        if (controller != null && !screen.isDestroyed()) controller.pause().stop().destroy();
        TestScreens.waitFor("the classroom left", () -> TIMManager.getInstance().getLoginStatus() == 3);
    }

    private void enter(String course) throws Exception {
        // Enters with the login token still valid.
        enter(course, false);
    }

    /** The course row's intent, with the permissions the user granted and the first-time notice confirmed. */
    private void enter(String course, boolean tokenExpired) throws Exception {
        String token = TestScreens.loginAs("13800000001", "abc12345");
        // The token is expired after login but before entering, so a join that succeeds afterwards
        // shows that the app renewed it.
        if (tokenExpired) TestServer.control("POST", "/control/token/expire", "{\"tel\":\"13800000001\"}");
        controller = TestScreens.enterClass(course, token);
        screen = controller.get();
    }

    private static JsonObject room(String course) throws Exception {
        // The room's stored state as JSON, with keys such as members, entered, chat and sockets.
        return TestServer.control("GET", "/control/rooms/" + course, null).getAsJsonObject();
    }

    private static boolean logged(String kind, int type) throws Exception {
        // Scans every stored log of the given kind for this test's user; logs name the user under
        // user or, failing that, hash_id.
        for (JsonElement log : TestServer.control("GET", "/control/state", null).getAsJsonObject()
                .getAsJsonObject("logs").getAsJsonArray(kind)) {
            JsonObject entry = log.getAsJsonObject();
            String user = entry.has("user") ? entry.get("user").getAsString() : entry.get("hash_id").getAsString();
            // A negative type matches any entry, so logged("hands", -1) accepts any hand log,
            // while logged("ding", 3) needs type 3.
            if (user.equals("u8f3a1c") && (type < 0 || entry.get("type").getAsInt() == type)) return true;
        }
        return false;
    }

    private void enterLiveClass() throws Exception {
        enter("c1001lv");
        // Waits for both the log of type 3 and the room's entered record, so chat and people tests
        // start with the student fully in the room.
        TestScreens.waitFor("the join log", () -> logged("ding", 3) && room("c1001lv").getAsJsonObject("entered").has("u8f3a1c"));
    }

    /** The texts of a list's rows as laid out on screen. */
    private static String rows(int id) {
        RecyclerView list = (RecyclerView) TestScreens.onScreen(id);
        // Returns an empty string while the list is not on screen, so a waitFor keeps polling
        // instead of failing.
        if (list == null) return "";
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        StringBuilder texts = new StringBuilder();
        // Children are visited in layout order, so the joined text follows the row order shown on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view drops its whole subtree, including visible children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass counts; each text is followed by a newline, which gives strings
        // like "row one\nrow two\n".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void enteringAnUpcomingClassCountsDownThenJoinsWhenTheTeacherStarts() throws Exception {
        enter("c1002up");
        TextView minutesLeft = (TextView) screen.findViewById(R.id.yugao_min);
        // The countdown field may show before it has a value, so the wait also needs non-empty
        // text.
        TestScreens.waitFor("the countdown", () -> minutesLeft.isShown() && minutesLeft.length() > 0);
        assertEquals("数学思维 第3讲", ((TextView) screen.findViewById(R.id.course_name)).getText().toString());
        int minutes = Integer.parseInt(minutesLeft.getText().toString());
        // Accepts 18 to 20 minutes, which allows for rounding and for time passing between the
        // server's start time and the check.
        assertTrue("minutes left: " + minutes, minutes >= 18 && minutes <= 20);
        TestScreens.waitFor("the login on the room socket", () -> room("c1002up").getAsJsonObject("members").has("u8f3a1c"));
        // Joining the room socket alone must not send the join log of type 3; that only comes once
        // the teacher starts.
        assertTrue(!logged("ding", 3));
        // Before the start, the strip holds a notice row followed by the student's own name and
        // nothing else.
        TestScreens.waitFor("the strip's notice", () -> rows(R.id.trtc_recyclerview).equals("准备就绪，准备开课\n小明\n"));

        TestServer.control("POST", "/control/rooms/c1002up/start", null);
        TestScreens.waitFor("the class", () -> !screen.findViewById(R.id.layout_yugao).isShown());
        TestScreens.waitFor("the join log", () -> logged("ding", 3) && room("c1002up").getAsJsonObject("entered").has("u8f3a1c"));
        assertTrue(!screen.findViewById(R.id.play_loading_layout).isShown());
        String strip = rows(R.id.trtc_recyclerview);
        // After the start, the strip must list the teacher and the student, and the notice row
        // must be gone.
        assertTrue(strip, strip.contains("李老师") && strip.contains("小明") && !strip.contains("准备"));
    }

    @Test
    public void anEndedClassShowsTheServerMessageAndAnExpiredTokenIsRenewed() throws Exception {
        enter("c1007fn");
        TestScreens.waitFor("the server's message", () -> screen.findViewById(R.id.log_text).isShown());
        assertEquals("本节课已结束", ((TextView) screen.findViewById(R.id.log_text)).getText().toString());
        // Destroyed here so the second entry does not overlap the first activity.
        controller.pause().stop().destroy();

        enter("c1001lv", true);
        TestScreens.waitFor("the join log", () -> logged("ding", 3));
    }

    @Test
    public void chatShowsTheHistoryAndMessagesSentAndReceived() throws Exception {
        // Posted before entering, so the message must arrive as chat history rather than as a live
        // message.
        TestServer.control("POST", "/control/rooms/c1001lv/im", "{\"type\":\"TEXT\",\"text\":\"同学们好\"}");
        enterLiveClass();
        TestScreens.waitFor("the history", () -> rows(R.id.im_recyclerview).contains("王老师 : 同学们好"));

        screen.findViewById(R.id.msg_show_btn).performClick();
        ((EditText) TestScreens.onScreen(R.id.msg_edit_input)).setText("老师好");
        TestScreens.onScreen(R.id.seed_msg).performClick();
        // The own message is shown with a "我" prefix instead of the user's nickname.
        TestScreens.waitFor("the own message in the list", () -> rows(R.id.im_recyclerview).contains("我 : 老师好"));
        JsonArray chat = room("c1001lv").getAsJsonArray("chat");
        // The message sent must be the last entry of the room's stored chat.
        assertEquals("老师好", chat.get(chat.size() - 1).getAsJsonObject().get("text").getAsString());

        TestServer.control("POST", "/control/rooms/c1001lv/im", "{\"type\":\"TEXT\",\"text\":\"请打开课本\"}");
        TestScreens.waitFor("the teacher's message", () -> rows(R.id.im_recyclerview).contains("王老师 : 请打开课本"));
    }

    @Test
    public void raisingTheHandReachesTheTeacher() throws Exception {
        enterLiveClass();
        screen.findViewById(R.id.hand_show_btn).performClick();
        // The progress bar is checked right after the click, before any reply from the server.
        assertTrue(screen.findViewById(R.id.hand_progressbar).isShown());
        TestScreens.waitFor("the hand at the server", () -> logged("hands", -1));
    }

    @Test
    public void thePeopleListFollowsWhoJoinsAndLeaves() throws Exception {
        enterLiveClass();
        screen.findViewById(R.id.people_show_btn).performClick();
        TextView count = (TextView) TestScreens.onScreen(R.id.online_num);
        // Two online at first: the teacher and this student.
        assertEquals("在线人数（2人）", count.getText().toString());
        assertTrue(rows(R.id.people_recyclerview).contains("王老师"));

        Socket classmate = IO.socket(TestServer.start());
        // Logs in after the socket connects, using the same login event and room_id 501 as the
        // app, so the classroom counts the classmate.
        classmate.on(Socket.EVENT_CONNECT, args -> classmate.emit("login", "{\"hash_id\":\"u2b7d90\",\"room_id\":501,\"nickname\":\"小红\"}"));
        classmate.connect();
        TestScreens.waitFor("the classmate in the list", () -> rows(R.id.people_recyclerview).contains("小红"));
        assertEquals("在线人数（3人）", count.getText().toString());

        classmate.close();
        // Closing the socket must remove the classmate from the list and bring the count back to
        // 2.
        TestScreens.waitFor("the classmate gone", () -> !rows(R.id.people_recyclerview).contains("小红"));
        assertEquals("在线人数（2人）", count.getText().toString());
    }

    @Test
    public void leavingSendsTheLeaveLogAndClosesTheSocket() throws Exception {
        enterLiveClass();
        screen.findViewById(R.id.exit_show_btn).performClick();
        // Confirming in the exit dialog must finish the activity straight away.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
        assertTrue(screen.isFinishing());
        // Destroying the activity is what must send the leave log of type 4 and drop the user's
        // socket from the room.
        controller.pause().stop().destroy();
        TestScreens.waitFor("the leave log", () -> logged("ding", 4));
        TestScreens.waitFor("the socket closed", () -> !room("c1001lv").getAsJsonObject("sockets").has("u8f3a1c"));
    }
}

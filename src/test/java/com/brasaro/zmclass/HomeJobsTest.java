/*
 * Exercises the home screen after login: the four tabs, the paged course list, what each course
 * row opens, the course report and the recordings list with its player. setUp resets shared state
 * and logs in, keeping the token. courseList launches home and waits for the first page. row
 * scrolls a position into view and lets the looper bind it before returning its item view. Started
 * activities are read from the launching activity's shadow, and screens opened from there are
 * taken with TestScreens.next.
 */
package com.brasaro.zmclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmclass.activity.HomeActivity;
import com.brasaro.zmclass.activity.learn.MoreVideoCheckActivity;
import com.brasaro.zmclass.activity.learn.VideoPlayBackActivity;
import com.brasaro.zmclass.activity.user.course.AppriseActivty;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home screen (H1), course list tab (H2), course rows (H3), course report (H4), recordings (H8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeJobsTest {

    private String token;
    private Activity home;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        TestScreens.reset();
        token = TestScreens.loginAs("13800000001", "abc12345");
    }

    /** The launcher reaches the home screen; its course list once the first page has come. */
    private RecyclerView courseList() throws Exception {
        home = TestScreens.launch();
        RecyclerView list = home.findViewById(R.id.course_whitelist_recyclerview);
        // More than one child means the header and at least one course row are bound, not just a
        // lone view.
        TestScreens.waitFor("the first page", () -> list.getAdapter() != null && list.getChildCount() > 1);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first is needed because only bound positions have a view holder. An unbound
        // position returns null, and reading itemView would then throw.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_course_list_title)).getText().toString();
    }

    @Test
    public void homeShowsFourTabsAfterLogin() {
        home = TestScreens.launch();
        assertEquals(HomeActivity.class, home.getClass());
        int[] tabs = {R.id.tab_course, R.id.tab_calendar, R.id.tab_word, R.id.tab_my};
        String[] labels = {"课程", "日历", "口令", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = home.findViewById(tabs[i]);
            assertEquals(labels[i], tab.getText().toString());
            assertTrue(tab.isShown());
        }
        assertTrue(home.findViewById(R.id.tab_course).isSelected());
        assertTrue(home.findViewById(R.id.course_whitelist_recyclerview).isShown());
    }

    @Test
    public void courseListShowsSeededCoursesPagesOnScrollAndSearchOpensTheWordTab() throws Exception {
        RecyclerView list = courseList();
        // header, 10 courses (live, upcoming soonest first, finished latest first), footer
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("英语口语 第5讲", title(list, 1));
        assertEquals("科学实验 预备课", title(list, 10));
        // Reaching the footer loads the next page. Two more courses give 14 items: header, 12
        // courses and footer.
        list.smoothScrollToPosition(11);
        TestScreens.waitFor("the second page", () -> list.getAdapter().getItemCount() == 14);
        assertEquals("英语口语 第2讲", title(list, 12));
        // The search entry switches to the word tab and shows the word field rather than opening
        // another screen.
        home.findViewById(R.id.search_course).performClick();
        assertTrue(home.findViewById(R.id.tab_word).isSelected());
        assertTrue(home.findViewById(R.id.course_word).isShown());
    }

    @Test
    public void courseRowsStartTheirScreens() throws Exception {
        RecyclerView list = courseList();
        // live, then an upcoming 大班课: both open the live classroom
        String[] live = {"c1001lv", "c1002up"};
        for (int i = 0; i < live.length; i++) {
            row(list, i + 1).findViewById(R.id.item_course_list_view).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(LivePlayActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(live[i], intent.getStringExtra("courseHashId"));
            assertEquals(token, intent.getStringExtra("zmlive_access_token"));
        }
        // a finished course on this list: no screen, a toast
        row(list, 7).findViewById(R.id.item_course_list_view).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("已下课", ShadowToast.getTextOfLatestToast());
        // the report entry of a finished course with a report
        row(list, 8).findViewById(R.id.ll_report).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppriseActivty.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1008fn", intent.getStringExtra("hash_id"));
    }

    /** On a device whose language writes decimals with a comma. */
    @Test
    @Config(qualifiers = "de-w360dp-h640dp")
    public void reportShowsStarsAttendanceAndMinutesFromTheServer() throws Exception {
        // Reaches the report through the same row and report entry as above, then takes the screen
        // that was started.
        row(courseList(), 8).findViewById(R.id.ll_report).performClick();
        screen = TestScreens.next(home);
        LinearLayout stars = screen.findViewById(R.id.ll_stars_container);
        // The five star views appear only once the report has loaded, so their count marks the end
        // of loading.
        TestScreens.waitFor("the report", () -> stars.getChildCount() == 5);
        int lit = 0;
        for (int i = 0; i < 5; i++) {
            // A star counts as lit when its drawable was created from the bright-star resource.
            if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.apprise_top_brightstar) lit++;
        }
        assertEquals(4, lit);
        assertEquals("正常出勤", ((TextView) screen.findViewById(R.id.tv_attendance)).getText().toString());
        // 4800 s online and 900 s at the board
        assertEquals("80分钟", ((TextView) screen.findViewById(R.id.tv_speakTime)).getText().toString());
        assertEquals("15分钟", ((TextView) screen.findViewById(R.id.tv_addperTime)).getText().toString());
    }

    @Test
    public void recordingsListListsEachRecordingAndOpensPlayback() throws Exception {
        // the row of a finished course with three recordings, as a list of type 2 hands it on
        JsonObject course = null;
        // The course JSON comes straight from the server, so the screen gets exactly what the app
        // would pass on, recordlist included.
        for (JsonElement c : TestServer.request("GET", "/api/course/list?page=1&pagesize=20", null, token)
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
            if (c.getAsJsonObject().get("hash_id").getAsString().equals("c1008fn")) course = c.getAsJsonObject();
        }
        // The course goes in as a JSON string extra. If c1008fn is not in the first 20 courses,
        // course stays null and toString throws.
        Activity recordings = TestScreens.start(new Intent(RuntimeEnvironment.getApplication(), MoreVideoCheckActivity.class)
                .putExtra("courseInfo", course.toString()));
        assertEquals("数学思维 第2讲", ((TextView) recordings.findViewById(R.id.tv_course_title)).getText().toString());
        assertEquals("李老师", ((TextView) recordings.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("90分钟", ((TextView) recordings.findViewById(R.id.tv_course_long)).getText().toString());
        RecyclerView list = recordings.findViewById(R.id.rl_back_list);
        // Idling lets the adapter bind its rows, so getChildAt then returns them in position
        // order.
        ShadowLooper.idleMainLooper();
        String[] titles = {"课程回放第一段", "课程回放第二段", "课程回放第三段"};
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }

        // Clicking the third recording must pass that recording's fileurl as course_path.
        list.getChildAt(2).performClick();
        Activity player = TestScreens.next(recordings);
        assertEquals(VideoPlayBackActivity.class, player.getClass());
        assertEquals(course.getAsJsonArray("recordlist").get(2).getAsJsonObject().get("fileurl").getAsString(),
                player.getIntent().getStringExtra("course_path"));
        assertEquals("数学思维 第2讲", ((TextView) player.findViewById(R.id.title)).getText().toString());
        ImageView start = player.findViewById(R.id.start);
        // The start button shows the pause drawable once playback is running.
        TestScreens.waitFor("playing", () -> shadowOf(start.getDrawable()).getCreatedFromResId() == R.drawable.video_click_pause_selector);
        // Back asks first; confirming leaves the player
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back alone must not finish the player; finishing happens only through the dialog's ok
        // button.
        assertFalse(player.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
        assertTrue(player.isFinishing());
    }
}

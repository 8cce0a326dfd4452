/*
 * Checks that a course word, typed on the home screen's word tab or on CourseWordActivity, starts
 * LivePlayActivity with the course hash id and the login token. setUp resets shared state and logs
 * in, and wordTab launches the home screen and switches tabs through a static button on
 * HomeActivity. The clipboard test also checks that the word screen stops taking copied text once
 * destroyed. The last test covers a blank word and an unknown word, neither of which may start
 * anything.
 */
package com.brasaro.zmclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;


import com.brasaro.zmclass.activity.HomeActivity;
import com.brasaro.zmclass.activity.learn.CourseWordActivity;
import com.brasaro.zmlive.activity.live.LivePlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** H7: a course word, typed on the home screen's word tab or on CourseWordActivity, opens the live class. */
@RunWith(RobolectricTestRunner.class)
public class CourseWordTest {

    private Activity screen;
    private String token;

    @Before
    public void setUp() throws Exception {
        TestScreens.reset();
        token = TestScreens.loginAs("13800000001", "abc12345");
    }

    private Activity wordTab() {
        screen = TestScreens.launch();
        assertEquals(HomeActivity.class, screen.getClass());
        // The word tab button is reached through a static field of HomeActivity rather than
        // findViewById.
        HomeActivity.courseWordButton.performClick();
        return screen;
    }

    private void assertLiveClassStarted(Activity from) throws Exception {
        // Peeking leaves the intent queued, so the following get returns that same intent.
        TestScreens.waitFor("live class", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1001lv", intent.getStringExtra("courseHashId"));
        // The token must be exactly the one issued at login in setUp.
        assertEquals(token, intent.getStringExtra("zmlive_access_token"));
    }

    @Test
    public void wordTabOpensLiveClass() throws Exception {
        Activity home = wordTab();
        ((EditText) home.findViewById(R.id.course_word)).setText("LV5K2");
        home.findViewById(R.id.goCourse).performClick();
        assertLiveClassStarted(home);
    }

    @Test
    public void wordScreenFillsCopiedWordAndOpensLiveClass() throws Exception {
        ActivityController<CourseWordActivity> controller = Robolectric.buildActivity(CourseWordActivity.class).setup();
        screen = controller.get();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The field must fill from the clipboard right after the copy, with no looper idling in
        // between.
        clipboard.setPrimaryClip(ClipData.newPlainText("word", "LV5K2"));
        assertEquals("LV5K2", ((EditText) screen.findViewById(R.id.course_word)).getText().toString());
        screen.findViewById(R.id.goCourse).performClick();
        assertLiveClassStarted(screen);
        // once the screen is gone, a later copy no longer reaches it
        controller.destroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("word", "EN6X9"));
        assertEquals("LV5K2", ((EditText) screen.findViewById(R.id.course_word)).getText().toString());
    }

    @Test
    public void emptyOrUnknownWordOpensNothing() throws Exception {
        Activity home = wordTab();
        ((EditText) home.findViewById(R.id.course_word)).setText("  ");
        home.findViewById(R.id.goCourse).performClick();
        assertEquals("请填写上课口令", ShadowToast.getTextOfLatestToast());
        assertEquals(true, home.findViewById(R.id.goCourse).isEnabled());

        ((EditText) home.findViewById(R.id.course_word)).setText("ZZ9Z9");
        home.findViewById(R.id.goCourse).performClick();
        // An unknown word is sent to the server, whose error comes back as a toast. The button
        // must be enabled afterwards and nothing may have started.
        TestScreens.waitFor("server message", () -> "课程口令不存在，请确认后重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, home.findViewById(R.id.goCourse).isEnabled());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

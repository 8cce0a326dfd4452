/*
 * Checks custom widgets directly, outside any user flow. It covers the labels and images the
 * layouts set on EditDetailActivity's rows, the pixels the report bar draws after its width
 * changes, and whether bare widgets draw without crashing. It also checks which changes ZMSwitch
 * reports to its listener. Some views are drawn into bitmaps under NATIVE graphics so the pixels
 * are real.
 */
package com.brasaro.zmclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaro.zmclass.activity.user.EditDetailActivity;
import com.brasaro.zmclass.activity.user.course.AppriseActivty;
import com.brasaro.zmui.view.ZMSwitch;
import com.brasaro.zmui.view.ZMUITabLayoutButton;
import com.brasaro.zmui.view.ZMUIViewLines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** W1 and W3: zmui widgets and the app's views show what their layout sets and what their callers change. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Before
    public void setUp() throws Exception {
        TestScreens.reset();
    }

    @Test
    public void settingRowsShowTheirLabelAndPicture() {
        ActivityController<EditDetailActivity> edit = Robolectric.buildActivity(EditDetailActivity.class).setup();
        View avatar = edit.get().findViewById(R.id.avatar_item);
        assertEquals("头像", ((TextView) avatar.findViewById(R.id.desc_item)).getText().toString());
        assertNotNull(((ImageView) avatar.findViewById(R.id.desc_img_item)).getDrawable());
        // The avatar row's left icon must be GONE, not just invisible.
        assertEquals(View.GONE, avatar.findViewById(R.id.icon_left_item).getVisibility());
        View nickname = edit.get().findViewById(R.id.nickname_item);
        assertEquals("昵称", ((TextView) nickname.findViewById(R.id.desc_item)).getText().toString());
        edit.destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportBarShowsItsSegmentAgainAndBareWidgetsDraw() {
        Activity report = TestScreens.start(new Intent(RuntimeEnvironment.getApplication(), AppriseActivty.class));
        ZMUIViewLines bar = report.findViewById(R.id.zmuilines1);
        // A negative width is set first and then 40. The top-left pixel must then differ from
        // #E0E0E0, so the second width is drawn again after the first.
        bar.setSpeakTopLineWidth(-1);
        bar.setSpeakTopLineWidth(40);
        assertNotEquals(Color.parseColor("#E0E0E0"), drawn(bar).getPixel(1, 1));
        // a layout that sets no divider widths or tab label
        View bareBar = new ZMUIViewLines(report);
        // Built from code, these widgets have no attributes; the test only needs draw to finish
        // without an exception.
        bareBar.layout(0, 0, 100, 20);
        drawn(bareBar);
        View bareTab = new ZMUITabLayoutButton(report);
        bareTab.layout(0, 0, 100, 20);
        drawn(bareTab);
    }

    @Test
    public void switchTellsOnlyRealChangesAndRedrawsWhenSetInCode() {
        ZMSwitch toggle = new ZMSwitch(RuntimeEnvironment.getApplication());
        // measure(0, 0) passes UNSPECIFIED for both sides, so the switch takes its own preferred
        // size.
        toggle.measure(0, 0);
        toggle.layout(0, 0, toggle.getMeasuredWidth(), toggle.getMeasuredHeight());
        List<Boolean> told = new ArrayList<>();
        toggle.setOnSwitchStateListener(told::add);
        // First the switch is set off in code, and tapping the right edge reports true. Setting it
        // off in code again is not reported. Tapping the left edge while it is already off is no
        // change and is not reported either, so only one true is recorded.
        toggle.setToggleState(false);
        tap(toggle, toggle.getWidth() - 1);
        toggle.setToggleState(false);
        tap(toggle, 1);
        assertEquals(Collections.singletonList(true), told);
        // Setting the state from code must invalidate the view so that it redraws.
        shadowOf(toggle).clearWasInvalidated();
        toggle.setToggleState(true);
        assertTrue(shadowOf(toggle).wasInvalidated());
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A down and an up at the same point and time, one pixel from the top, with no move between
     * them, read as a tap.
     */
    private static void tap(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }
}

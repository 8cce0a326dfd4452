package com.brasaro.zmclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaro.zmclass.activity.user.EditDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** W1: a row of the settings menus shows what its layout sets, read by the attribute indices SettingItemView uses. */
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
        assertEquals(View.GONE, avatar.findViewById(R.id.icon_left_item).getVisibility());
        View nickname = edit.get().findViewById(R.id.nickname_item);
        assertEquals("昵称", ((TextView) nickname.findViewById(R.id.desc_item)).getText().toString());
        edit.destroy();
    }
}

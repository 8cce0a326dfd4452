/*
 * Main screen after login. onCreate checks the stored token and wires the four tab views to
 * onClick, and showTab swaps fragments inside home_container. A tab's fragment is made by
 * createTab the first time that tab is chosen. The tabs array and current together record what has
 * been created and which tab is visible, and showTab keeps them in step with the fragment
 * transaction.
 */
package com.brasaro.zmclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.activity.login.LoginActivity;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.PreferenceUtils;
import com.brasaro.zmclass.course.CourseCalendarFragment;
import com.brasaro.zmclass.course.CourseListFragment;
import com.brasaro.zmclass.course.CourseWordFragment;
import com.brasaro.zmclass.course.MyFragment;

/**
 * 首页：课程、日历、口令、我的四个标签。没有登录时转到登录页。
 * The tab fragments are created once and then only shown or hidden, so each keeps its view and
 * its EventBus registration while the home screen lives.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static field set in onCreate to the tab_word view.
     */
    public static TextView courseWordButton;
    private final int[] tabIds = {R.id.tab_course, R.id.tab_calendar, R.id.tab_word, R.id.tab_my};
    /**
     * Indexed like tabIds; an entry stays null until that tab is first shown.
     */
    private final Fragment[] tabs = new Fragment[tabIds.length];
    /**
     * -1 means no tab is shown yet, so the first showTab call has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a stored token the activity finishes before setContentView, so no tab view or
        // fragment is ever created.
        if (TextUtils.isEmpty(PreferenceUtils.getString(this, "access_token"))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        courseWordButton = findViewById(R.id.tab_word);
        for (int id : tabIds) findViewById(id).setOnClickListener(this);
        showTab(0);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabIds.length; i++) {
            // The ids are distinct, so at most one index matches a click.
            if (tabIds[i] == view.getId()) showTab(i);
        }
    }

    private void showTab(int index) {
        // Tapping the visible tab again returns here, so no empty transaction is run.
        if (index == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && tabs[current] != null) transaction.hide(tabs[current]);
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] != null) transaction.add(R.id.home_container, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        // commitNow applies the hide, add and show at once, before the selected states below are
        // changed.
        transaction.commitNow();
        // Exactly one tab view ends up selected; for example, index 2 selects tab_word and clears
        // the other three.
        for (int i = 0; i < tabIds.length; i++) findViewById(tabIds[i]).setSelected(i == index);
        current = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0: return new CourseListFragment();
            case 1: return new CourseCalendarFragment();
            case 2: return new CourseWordFragment();
            case 3: return new MyFragment();
            default:
                // Only indexes outside 0 to 3 reach this; showTab then adds nothing for that
                // index.
                return null;
        }
    }
}

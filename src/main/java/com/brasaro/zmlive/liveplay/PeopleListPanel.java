/*
 * Builds the popup that lists the users in LivePlayActivity.userInfoList and shows how many there
 * are. createPopup inflates the layout, creates and styles the window only when none is passed in,
 * and binds a single adapter to the shared list. updateOnlineCount writes the list size into the
 * header. Both rely on the views found during the first createPopup call made with a null window.
 */
package com.brasaro.zmlive.liveplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.adapter.PeopleAdapter;
import com.brasaro.zmlive.util.ScreenUtil;

public class PeopleListPanel {
    Activity activity;
    RecyclerView peopleList;
    TextView onlineCountView;
    private PeopleAdapter peopleAdapter;

    public PeopleListPanel(Activity activity) {
        this.activity = activity;
    }

    public PeopleAdapter getPeopleAdapter() {
        return peopleAdapter;
    }

    public PopupWindow createPopup(PopupWindow peoplePopupWindow) {
        // Inflated on every call, but only attached and searched when a new window is created;
        // with a reused window the fields keep the views found the first time.
        View numberView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_live_people_list, null);
        if (peoplePopupWindow == null) {
            peoplePopupWindow = new PopupWindow(numberView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            peoplePopupWindow.setOutsideTouchable(true);
            peoplePopupWindow.setFocusable(true);
            peoplePopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
            peoplePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            peopleList = numberView.findViewById(R.id.people_recyclerview);
            onlineCountView = numberView.findViewById(R.id.online_num);
        }
        if (peopleAdapter == null) {
            peopleAdapter = new PeopleAdapter(activity, LivePlayActivity.userInfoList);
            peopleList.setLayoutManager(new LinearLayoutManager(activity));
            peopleList.setAdapter(peopleAdapter);
        }
        peoplePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity on dismiss.
                ScreenUtil.setWindowAlpha(activity, 1.0F);
            }
        });
        return peoplePopupWindow;
    }

    public void updateOnlineCount() {
        // Example: with 12 entries in userInfoList the header reads 在线人数（12人）.
        onlineCountView.setText("在线人数（" + LivePlayActivity.userInfoList.size() + "人）");
    }
}

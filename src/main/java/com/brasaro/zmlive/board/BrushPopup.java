/*
 * Builds and shows the brush settings popup with three lists: brush type, line thickness and
 * color. Given null, showPopup creates the PopupWindow and fills each list before handing it, with
 * the listener, window and host, to BrushTypeAdapter, BrushThinAdapter or ColorAdapter. Given the
 * window it returned earlier, it only tells the three adapters to refresh. Clicks on the popup's
 * root layout dismiss it, and every dismissal sets the activity background alpha to 1.0.
 * showPopupAtStatus places the window beside the board status icon.
 */
package com.brasaro.zmlive.board;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.adapter.BrushThinAdapter;
import com.brasaro.zmlive.adapter.BrushTypeAdapter;
import com.brasaro.zmlive.adapter.ColorAdapter;
import com.brasaro.zmlive.liveplay.LiveBoardController;
import com.brasaro.zmlive.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BrushPopup {

    private Activity activity;
    private ToolListener listener;

    private LiveBoardController host;

    public BrushPopup(Activity activity, LiveBoardController host, ToolListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.host = host;

    }


    /**
     * These adapters are assigned only when this instance builds its window, and the refresh path
     * in showPopup relies on all three being non-null.
     */
    private ColorAdapter colorAdapter;
    private BrushTypeAdapter brushAdapter;
    private BrushThinAdapter thinAdapter;


    RecyclerView colorView;
    RecyclerView brushView;
    RecyclerView thinView;


    /**
     * showPopup allocates each list right before its fill method runs; the fill methods only
     * append, so they need a non-null list.
     */
    private ArrayList<Map<String, Object>> colorItems;
    private ArrayList<Map<String, Object>> brushItems;
    private ArrayList<Map<String, Object>> thinItems;

    //颜色
    private void fillColorItems() {

        // Twelve entries, each with a "name" label and an ARGB int "color", added in grid order.
        HashMap temp = new HashMap<>();
        temp.put("name", "白");
        temp.put("color", 0xffffffff);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "浅灰");
        temp.put("color", 0xffa4a4a4);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "灰");
        temp.put("color", 0xff434448);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "黑");
        temp.put("color", 0xff000000);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "红");
        temp.put("color", 0xffff0000);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "橙");
        temp.put("color", 0xffffa500);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "黄");
        temp.put("color", 0xfff7d603);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "绿");
        temp.put("color", 0xff98cd46);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "浅蓝");
        temp.put("color", 0xff00d4d7);
        colorItems.add(temp);
        temp = new HashMap();
        temp.put("name", "蓝");
        temp.put("color", 0xff15a8ff);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "紫");
        temp.put("color", 0xff8b65cf);
        colorItems.add(temp);


        temp = new HashMap();
        temp.put("name", "粉");
        temp.put("color", 0xffff8589);
        colorItems.add(temp);


    }

    /**
     * Four thickness entries whose "thin" values are 10, 30, 50 and 80, each labeled with the same
     * number as a string.
     */
    private void fillThinItems() {
        HashMap temp = new HashMap();
        temp.put("name", "10");
        temp.put("thin", 10);
        thinItems.add(temp);


        temp = new HashMap();
        temp.put("name", "30");
        temp.put("thin", 30);
        thinItems.add(temp);
        temp = new HashMap();
        temp.put("name", "50");
        temp.put("thin", 50);
        thinItems.add(temp);


        temp = new HashMap();
        temp.put("name", "80");
        temp.put("thin", 80);
        thinItems.add(temp);


    }

    /**
     * Four brush entries with types 1, 4, 5 and 6, the same set that BoardPopup.updateToolIcon
     * handles.
     */
    private void fillBrushItems() {
        HashMap temp = new HashMap();
        temp.put("name", "铅笔");
        temp.put("type", 1);
        brushItems.add(temp);

        temp = new HashMap();
        temp.put("name", "直线");
        temp.put("type", 4);
        brushItems.add(temp);

        temp = new HashMap();
        temp.put("name", "空心椭圆");
        temp.put("type", 5);
        brushItems.add(temp);


        temp = new HashMap();
        temp.put("name", "空心矩形");
        temp.put("type", 6);
        brushItems.add(temp);


    }

    /**
     * Pass null first, then pass back the returned window. Each call inflates the layout, but only
     * a first call's view becomes the window content.
     */
    public PopupWindow showPopup(PopupWindow popupWindow) {

        LayoutInflater layoutInflater
                = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_live_board_brush, null);

        if (popupWindow == null) {

            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);


            // Being focusable and outside-touchable with a background lets outside taps and Back
            // dismiss the window.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // The anonymous click listener can only capture an effectively final local, and
            // popupWindow is reassigned above, so this copy is the one the listener and all three
            // adapters receive.
            PopupWindow finalPopupWindow = popupWindow;
/////////////画笔类型

            brushView = popupView.findViewById(R.id.brush_recyclerview);

            brushItems = new ArrayList<>();
            fillBrushItems();
            brushAdapter = new BrushTypeAdapter(activity, brushItems, listener, finalPopupWindow, host);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            brushView.setLayoutManager(linearLayoutManager);
            brushView.setAdapter(brushAdapter);
/////////////线条粗细
            thinView = popupView.findViewById(R.id.brush_thin_recyclerview);

            thinItems = new ArrayList<>();
            fillThinItems();
            thinAdapter = new BrushThinAdapter(activity, thinItems, listener, finalPopupWindow, host);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
            linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

            thinView.setLayoutManager(linearLayoutManager2);
            thinView.setAdapter(thinAdapter);

////////////////颜色

            colorView = popupView.findViewById(R.id.color_recyclerview);

            colorItems = new ArrayList<>();
            fillColorItems();
            colorAdapter = new ColorAdapter(activity, colorItems, listener, finalPopupWindow, host);
            // With four columns, the twelve colors fill three full rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);

            colorView.setLayoutManager(gridLayoutManager);
            colorView.setAdapter(colorAdapter);


            // Clicks that reach the root layout dismiss the window.
            popupView.findViewById(R.id.layout_live_live_board_brush).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalPopupWindow.dismiss();
                }
            });

        } else {
            // The window passed in must be one this instance built, because the three adapters are
            // assigned only in the branch above.
            colorAdapter.notifyDataSetChanged();
            brushAdapter.notifyDataSetChanged();
            thinAdapter.notifyDataSetChanged();

        }

        // Replaced on each call; dismissal sets the activity background alpha to 1.0 through
        // ScreenUtil.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                ScreenUtil.setBackgroundAlpha(activity, 1.0f);

            }
        });


        return popupWindow;


    }


    /**
     * Anchors to play_board_status with END gravity. The y offset comes from getStatusHeight.
     */
    public void showPopupAtStatus(PopupWindow popupWindow) {
        // Expects a window returned by showPopup; there is no null check here.
        int statusBarHeight = ScreenUtil.getStatusHeight(activity);

        popupWindow.showAtLocation((View) activity.findViewById(R.id.play_board_status), Gravity.END, 0, statusBarHeight);

    }

}

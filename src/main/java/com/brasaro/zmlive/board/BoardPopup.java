/*
 * Builds and shows the board's main tool popup and keeps the board status icon in step with the
 * current tool. On first use, showPopup creates the PopupWindow with a horizontal RecyclerView.
 * Its BoardBrushAdapter gets the six tool entries along with the listener, callback, window and
 * host. The caller keeps the returned window and passes it back on later calls, which only refresh
 * the adapter. showPopupAtStatus then places that window, and updateToolIcon reads the tool type
 * from host.boardController to update views found in the activity.
 */
package com.brasaro.zmlive.board;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.adapter.BoardBrushAdapter;
import com.brasaro.zmlive.liveplay.LiveBoardController;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.view.DotCicleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BoardPopup {
    String logTag = "BoardPopupUtil liveapp";
    private Activity activity;
    private ToolListener toolListener;

    private BoardCallback popupCallback;

    private LiveBoardController host;

    public BoardPopup(Activity activity, ToolListener listener, LiveBoardController host, BoardCallback callback) {
        this.activity = activity;
        this.toolListener = listener;
        this.host = host;
        this.popupCallback = callback;

    }


    /**
     * The adapter, recycler view and items are created once, in the first showPopup call that
     * receives null, and are reused after that.
     */
    private BoardBrushAdapter adapter;


    RecyclerView recyclerView;


    private ArrayList<Map<String, Object>> items;


    /**
     * Appends six entries, each a map holding a "name" label and an int "type", in list order;
     * items must already be allocated, which showPopup does just before calling this.
     */
    private void fillItems() {

        HashMap temp = new HashMap<>();
        temp.put("name", "铅笔");
        temp.put("type", 1);
        items.add(temp);

        temp = new HashMap<>();
        temp.put("name", "文本");
        temp.put("type", 11);
        items.add(temp);

        temp = new HashMap<>();
        temp.put("name", "框选");
        temp.put("type", 10);
        items.add(temp);

        temp = new HashMap<>();
        temp.put("name", "点选");
        temp.put("type", 9);
        items.add(temp);

        temp = new HashMap<>();
        temp.put("name", "手势缩放");
        temp.put("type", 12);
        items.add(temp);

        temp = new HashMap<>();
        temp.put("name", "拍照上传");
        temp.put("type", 31);
        items.add(temp);


    }


    /**
     * Pass null the first time to build the window, then pass the returned window back so the list
     * is not rebuilt. The layout is inflated on every call, but only a first call uses that view
     * as window content.
     */
    public PopupWindow showPopup(PopupWindow popupWindow) {

        LayoutInflater layoutInflater
                = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_live_board_main, null);

        if (popupWindow == null) {

            // Being focusable and outside-touchable with a non-null background lets a tap outside
            // or Back dismiss it.
            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


            recyclerView = popupView.findViewById(R.id.board_main_recyclerview);

            items = new ArrayList<>();
            fillItems();
            Log.e(logTag, "数据" + items.toString());

            adapter = new BoardBrushAdapter(activity, items, toolListener, popupCallback, popupWindow, host);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

        } else {
            // An existing window only has its adapter told to refresh; the items are not refilled.
            if (adapter != null) adapter.notifyDataSetChanged();
        }


        // Set again on each call, replacing the previous listener; on dismiss the activity
        // background alpha is set to 1.0 through ScreenUtil.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                ScreenUtil.setBackgroundAlpha(activity, 1.0f);

            }
        });


        return popupWindow;


    }


    /**
     * Acts only for tool types 1, 4, 5 and 6, and any other type leaves every view unchanged. For
     * example, type 5 shows the board_pen_dot icon, hides the text and box descriptions, and shows
     * the brush description in the brush color.
     */
    public void updateToolIcon() {
        int toolType = host.boardController.getToolType();

        // 1 铅笔, 4 直线, 5 空心椭圆, 6 空心矩形
        if (toolType == 1
                || toolType == 5
                || toolType == 6
                || toolType == 4
        ) {

            ((TextView) activity.findViewById(R.id.board_text_desc_text)).setText(14 + "");
            ((TextView) activity.findViewById(R.id.board_text_desc_text)).setTextColor(activity.getResources().getColor(R.color.board_brush_color));

            // Hiding these leaves the brush description, shown below, as the only visible one of
            // the three.
            activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
            activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);


            ((DotCicleView) activity.findViewById(R.id.board_brush_desc_color)).setPaintcolor(activity.getResources().getColor(R.color.board_brush_color));
            // The outer check already limits toolType to these four values, so exactly one case
            // runs.
            switch (toolType) {
                case 1:
                    ((ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_xu);

                    break;

                case 4:
                    ((ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_line);

                    break;
                case 5:
                    ((ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_dot);

                    break;
                case 6:
                    ((ImageView) activity.findViewById(R.id.play_board_status)).setImageResource(R.drawable.board_pen_rec);
                    break;
            }

            activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
        }


    }


    /**
     * Anchors to play_board_status with END gravity. The y offset comes from getStatusHeight.
     */
    public void showPopupAtStatus(PopupWindow popupWindow) {

        // Expects the window returned by showPopup; there is no null check here.
        int statusBarHeight = ScreenUtil.getStatusHeight(activity);
        popupWindow.showAtLocation((View) activity.findViewById(R.id.play_board_status), Gravity.END, 0, statusBarHeight);

    }

}

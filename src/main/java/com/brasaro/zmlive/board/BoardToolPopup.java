/*
 * Builds the whiteboard text-tool popup, which holds a horizontal row of four text sizes and a
 * four-column grid of twelve colours. Each entry is a map with a "name" and either a "size" or a
 * "color". On the first call createPopup inflates and wires a new popup. When handed that popup
 * again, it only notifies the adapters, so the caller must keep the returned PopupWindow and pass
 * it back. showPopup places the popup using the board status view, and dismissing it restores the
 * window alpha to 1.
 */
package com.brasaro.zmlive.board;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.brasaro.zmlive.adapter.ColorAdapter;
import com.brasaro.zmlive.adapter.TextSizeAdapter;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.liveplay.LiveBoardController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BoardToolPopup {
    RecyclerView colorRecyclerView;
    private Activity activity;
    private RecyclerView sizeRecyclerView;
    private ToolListener itemListener;
    /**
     * Both lists are created inside createPopup's first branch and handed to the adapters by
     * reference, so the fill methods must run after the lists are created.
     */
    private ArrayList<Map<String, Object>> sizes,colors;
    private TextSizeAdapter sizeAdapter;
    private ColorAdapter colorAdapter;
    /**
     * Passed unchanged to both adapters along with the popup and listener, so a tap on a size or
     * colour can act on the board.
     */
    private LiveBoardController boardHelper;

    public BoardToolPopup(Activity activity, LiveBoardController controller, ToolListener itemListener){
        this.activity = activity;
        this.itemListener = itemListener;
        this.boardHelper = controller;
    }

    /**
     * Adds twelve entries in grid order. Each pairs a Chinese colour name with a fully opaque ARGB
     * int (0xff alpha prefix).
     */
    private void fillColors(){
        Map<String,Object> map = new HashMap<>();
        map.put("name","白");
        map.put("color",0xffffffff);
        colors.add(map);
        Map<String,Object> map1 = new HashMap<>();
        map1.put("name","浅灰");
        map1.put("color",0xffA4A4A4);
        colors.add(map1);
        Map<String,Object> map2 = new HashMap<>();
        map2.put("name","灰");
        map2.put("color",0xff434448);
        colors.add(map2);
        Map<String,Object> map3 = new HashMap<>();
        map3.put("name","黑");
        map3.put("color",0xff000000);
        colors.add(map3);
        Map<String,Object> map4 = new HashMap<>();
        map4.put("name","红");
        map4.put("color",0xffFF0000);
        colors.add(map4);
        Map<String,Object> map5 = new HashMap<>();
        map5.put("name","橙");
        map5.put("color",0xffFFA500);
        colors.add(map5);
        Map<String,Object> map6 = new HashMap<>();
        map6.put("name","黄");
        map6.put("color",0xffF7D603);
        colors.add(map6);
        Map<String,Object> map7 = new HashMap<>();
        map7.put("name","绿");
        map7.put("color",0xff98CD46);
        colors.add(map7);
        Map<String,Object> map8 = new HashMap<>();
        map8.put("name","浅蓝");
        map8.put("color",0xff00D4D7);
        colors.add(map8);
        Map<String,Object> map9 = new HashMap<>();
        map9.put("name","蓝");
        map9.put("color",0xff15A8FF);
        colors.add(map9);
        Map<String,Object> map10 = new HashMap<>();
        map10.put("name","紫");
        map10.put("color",0xff8B65CF);
        colors.add(map10);
        Map<String,Object> map11 = new HashMap<>();
        map11.put("name","粉");
        map11.put("color",0xffff8589);
        colors.add(map11);
    }

    /**
     * Adds four entries in row order. The "name" label and the "size" number are separate values;
     * for example, label "18" is paired with 380.
     */
    private void fillSizes(){
        Map<String,Object> m = new HashMap<>();
        m.put("name","10");
        m.put("size",300);
        sizes.add(m);
        Map<String,Object> m1 = new HashMap<>();
        m1.put("name","14");
        m1.put("size",320);
        sizes.add(m1);
        Map<String,Object> m2 = new HashMap<>();
        m2.put("name","18");
        m2.put("size",380);
        sizes.add(m2);
        Map<String,Object> m3 = new HashMap<>();
        m3.put("name","28");
        m3.put("size",480);
        sizes.add(m3);
    }

    public PopupWindow createPopup(PopupWindow popup){
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View liveBoardText = layoutInflater.inflate(R.layout.layout_live_board_text,null);
        if (popup==null) {
            // The popup is both focusable and touchable outside, with a non-null transparent
            // background, so a tap outside it dismisses it.
            popup = new PopupWindow(liveBoardText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 防止虚拟软键盘被弹出菜单遮住
            sizeRecyclerView = liveBoardText.findViewById(R.id.board_text_recyclerview);
            sizes = new ArrayList<>();
            fillSizes();
            sizeAdapter = new TextSizeAdapter(activity,sizes,itemListener,popup, boardHelper);
            LinearLayoutManager m = new LinearLayoutManager(activity);
            m.setOrientation(LinearLayoutManager.HORIZONTAL);
            sizeRecyclerView.setLayoutManager(m);
            sizeRecyclerView.setAdapter(sizeAdapter);


            // Built in the same first pass as the size row, so both adapters share the same popup
            // and listener.
            colorRecyclerView = liveBoardText.findViewById(R.id.color_recyclerview);
            colors = new ArrayList<>();
            fillColors();
            colorAdapter = new ColorAdapter(activity,colors,itemListener,popup, boardHelper);
            // Four columns lay the twelve colours out as three rows.
            GridLayoutManager m2 = new GridLayoutManager(activity,4);
            colorRecyclerView.setLayoutManager(m2);
            colorRecyclerView.setAdapter(colorAdapter);


            // 触摸popupView外层关闭
            final PopupWindow finalPopup = popup;
            liveBoardText.findViewById(R.id.layout_live_live_board_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalPopup.dismiss();
                }
            });
        } else{
            // Reuse relies on this same instance having built the popup, because both adapters are
            // assigned only in the first branch.
            colorAdapter.notifyDataSetChanged();
            sizeAdapter.notifyDataSetChanged();
        }
        // 阴影
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ScreenUtil.setWindowAlpha(activity, 1f);
            }
        });
        return popup;
    }

    /**
     * 显示PopupWindow
     * @param popup
     */
    public void showPopup(PopupWindow popup){
        // With Gravity.END and a y offset equal to the screen height, the popup sits at the end
        // edge and is pushed as far down as the window allows. The status view only supplies the
        // window to attach to.
        int h = ScreenUtil.getScreenHeight(activity);
        popup.showAtLocation((View) activity.findViewById(R.id.play_board_status), Gravity.END, 0, h);
    }

}

/*
 * Shows a grid of color swatches in a popup. Whether it serves the text tool or the brush depends
 * on the board's current tool type, where 11 is text. A swatch is marked selected when its RGB
 * matches the board's text color or brush color. Tapping a swatch sends the color to the matching
 * ToolListener method, updates the preview view in the activity, rebinds the swatches and closes
 * the popup.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.liveplay.LiveBoardController;
import com.brasaro.zmlive.board.ToolListener;
import com.brasaro.zmlive.view.DotCicleView;

import java.util.ArrayList;
import java.util.Map;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private Activity activity;
    private LiveBoardController boardState;
    private ArrayList<Map<String, Object>> items;
    private ToolListener listener;
    PopupWindow popup;

    public ColorAdapter(Activity activity, ArrayList<Map<String, Object>> items, ToolListener listener, PopupWindow popup, LiveBoardController boardState) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.popup = popup;
        this.boardState = boardState;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        /**
         * An outline that is shown only around the swatch matching the active color.
         */
        RelativeLayout selectedMark;
        ColorViewHolder(View view){
            super(view);
            container = view.findViewById(R.id.item_board_color);
            selectedMark = view.findViewById(R.id.item_board_color_outside);
        }
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder,final int position) {
        if (items.size() > 0 && !ScreenUtil.isDestroyed(activity)) {
            // The "color" value is a packed ARGB int and is used directly as the swatch
            // background.
            holder.container.setBackgroundColor(JsonUtils.asInt(items.get(position).get("color")));
            // 工具类型 11 为文字, 对比文字颜色
            if (boardState.boardController.getToolType() == 11) {
                // Both colors go through toHexColor, which ignores alpha. So 0x80FF0000 and
                // 0xFFFF0000 both become "#FF0000" and count as the same color.
                if (
                        toHexColor(JsonUtils.asInt(items.get(position).get("color"))).equals(
                                toHexColor(boardState.boardController.getTextColor().toInt())
                        )
                        ) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedMark.setVisibility(View.GONE);
                }

            } else {
                if (
                        toHexColor(JsonUtils.asInt(items.get(position).get("color"))).equals(
                                toHexColor(boardState.boardController.getBrushColor().toInt())
                        )
                        ) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedMark.setVisibility(View.GONE);
                }
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tool type is read again at click time. Tool 11 changes the text color
                    // and the board_text_desc_text preview; any other tool changes the brush color
                    // and the board_brush_desc_color dot. Either view must exist in the activity.
                    if (boardState.boardController.getToolType() == 11) {
                        listener.onTextColorChanged(JsonUtils.asInt(items.get(position).get("color")));
                        TextView show = activity.findViewById(R.id.board_text_desc_text);
                        show.setTextColor(JsonUtils.asInt(items.get(position).get("color")));
                    } else {
                        listener.onBrushColorChanged(JsonUtils.asInt(items.get(position).get("color")));
                        DotCicleView show = activity.findViewById(R.id.board_brush_desc_color);
                        show.setPaintcolor(JsonUtils.asInt(items.get(position).get("color")));
                    }
                    // This comes after the listener call, so the rebind compares swatches with
                    // whatever color the board holds after the change.
                    notifyDataSetChanged();
                    popup.dismiss();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_board_color, parent, false);
        return new ColorViewHolder(view);
    }

    /**
     * Builds "#RRGGBB" from the red, green and blue channels, padding each to two uppercase hex
     * digits and dropping alpha. For example, red 10, green 255 and blue 0 become "0a"→"0A",
     * "ff"→"FF" and "0"→"00", giving "#0AFF00".
     */
    public String toHexColor(int color) {
        StringBuffer sb = new StringBuffer();
        String R,G,B;
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));

        R = R.length() ==1 ? "0" + R : R ;
        G = G.length() ==1 ? "0" + G :G ;
        B = B.length() ==1 ? "0" +B :B;
        sb.append("#");
        sb.append(R.toUpperCase());
        sb.append(G.toUpperCase());
        sb.append(B.toUpperCase());
        return sb.toString();
    }
}

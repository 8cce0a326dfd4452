/*
 * Shows the brush thickness choices in a popup list, one round dot per item, with larger dots for
 * thicker brushes. The dot whose "thin" value equals the board's current brush thickness is drawn
 * white, and the others are drawn gray. Tapping a dot sends its value to the ToolListener, rebinds
 * every row so the highlight follows the choice, and closes the popup.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.liveplay.LiveBoardController;
import com.brasaro.zmlive.board.ToolListener;
import com.brasaro.zmlive.view.DotCicleView;

import java.util.ArrayList;
import java.util.Map;

public class BrushThinAdapter extends RecyclerView.Adapter<BrushThinAdapter.ThinViewHolder> {
    private Activity activity;
    private LiveBoardController boardState;
    private ArrayList<Map<String, Object>> items;
    private ToolListener listener;
    /**
     * The popup that holds this list. The caller supplies it, and it is dismissed after every
     * selection.
     */
    PopupWindow popup;

    public BrushThinAdapter(Activity activity, ArrayList<Map<String, Object>> items, ToolListener listener, PopupWindow popup, LiveBoardController boardState) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.popup = popup;
        this.boardState = boardState;
    }

    class ThinViewHolder extends RecyclerView.ViewHolder{
        DotCicleView dotView;
        ThinViewHolder(View view){
            super(view);
            dotView = view.findViewById(R.id.brush_type_thin);
        }
    }

    @Override
    public void onBindViewHolder(ThinViewHolder holder, final int position) {
        // An empty list or a destroyed activity skips binding entirely, so a recycled holder keeps
        // whatever it showed before.
        if(items.size() > 0 && !ScreenUtil.isDestroyed(activity)) {

            // Only the values 10, 30, 50 and 80 are handled, and they map to radii 8, 12, 16 and
            // 20. Any other value leaves the recycled dot's color and radius as they were. For
            // example, thin 30 while the board thickness is 30 gives a white dot of radius 12;
            // while it is 50, the same item gives a gray dot.
            if (JsonUtils.asInt(items.get(position).get("thin")) == 10) {
                if (boardState.boardController.getBrushThin() == JsonUtils.asInt(items.get(position).get("thin"))) {
                    holder.dotView.setPaintcolor(Color.WHITE);
                } else {
                    holder.dotView.setPaintcolor(Color.GRAY);
                }
                holder.dotView.setPainRadius(8);
            } else if (JsonUtils.asInt(items.get(position).get("thin")) == 30) {
                if (boardState.boardController.getBrushThin() == JsonUtils.asInt(items.get(position).get("thin"))) {
                    holder.dotView.setPaintcolor(Color.WHITE);
                } else {
                    holder.dotView.setPaintcolor(Color.GRAY);
                }
                holder.dotView.setPainRadius(12);
            } else if (JsonUtils.asInt(items.get(position).get("thin")) == 50) {
                if (boardState.boardController.getBrushThin() == JsonUtils.asInt(items.get(position).get("thin"))) {
                    holder.dotView.setPaintcolor(Color.WHITE);
                } else {
                    holder.dotView.setPaintcolor(Color.GRAY);
                }
                holder.dotView.setPainRadius(16);
            } else if (JsonUtils.asInt(items.get(position).get("thin")) == 80) {
                if (boardState.boardController.getBrushThin() == JsonUtils.asInt(items.get(position).get("thin"))) {
                    holder.dotView.setPaintcolor(Color.WHITE);
                } else {
                    holder.dotView.setPaintcolor(Color.GRAY);
                }
                holder.dotView.setPainRadius(20);
            }
            // The click handler uses the position captured at bind time. This holds because every
            // click calls notifyDataSetChanged, which rebinds all rows.
            holder.dotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onThicknessChanged(JsonUtils.asInt(items.get(position).get("thin")));
                    // This runs after the listener is told, so any board change the listener makes
                    // is read again when the rows rebind.
                    notifyDataSetChanged();
                    popup.dismiss();
                }
            });
        }

    }

    @Override
    public ThinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_board_bursh_thin, parent, false);
        return new ThinViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}

/*
 * Lists the brush shape choices in a popup, drawing each as an icon picked by its "type" value.
 * The item that matches the board's current tool type shows its alternate icon. Tapping an item
 * reports the shape to the ToolListener, changes the shape status icon in the host activity,
 * rebinds the rows and closes the popup.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.liveplay.LiveBoardController;
import com.brasaro.zmlive.board.ToolListener;

import java.util.ArrayList;
import java.util.Map;

public class BrushTypeAdapter extends RecyclerView.Adapter<BrushTypeAdapter.ViewHolder> {

    private Activity activity;
    private LiveBoardController boardState;
    private ArrayList<Map<String, Object>> items;
    private ToolListener listener;
    PopupWindow popup;

    public BrushTypeAdapter(Activity activity, ArrayList<Map<String, Object>> items, ToolListener listener, PopupWindow popup, LiveBoardController boardState) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.popup = popup;
        this.boardState = boardState;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        ViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.brush_type_image);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // When the list is empty or the activity is destroyed, nothing is bound and the recycled
        // image is left unchanged.
        if (items.size() > 0 && !ScreenUtil.isDestroyed(activity)) {
            // Each branch first sets the default drawable and replaces it when the board's tool
            // type equals the item's type. Only types 1, 4, 5 and 6 are handled. Any other type
            // keeps the image from the view's previous use, and its click still reports the type
            // but leaves the status icon unchanged.
            if (JsonUtils.asInt(items.get(position).get("type")) == 1) {
                holder.image.setImageResource(R.drawable.board_brush_xu_hui);
                if (boardState.boardController.getToolType() == 1) {
                    holder.image.setImageResource(R.drawable.board_brush_xu_bai);
                }
            } else if (JsonUtils.asInt(items.get(position).get("type")) == 4) {
                holder.image.setImageResource(R.drawable.board_brush_line_hui);
                if (boardState.boardController.getToolType() == 4) {
                    holder.image.setImageResource(R.drawable.board_brush_line_bai);
                }
            } else if (JsonUtils.asInt(items.get(position).get("type")) == 5) {
                holder.image.setImageResource(R.drawable.board_brush_dot_hui);
                if (boardState.boardController.getToolType() == 5) {
                    holder.image.setImageResource(R.drawable.board_brush_dot_bai);
                }
            } else if (JsonUtils.asInt(items.get(position).get("type")) == 6) {
                holder.image.setImageResource(R.drawable.board_brush_kuang_hui);
                if (boardState.boardController.getToolType() == 6) {
                    holder.image.setImageResource(R.drawable.board_brush_kuang_bai);
                }
            }

            // The position captured here stays valid because each click rebinds every row through
            // notifyDataSetChanged.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShapeChanged(JsonUtils.asInt(items.get(position).get("type")));
                    if(JsonUtils.asInt(items.get(position).get("type")) == 1){
                        // The status view is looked up in the activity on every click, so
                        // play_board_status must exist in the activity's current layout. Otherwise
                        // findViewById returns null and setImageResource throws.
                        ImageView ban_status = activity.findViewById(R.id.play_board_status);
                        ban_status.setImageResource(R.drawable.board_pen_xu);
                    }else if (JsonUtils.asInt(items.get(position).get("type")) == 4){
                        ImageView ban_status = activity.findViewById(R.id.play_board_status);
                        ban_status.setImageResource(R.drawable.board_pen_line);
                    }else if (JsonUtils.asInt(items.get(position).get("type")) == 5){
                        ImageView ban_status = activity.findViewById(R.id.play_board_status);
                        ban_status.setImageResource(R.drawable.board_pen_dot);
                    }else if (JsonUtils.asInt(items.get(position).get("type")) == 6){
                        ImageView ban_status = activity.findViewById(R.id.play_board_status);
                        ban_status.setImageResource(R.drawable.board_pen_rec);
                    }
                    // This is called after onShapeChanged, so any change the listener makes to the
                    // tool type is seen when the rows rebind.
                    notifyDataSetChanged();
                    popup.dismiss();
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_board_bursh, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}

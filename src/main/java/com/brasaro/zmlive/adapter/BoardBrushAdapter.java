/*
 * Shows the board's tool choices in a popup list, one icon per item map, and outlines the item
 * whose type matches the tool type held by the shared LiveBoardController. Tapping an item reports
 * the new type to the ToolListener and updates the status icon and description panels in the
 * hosting Activity through the show…Mode helpers. It then rebinds the whole list so the outline
 * moves, and dismisses the popup. The type 31 item does not change the tool: it redraws the status
 * for the current tool type and calls BoardCallback.retryPermissions.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.liveplay.LiveBoardController;
import com.brasaro.zmlive.board.BoardCallback;
import com.brasaro.zmlive.board.ToolListener;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Map;

public class BoardBrushAdapter extends RecyclerView.Adapter<BoardBrushAdapter.BoardViewHolder> {

    /**
     * Each map's "type" entry, read through JsonUtils.toInt, picks both the icon and the click
     * action; the list belongs to the caller and its size drives getItemCount.
     */
    private ArrayList<Map<String, Object>> items;
    private Activity activity;
    /**
     * Read on every bind and every click through boardController.getToolType() to learn which tool
     * is currently active.
     */
    private LiveBoardController toolState;
    private ToolListener toolListener;
    private BoardCallback boardCallback;
    private String TAG = "BoardBrushAdapter liveapp";
    /**
     * Popup that hosts this list; every tap closes it after the list is rebound.
     */
    PopupWindow popupWindow;

    public BoardBrushAdapter(Activity activity, ArrayList<Map<String, Object>> items, ToolListener toolListener, BoardCallback boardCallback, PopupWindow popupWindow, LiveBoardController toolState) {
        this.activity = activity;
        this.items = items;
        this.toolListener = toolListener;
        this.boardCallback = boardCallback;
        this.popupWindow = popupWindow;
        this.toolState = toolState;
    }

    @Override
    public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_main, parent, false);
        return new BoardViewHolder(view);
    }

    class BoardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout outsideLayout;
        ImageView image;
        RelativeLayout layout;
        BoardViewHolder(View itemView) {
            super(itemView);

            // Frame around the icon that marks the active tool; each branch below sets it to
            // VISIBLE or GONE.
            outsideLayout = itemView.findViewById(R.id.board_main_image_outside);
            image = itemView.findViewById(R.id.board_main_image);
            layout = itemView.findViewById(R.id.board_main_layout);
        }
    }

    @Override
    public void onBindViewHolder(BoardViewHolder holder, final int position) {
        // An empty list binds nothing.
        if (items.size() <= 0) return;
        // Once the activity is finishing, binding is skipped, so the holder keeps whatever it
        // showed last.
        if (!ScreenUtil.isActivityFinished(activity)) {
            // 根据画笔类型调用相关工具内部方法及传值
            if (JsonUtils.toInt(items.get(position).get("type")) == 11) {
                // Type 11 gets the text icon and is outlined only when the current tool type is
                // also 11; types 10, 9 and 12 below follow the same pattern with their own icons.
                holder.image.setImageResource(R.drawable.board_text_s);
                if (toolState.boardController.getToolType() == 11)
                    holder.outsideLayout.setVisibility(View.VISIBLE);
                else
                    holder.outsideLayout.setVisibility(View.GONE);
            } else if (JsonUtils.toInt(items.get(position).get("type")) == 10) {
                holder.image.setImageResource(R.drawable.board_kuang_s);
                if (toolState.boardController.getToolType() == 10)
                    holder.outsideLayout.setVisibility(View.VISIBLE);
                else
                    holder.outsideLayout.setVisibility(View.GONE);
            } else if (JsonUtils.toInt(items.get(position).get("type")) == 9) {
                holder.image.setImageResource(R.drawable.board_point_s);
                if (toolState.boardController.getToolType() == 9)
                    holder.outsideLayout.setVisibility(View.VISIBLE);
                else
                    holder.outsideLayout.setVisibility(View.GONE);
            } else if (JsonUtils.toInt(items.get(position).get("type")) == 1 ||
                    JsonUtils.toInt(items.get(position).get("type")) == 4 ||
                    JsonUtils.toInt(items.get(position).get("type")) == 5 ||
                    JsonUtils.toInt(items.get(position).get("type")) == 6) {
                // Types 1, 4, 5 and 6 share one pen icon, and the outline appears when the current
                // tool is any of those four. For example, with tool 5 active, an item of type 1 is
                // outlined too.
                holder.image.setImageResource(R.drawable.board_pen_s);
                if (toolState.boardController.getToolType() == 1 ||
                        toolState.boardController.getToolType() == 4 ||
                        toolState.boardController.getToolType() == 5 ||
                        toolState.boardController.getToolType() == 6)
                    holder.outsideLayout.setVisibility(View.VISIBLE);
                else
                    holder.outsideLayout.setVisibility(View.GONE);
            } else if (JsonUtils.toInt(items.get(position).get("type")) == 12) {
                holder.image.setImageResource(R.drawable.board_scale_s);
                if (toolState.boardController.getToolType() == 12)
                    holder.outsideLayout.setVisibility(View.VISIBLE);
                else
                    holder.outsideLayout.setVisibility(View.GONE);
            } else if (JsonUtils.toInt(items.get(position).get("type")) == 31) {
                // Type 31 is never outlined because selecting it does not change the tool. A type
                // that matches no branch leaves the icon and outline from whatever item this
                // recycled holder showed before.
                holder.image.setImageResource(R.drawable.board_take_pic);
                holder.outsideLayout.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and reads the item at the position captured for
            // that bind.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every type except 31 is reported as the new shape, so tapping 31 keeps the
                    // current tool.
                    if (JsonUtils.toInt(items.get(position).get("type")) != 31) {
                        toolListener.onShapeChanged(JsonUtils.toInt(items.get(position).get("type")));
                    }

                    // Maps the tapped type to its status helper. For example, tapping type 4 first
                    // calls onShapeChanged(4) and then showPenLineMode.
                    if (JsonUtils.toInt(items.get(position).get("type")) == 11) {
                        showTextMode();
                    }else if (JsonUtils.toInt(items.get(position).get("type")) == 10) {
                        showRectMode();
                    }else if (JsonUtils.toInt(items.get(position).get("type")) == 9) {
                        showPointMode();
                    }else if (JsonUtils.toInt(items.get(position).get("type")) == 1) {
                        showPenCurveMode();
                    }else if (JsonUtils.toInt(items.get(position).get("type")) == 4) {
                        showPenLineMode();
                    }else if (JsonUtils.toInt(items.get(position).get("type")) == 5) {
                        showPenDotMode();
                    }else if (JsonUtils.toInt(items.get(position).get("type")) == 6) {
                        showPenRecMode();
                    }else if (JsonUtils.toInt(items.get(position).get("type")) == 12) {
                        showScaleMode();
                    }else if (JsonUtils.toInt(items.get(position).get("type")) == 31) {
                        // the picture item keeps the current tool, so its status is shown again
                        Log.e(TAG, "type" + toolState.boardController.getToolType());
                        // The helper is chosen from the controller's current tool, which type 31
                        // left unchanged. A tool type outside these eight leaves the status bar as
                        // it is.
                        if (toolState.boardController.getToolType() == 11) {
                            showTextMode();
                        }else if (toolState.boardController.getToolType() == 10) {
                            showRectMode();
                        }else if (toolState.boardController.getToolType() == 9) {
                            showPointMode();
                        }else if (toolState.boardController.getToolType() == 1) {
                            showPenCurveMode();
                        }else if (toolState.boardController.getToolType() == 4) {
                            showPenLineMode();
                        }else if (toolState.boardController.getToolType() == 5) {
                            showPenDotMode();
                        }else if (toolState.boardController.getToolType() == 6) {
                            showPenRecMode();
                        }else if (toolState.boardController.getToolType() == 12) {
                            showScaleMode();
                        }
                        // Called only for type 31, after the status has been redrawn.
                        boardCallback.retryPermissions();
                    }
                    // Every row is rebound because the outline may move from one row to another.
                    notifyDataSetChanged();
                    popupWindow.dismiss();
                }
            });

        }
    }

    //下按钮栏上的画笔形状实时变化函数
    private void showPenLineMode() {
        // Each helper sets the status image and toggles three description panels in the activity
        // layout. Pen modes show the brush panel, point and rect modes show the kuang panel, text
        // mode shows the text panel, and scale mode hides all three.
        ImageView statusImage = activity.findViewById(R.id.play_board_status);
        statusImage.setImageResource(R.drawable.board_pen_line);
        activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
    }

    private void showPenDotMode() {
        ImageView statusImage = activity.findViewById(R.id.play_board_status);
        statusImage.setImageResource(R.drawable.board_pen_dot);
        activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
    }

    private void showPenCurveMode() {
        ImageView statusImage = activity.findViewById(R.id.play_board_status);
        statusImage.setImageResource(R.drawable.board_pen_xu);
        activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
    }

    private void showPointMode() {
        ImageView statusImage = activity.findViewById(R.id.play_board_status);
        // Point mode shares the kuang panel with rect mode; only the status icon differs.
        statusImage.setImageResource(R.drawable.board_point_b);
        activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_kuang_desc).setVisibility(View.VISIBLE);
    }

    private void showRectMode() {
        ImageView statusImage = activity.findViewById(R.id.play_board_status);
        statusImage.setImageResource(R.drawable.board_kuang_b);
        activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_kuang_desc).setVisibility(View.VISIBLE);
    }

    private void showPenRecMode() {
        ImageView statusImage = activity.findViewById(R.id.play_board_status);
        statusImage.setImageResource(R.drawable.board_pen_rec);
        activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_brush_desc).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
    }

    private void showTextMode() {
        ImageView statusImage = activity.findViewById(R.id.play_board_status);
        statusImage.setImageResource(R.drawable.board_text_b);
        activity.findViewById(R.id.board_text_desc).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
    }

    private void showScaleMode() {
        ImageView statusImage = activity.findViewById(R.id.play_board_status);
        // Scale mode hides every description panel, so the bar shows only the status icon.
        statusImage.setImageResource(R.drawable.board_scale);
        activity.findViewById(R.id.board_text_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_brush_desc).setVisibility(View.GONE);
        activity.findViewById(R.id.board_kuang_desc).setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Follows the caller's list directly, so it changes as soon as the caller adds or removes
        // items.
        return this.items.size();
    }
}

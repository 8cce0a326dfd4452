/*
 * Lists text size choices in a popup; each item map has a display "name" and a numeric "size". The
 * row whose size equals the board controller's current text size is drawn in colorWhite, and the
 * others in board_text_color. Tapping a row writes its name into the activity's text description
 * label, reports its size to the ToolListener, rebinds all rows and closes the popup.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.liveplay.LiveBoardController;
import com.brasaro.zmlive.board.ToolListener;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Map;

public class TextSizeAdapter extends RecyclerView.Adapter<TextSizeAdapter.TextSizeViewHolder> {

    private ArrayList<Map<String, Object>> items;
    private Activity activity;
    /**
     * Read on each bind so the highlight follows the controller's current text size.
     */
    private LiveBoardController toolState;
    private ToolListener sizeListener;
    private String TAG = "BoardBrushAdapter liveapp";
    PopupWindow popupWindow;

    public TextSizeAdapter(Activity activity, ArrayList<Map<String, Object>> items, ToolListener sizeListener, PopupWindow popupWindow, LiveBoardController toolState) {
        this.activity = activity;
        this.items = items;
        this.sizeListener = sizeListener;
        this.popupWindow = popupWindow;
        this.toolState = toolState;
    }

    @Override
    public TextSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_text_size, parent, false);
        return new TextSizeViewHolder(view);
    }

    class TextSizeViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        TextSizeViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.board_text);
        }
    }

    @Override
    public void onBindViewHolder(TextSizeViewHolder holder, final int position) {
        if (items.size() <= 0) return;
        // Once the activity is finishing, binding is skipped, and the row keeps its previous text
        // and listener.
        if (!ScreenUtil.isActivityFinished(activity)) {
            holder.textView.setText(JsonUtils.toStr(items.get(position).get("name")));
            // For example, when the current size is 24, only the item whose "size" is 24 is white.
            if (toolState.boardController.getTextSize() == JsonUtils.toInt(items.get(position).get("size")))
                holder.textView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            else
                holder.textView.setTextColor(activity.getResources().getColor(R.color.board_text_color));

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "文字颜色" + JsonUtils.toStr(items.get(position).get("name")));
                    // This label belongs to the activity layout, not to the popup row.
                    TextView descText = activity.findViewById(R.id.board_text_desc_text);
                    descText.setText(JsonUtils.toStr(items.get(position).get("name")));

                    // The size is reported before the rows are rebound.
                    sizeListener.onTextSizeChanged(JsonUtils.toInt(items.get(position).get("size")));
                    // Every row is rebound so the white highlight can move to the tapped size.
                    notifyDataSetChanged();
                    popupWindow.dismiss();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}

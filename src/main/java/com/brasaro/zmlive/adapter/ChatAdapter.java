/*
 * Binds chat messages, held as Gson JsonObjects, into rows that show the sender's nickname as a
 * coloured prefix followed by the message text. addMessages puts older history in front of the
 * current messages, then reveals the list and scrolls to the newest one. The prefix colour depends
 * on static state kept on LivePlayActivity: its user list and the teacher's hash id.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.util.StringUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private ArrayList<JsonObject> messages;
    private Activity activity;
    RecyclerView recyclerView;
    /**
     * Recomputed on each bind. It holds the first user's nickname when that user is the teacher,
     * otherwise "".
     */
    private String lastNickname;

    public ChatAdapter(Activity activity, ArrayList<JsonObject> messages, RecyclerView recyclerView) {
        this.activity = activity;
        this.messages = messages;
        this.recyclerView = recyclerView;
    }

    public void addMessages(ArrayList<JsonObject> history) {
        // Inserting at index 0 keeps the messages already shown after the history. For example, 3
        // history messages plus 5 shown messages gives 8, and the list scrolls to index 7.
        messages.addAll(0, history);
        notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_txim, parent, false);
        return new ChatViewHolder(view);
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;
        TextView nicknameView;
        LinearLayout itemLayout;

        ChatViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.im_item_layout);
            messageView = itemView.findViewById(R.id.im_item_msg);
            nicknameView = itemView.findViewById(R.id.im_item_nickname);
        }
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        if (messages.size() <= 0) return;
        if (!ScreenUtil.isActivityFinished(activity)) {
            // Both strings are HTML-escaped before Html.fromHtml, so markup characters in a name
            // or message show as text instead of formatting.
            String nickname = TextUtils.htmlEncode(StringUtils.jsonToString(messages.get(position).get("nickname")));
            String msg = TextUtils.htmlEncode(StringUtils.jsonToString(messages.get(position).get("msg")));
            ArrayList<Map<String, Object>> tempUsers = LivePlayActivity.userList;
            if (null != tempUsers && tempUsers.size() > 0) {
                // Only the first entry of userList is checked; if it is the teacher, its nickname
                // is also used to match messages by name.
                lastNickname = JsonUtils.toStr(LivePlayActivity.userList.get(0).get("hash_id")).equals(LivePlayActivity.teacherHashId) ?
                        JsonUtils.toStr(LivePlayActivity.userList.get(0).get("nickname")) : "";
                // A row gets the first colour when its hash_id is the teacher's or its raw
                // nickname equals lastNickname. Otherwise it gets the second colour.
                if (StringUtils.jsonToString(messages.get(position).get("hash_id")).equals(LivePlayActivity.teacherHashId) ||
                        messages.get(position).get("nickname").getAsString().equals(lastNickname)) {
                    holder.nicknameView.setText(Html.fromHtml("<font color=\"#00B1F7\">" + nickname + " : </font>" + msg));
                } else {
                    holder.nicknameView.setText(Html.fromHtml("<font color=\"#FF9900\">" + nickname + " : </font>" + msg));
                }
            }else{
                // Without a user list, every message gets the second colour.
                holder.nicknameView.setText(Html.fromHtml("<font color=\"#FF9900\">" + nickname + " : </font>" + msg));
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any row sets an out-animation on the whole list, not on the row.
                    recyclerView.setAnimation(AnimationUtils.makeOutAnimation(activity, false));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }
}

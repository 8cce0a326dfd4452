/*
 * Lists the people in the live room and binds each item map's nickname, avatar, teacher or self
 * badge, and speak marker. Badges come from comparing the item's hash_id with
 * LivePlayActivity.teacherHashId and selfHashId. updateField, removeUser, addUser and insertPerson
 * all lock on the activity while they read or change the static LivePlayActivity.userInfoList and
 * onlineHashIds. Only updateField runs on its own thread and refreshes a row; the others leave
 * notifying the adapter to the caller.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.liveplay.MessageJsonFactory;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PeopleViewHolder> {
    final Activity activity;
    /**
     * Drives binding, and is also where updateField and removeUser look up hash_id by index.
     */
    private ArrayList<Map<String, Object>> items;
    private String TAG = "PeopleAdapter liveapp";

    public PeopleAdapter(Activity activity, ArrayList<Map<String, Object>> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people, parent, false);
        return new PeopleViewHolder(view);
    }

    public class PeopleViewHolder extends RecyclerView.ViewHolder {
        private TextView nicknameText;
        private ImageView avatar;
        private LinearLayout teacherLayout;
        private LinearLayout meLayout;
        LinearLayout speakStatus;

        public PeopleViewHolder(View itemView) {
            super(itemView);
            this.nicknameText = itemView.findViewById(R.id.people_item_nickname);
            this.teacherLayout = itemView.findViewById(R.id.people_item_layout_teacher);
            this.meLayout = itemView.findViewById(R.id.people_item_layout_me);
            this.avatar = itemView.findViewById(R.id.people_item_user);
            this.speakStatus = itemView.findViewById(R.id.people_item_speak_status);
        }
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, final int position) {
        if (items.size() <= 0) return;
        holder.nicknameText.setText(JsonUtils.toStr(items.get(position).get("nickname")));

        // Cast directly, so "imgurl" must hold a String or null.
        String imgurl = (String) items.get(position).get("imgurl");
        Log.e(TAG, "直播间人员列表数据 imgurl " + imgurl);
        // No load is started for a null or empty url, or when the activity is finishing.
        if ((imgurl != null) && !ScreenUtil.isActivityFinished(activity) && !TextUtils.isEmpty(imgurl)) {
            // Relative paths get the fixed host prefix, while urls starting with "http" are kept.
            // For example, "a/b.png" becomes the prefix plus "a/b.png", and then "-80.80" is
            // appended.
            if (!imgurl.startsWith("http")) {
                imgurl = "https://images.example/" + imgurl;
            }
            Glide.with(activity).load(imgurl + "-80.80").apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.avatar);
        }

        String goalHashId = JsonUtils.toStr(items.get(position).get("hash_id"));
        // The teacher is checked first, so a user whose hash id is both the teacher's and self's
        // shows the teacher badge.
        if (goalHashId.equals(LivePlayActivity.teacherHashId)) {
            holder.teacherLayout.setVisibility(View.VISIBLE);
            holder.meLayout.setVisibility(View.GONE);
        } else if (goalHashId.equals(LivePlayActivity.selfHashId)) {
            holder.teacherLayout.setVisibility(View.GONE);
            holder.meLayout.setVisibility(View.VISIBLE);
        } else {
            holder.teacherLayout.setVisibility(View.GONE);
            holder.meLayout.setVisibility(View.GONE);
        }

        // A "plat" value of 1 shows the speak marker; any other value hides it.
        if (JsonUtils.toInt(items.get(position).get("plat")) == 1) {
            holder.speakStatus.setVisibility(View.VISIBLE);
        } else {
            holder.speakStatus.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * For every index whose item hash_id equals hashId, copies object's value for field into the
     * userInfoList record at that same index. The items list and userInfoList are therefore
     * expected to line up index by index. Only "board", "voice" and "plat" are applied, other
     * fields are ignored, and only "plat" refreshes a row.
     */
    public void updateField(final Map<String, Object> object, final String hashId, final String field) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Takes the same lock as removeUser, addUser and insertPerson, so the scan
                    // does not interleave with their changes.
                    synchronized (activity) {
                    if (LivePlayActivity.userInfoList != null
                            && LivePlayActivity.userInfoList.size() > 0) {
                        for (int i = 0; i <= LivePlayActivity.userInfoList.size() - 1; i++) {
                            // The loop does not break, so every matching index is updated.
                            if (hashId.equals(items.get(i).get("hash_id").toString())) {
                                switch (field) {
                                    case "board":
                                        LivePlayActivity.userInfoList.get(i).put(field, object.get(field));
                                        break;
                                    case "voice":
                                        LivePlayActivity.userInfoList.get(i).put(field, object.get(field));
                                        break;
                                    case "plat":
                                        LivePlayActivity.userInfoList.get(i).put(field, object.get(field));
                                        final int position = i;
                                        // notifyItemChanged is posted to the UI thread, with the
                                        // index copied into a final local for the Runnable.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyItemChanged(position);
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    }
                } catch (Exception e) {
                    // Any exception ends this background thread after its stack trace is printed;
                    // the lists keep the changes already made.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Removes only the first record whose item hash_id matches, and does not notify the adapter.
     */
    public void removeUser(String goalHashId) {
        synchronized (activity) {
            if (LivePlayActivity.userInfoList != null
                    && LivePlayActivity.userInfoList.size() > 0) {
                for (int i = 0; i <= LivePlayActivity.userInfoList.size() - 1; i++) {
                    if (goalHashId.equals(JsonUtils.toStr(items.get(i).get("hash_id")))) {
                        LivePlayActivity.userInfoList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    public void addUser(Map<String, Object> object, String hashId) {
        synchronized (activity) {
            // The size is read before inserting, so a non-teacher is appended at the end and the
            // teacher goes to index 0. For example, with 4 users a student is added at index 4.
            int onlineSizeTemp = LivePlayActivity.userInfoList.size();
            if (hashId.equals(LivePlayActivity.teacherHashId)) {
                insertPerson(object, hashId, 0);
            } else {
                insertPerson(object, hashId, onlineSizeTemp);
            }
        }
    }

    /**
     * Inserts into both lists at the same position so they stay parallel. position must not exceed
     * either list's size. A null onlineHashIds, or a hash id already present, adds nothing, so
     * duplicate joins are ignored.
     */
    private void insertPerson(Map<String, Object> object, String goalHashId, int position) {
        synchronized (activity) {
            if (LivePlayActivity.onlineHashIds != null) {
                if (!LivePlayActivity.onlineHashIds.contains(goalHashId)) {
                    LivePlayActivity.onlineHashIds.add(position, goalHashId);
                    // The stored record is the one built by buildPlatformParams from the incoming
                    // object, not the object itself.
                    LivePlayActivity.userInfoList.add(position, new MessageJsonFactory().buildPlatformParams(object, goalHashId));
                }
            }
        }
    }

}

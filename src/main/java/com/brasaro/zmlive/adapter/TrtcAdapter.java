/*
 * Binds one video cell per user for a TRTC live class and moves local and remote streams between
 * those cells and a single big view on the hosting screen. The shared state lives in static fields
 * on LivePlayActivity (userList, onStageHashIds, roomStatus, selfHashId, teacherHashId,
 * courseLiveState, trtcCloud), which these methods both read and change. Several of these methods
 * synchronize on the activity. Stream moves stop one stream type and then start another. Self is
 * restarted through a 500 ms delayed message that uiHandler handles. Network and volume callbacks
 * do their work on a thread, then touch cells only on the UI thread, and cells are looked up by
 * adapter position.
 */
package com.brasaro.zmlive.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.liveplay.MessageJsonFactory;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.view.VolumeRatingBar;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This adapter drives a grid of per-user video cells plus a separate big view in the activity.
 * Rows are counted from items, while most updates walk LivePlayActivity.userList and index
 * onStageHashIds and items by the same position. All of them must hold the same users in the same
 * order.
 */
public class TrtcAdapter extends RecyclerView.Adapter<TrtcAdapter.VideoViewHolder> {
    private String logTag = "TrtcAdapter liveapp";
    private final Activity activity;
    /**
     * Read by onBindViewHolder and getItemCount. Each entry is a map keyed by fields such as
     * nickname, voice, isteacher, zan, board and hash_id.
     */
    private ArrayList<Map<String, Object>> items;
    /**
     * Holds the last view code used for the big view: 701 is the big stream and 703 the sub
     * stream, as mapped in startRemoteRender and stopRemoteView. switchBigView passes it as the
     * type to stop when the big-view occupant leaves. It starts at 701.
     */
    public int bigViewMode = 701;
    /**
     * Its layout manager turns adapter positions into cells, and several UI updates are posted
     * through it.
     */
    RecyclerView recyclerView;

    public TrtcAdapter(Activity activity, ArrayList<Map<String, Object>> items, RecyclerView recyclerView) {
        this.activity = activity;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    /**
     * Caches the views of one item_trtc cell. videoView is the render target handed to TRTC for
     * that user's small stream, or for self's preview.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TXCloudVideoView videoView;
        TextView nicknameText;
        public TextView zanText;
        RelativeLayout itemLayout;
        ImageView zanImage;
        public ProgressBar loadingBar;
        ImageView volumeImage;
        VolumeRatingBar volumeBar;
        ImageView teacherMark;
        ImageView boardImage;
        RelativeLayout noticeLayout;
        TextView noticeText;
        ImageView wifiImage;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.trtc_root_view);
            nicknameText = itemView.findViewById(R.id.trtc_item_nickname);
            zanText = itemView.findViewById(R.id.trtc_item_zan);
            itemLayout = itemView.findViewById(R.id.trtc_item_layout);
            zanImage = itemView.findViewById(R.id.trtc_item_zan_img);
            loadingBar = itemView.findViewById(R.id.trtc_item_loading);
            volumeImage = itemView.findViewById(R.id.trtc_item_volume);
            volumeBar = itemView.findViewById(R.id.volume_max);
            teacherMark = itemView.findViewById(R.id.trtc_item_sanjiao);
            boardImage = itemView.findViewById(R.id.trtc_item_board_img);
            noticeLayout = itemView.findViewById(R.id.trtc_item_yugao_layout);
            noticeText = itemView.findViewById(R.id.trtc_item_yugao_text);
            wifiImage = itemView.findViewById(R.id.trtc_wifi_image);
        }
    }

    /**
     * Inflates the cell without attaching it, so the RecyclerView can add it itself. All cells
     * share one view type.
     */
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_trtc, viewGroup, false);
        return new VideoViewHolder(view);
    }

    /**
     * The cell's look depends on the static courseLiveState: 1 shows the interactive cell and 0
     * shows the preparing notice. Any other value leaves the views as an earlier bind set them.
     * The video surface is not bound here; streams are attached later by showRemoteVideo and
     * restoreSelfPreview.
     */
    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        // A negative position or a destroyed screen binds nothing, so a recycled cell keeps
        // whatever it showed before.
        if (position >= 0 && !ScreenUtil.isDestroyed(activity)) {
            String nickname = JsonUtils.getString(items.get(position).get("nickname"));
            // Names longer than three characters are cut to three plus an ellipsis, so a
            // five-character name shows its first three characters followed by …. Names of three
            // or fewer are shown whole. substring counts UTF-16 units.
            if (nickname.length() > 3) {
                nickname = nickname.substring(0, 3) + "…";
            }

            holder.nicknameText.setText(nickname);
            if (LivePlayActivity.courseLiveState == 1) {
                //视频互动
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.noticeLayout.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.GONE);

                // voice 1 shows the active mic icon and the volume bar. Any other value shows the
                // offline icon and sets the bar to 0, so an old level does not linger on a
                // recycled cell.
                if (JsonUtils.getInt(items.get(position).get("voice")) == 1) {
                    holder.volumeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_onine));
                    holder.volumeBar.setVisibility(View.VISIBLE);
                } else {
                    holder.volumeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_offline));
                    holder.volumeBar.setProgress(0);
                    holder.volumeBar.setVisibility(View.GONE);
                }

                // Teacher cells show the teacher mark and hide likes and the board icon. Other
                // cells show their like count from zan and the board icon when board is 1.
                if (JsonUtils.getInt(items.get(position).get("isteacher")) == 1) {
                    // 老师
                    holder.teacherMark.setVisibility(View.VISIBLE);
                    holder.zanText.setVisibility(View.GONE);
                    holder.zanImage.setVisibility(View.GONE);
                    holder.boardImage.setVisibility(View.GONE);
                } else {
                    holder.teacherMark.setVisibility(View.GONE);
                    holder.zanImage.setVisibility(View.VISIBLE);
                    holder.zanText.setVisibility(View.VISIBLE);
                    // Joining the int to an empty string turns it into text. A bare int passed to
                    // setText would be read as a string resource id.
                    holder.zanText.setText("" + JsonUtils.getInt(items.get(position).get("zan")));

                    if (JsonUtils.getInt(items.get(position).get("board")) == 1) {
                        holder.boardImage.setVisibility(View.VISIBLE);  //白板图标
                    } else {
                        holder.boardImage.setVisibility(View.GONE);
                    }
                }
            } else if (LivePlayActivity.courseLiveState == 0) {
                // 准备上课
                holder.itemLayout.setVisibility(View.GONE);
                holder.zanText.setVisibility(View.GONE);
                holder.zanImage.setVisibility(View.GONE);
                holder.noticeLayout.setVisibility(View.VISIBLE);
                // In the preparing state the mic icon is always the grey one, whatever the stored
                // voice value.
                holder.volumeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_hui));

                // In the preparing state, the teacher's cell, matched by hash_id against
                // teacherHashId, gets its own notice text.
                if (JsonUtils.getString(items.get(position).get("hash_id")).equals(LivePlayActivity.teacherHashId)) {
                    holder.noticeText.setText("老师上课准备中");
                } else {
                    holder.noticeText.setText("准备就绪，准备开课");
                }
            }
        }
    }

    /**
     * The count comes from items, while addVideoLayout and removeVideoLayout change userList
     * before notifying. Counts therefore stay in step only while items and userList hold the same
     * entries.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }


    /*******************************音视频回调********************************************/
    private TRTCStatistics statistics = null;
    /**
     * This handler is created with no explicit Looper, so it delivers on the looper of the thread
     * that constructs the adapter. sendDelayedMessage relies on it to bring restoreSelfPreview back
     * from its sleeping worker thread.
     */
    Handler uiHandler = new Handler() {
        // msg.what carries the view code passed to sendDelayedMessage, so 702 restores self into
        // its cell and any other value into the big view.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            restoreSelfPreview(msg.what);
        }
    };

    /**
     * Reads userhash_id and pushVideoType from the message's data bundle and renders that stream
     * through showRemoteVideo. Like uiHandler, it is bound to the constructing thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String userHashId = msg.getData().getString("userhash_id");
            int pushVideoType = msg.getData().getInt("pushVideoType");
            showRemoteVideo(userHashId, pushVideoType);
        }
    };

    /**
     * This runs on a worker thread. An empty local userId stands for this device and is replaced
     * by selfHashId.
     */
    public void onNetworkQuality(final TRTCCloudDef.TRTCQuality localQuality, final ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // This body runs on a new thread. updateNetworkIcon then moves each cell change onto the
        // UI thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = "";
                if (localQuality.userId.length() > 0) {
                    userId = localQuality.userId;
                } else {
                    userId = LivePlayActivity.selfHashId;
                }

                // The local quality is applied to self's cell first, before any remote entries are
                // walked.
                updateNetworkIcon(userId, localQuality.quality);
                // Remote entries are drawn only for users whose stored plat is 1. hasPlat reads
                // that flag through the user's onStageHashIds index.
                for (int i = 0; i <= remoteQuality.size() - 1; i++) {
                    if (hasPlat(remoteQuality.get(i).userId)) {  //如果该视频打开了
                        // With no statistics yet, or an empty remote list, the reported quality is
                        // used directly.
                        if (statistics == null
                                || statistics.remoteArray == null
                                || statistics.remoteArray.size() == 0) {
                            updateNetworkIcon(remoteQuality.get(i).userId, remoteQuality.get(i).quality);
                        } else {
                            // Each statistics entry triggers its own icon update for this user.
                            // When the entry is the user's own and its frameRate is 0, quality 6
                            // is passed, which updateNetworkIcon maps to signal 3. Otherwise the
                            // reported quality is passed.
                            for (TRTCStatistics.TRTCRemoteStatistics obj : statistics.remoteArray) {
                                if (TextUtils.equals(remoteQuality.get(i).userId, obj.userId) && obj.frameRate == 0) {
                                    updateNetworkIcon(remoteQuality.get(i).userId, 6);
                                } else {
                                    updateNetworkIcon(remoteQuality.get(i).userId, remoteQuality.get(i).quality);
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * This shows a user's sub stream (703) in the big view. Room type 1 always reveals the big
     * layout, and type 2 does so only when roomStatus "max" names someone.
     */
    public void showRoomVideo(String userId) {
        // roomtype is read from roomStatus on each check.
        if (JsonUtils.getInt(LivePlayActivity.roomStatus.get("roomtype")) == 1) {
            activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.VISIBLE);
        } else if (JsonUtils.getInt(LivePlayActivity.roomStatus.get("roomtype")) == 2) {
            if ((JsonUtils.getString(LivePlayActivity.roomStatus.get("max"))).length() > 0) {
                activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
            }
        }

        bigViewMode = 703;
        // For code 703, showBigView tags the big view with userId and calls switchRemoteView
        // without a stop. The sub stream is then rendered into the big view, and the user's small
        // stream in the cell keeps running.
        showBigView(userId, 703);
    }

    /**
     * Only the teacher's screen-share id, teacherHashId + "screen", is acted on; any other id is
     * ignored.
     */
    public void showScreenShare(String userId) {
        if ((LivePlayActivity.teacherHashId + "screen").equals(userId)) {
            // 701 maps to the big stream type in startRemoteRender. Because the id ends with
            // "screen", showBigView renders it without stopping any small stream.
            bigViewMode = 701;
            showBigView(userId, 701);
        }
    }

    /**
     * This only runs during live interaction. If roomStatus "max" is this user, self moves into the
     * big view. Otherwise self's preview is stopped and returned to its own cell after the delay
     * in refreshSelfView.
     */
    public void refreshBigView() {
        if (LivePlayActivity.courseLiveState != 1) {
            return;
        }

        String maxId = (JsonUtils.getString(LivePlayActivity.roomStatus.get("max")));
        if (TextUtils.equals(maxId, LivePlayActivity.selfHashId)) {
            // showUser first lets switchBigView return the current big-view occupant to its cell,
            // then shows self in the big view.
            showUser(LivePlayActivity.selfHashId);
        } else {
            refreshSelfView(true, 702);
        }
    }

    /**
     * Unknown field names are ignored. "plat" updates only the model, while "board" and "voice"
     * also change the visible cell. The voice cell changes only in courseLiveState 1, as in
     * onBindViewHolder.
     */
    public void updateUserField(Map<String, Object> jsonMap, String hash_id, String updateFiled) {
        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            if (LivePlayActivity.userList != null && LivePlayActivity.userList.size() > 0) {
                for (int i = 0; i <= LivePlayActivity.userList.size() - 1; i++) {
                    // Every matching position is updated, not only the first, because the loop
                    // does not break.
                    if (hash_id.equals(JsonUtils.getString(items.get(i).get("hash_id")))) {
                        switch (updateFiled) {
                            case "plat":
                                // plat is only stored here. hasPlat reads it later to decide
                                // whether self's preview is stopped or restored and whether remote
                                // network icons are drawn.
                                LivePlayActivity.userList.get(i).put("plat", jsonMap.get("plat"));
                                break;
                            case "board":
                                LivePlayActivity.userList.get(i).put("board", jsonMap.get("board"));
                                // getViewHolder gives null for a cell that is not laid out. In
                                // that case only the stored value changes.
                                VideoViewHolder holder = getViewHolder(i);
                                if (holder != null) {
                                    if (JsonUtils.getInt(jsonMap.get("board")) == 1) {
                                        holder.boardImage.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.boardImage.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case "voice":
                                LivePlayActivity.userList.get(i).put("voice", jsonMap.get("voice"));

                                if (LivePlayActivity.courseLiveState == 1) {   //音频互动不执行
                                    // The voice update uses the same drawables and bar reset as
                                    // onBindViewHolder, so a live update and a later rebind look
                                    // the same.
                                    VideoViewHolder voiceHolder = getViewHolder(i);
                                    if (voiceHolder != null) {
                                        if (JsonUtils.getInt(jsonMap.get("voice")) == 1) {
                                            voiceHolder.volumeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_onine));
                                            voiceHolder.volumeBar.setVisibility(View.VISIBLE);
                                        } else {
                                            voiceHolder.volumeBar.setProgress(0);
                                            voiceHolder.volumeBar.setVisibility(View.GONE);
                                            voiceHolder.volumeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_offline));
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates like counts in userList and in visible cells. The loop starts at index 1, so the
     * entry at index 0 is never changed. Type "zan" writes updateval to entries whose hash_id
     * matches. Type "platzan" ignores hash_id and updateval and adds one to every entry from index
     * 1, so counts 3 and 7 become 4 and 8. Any other type changes nothing.
     */
    public void updateZan(String hash_id, int updateval, String type) {
        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            if (LivePlayActivity.userList != null && LivePlayActivity.userList.size() > 0) {
                for (int i = 1; i <= LivePlayActivity.userList.size() - 1; i++) {
                    if(type.equals("zan")){
                        if (JsonUtils.getString(LivePlayActivity.userList.get(i).get("hash_id")).equals(hash_id)) {
                            setZanCount(i, updateval);
                        }
                    }else if(type.equals("platzan")){
                        // The new count builds on the stored zan value, which setZanCount also
                        // writes, so repeated platzan calls add up.
                        setZanCount(i, JsonUtils.getInt(JsonUtils.getMap(LivePlayActivity.userList.get(i)).get("zan")) + 1);
                    }
                }
            }
        }
    }

    /**
     * Adds a cell for a user who is not yet on stage. makeUp 1 inserts at the front, and any other
     * value appends at the end. A user already listed whose stored nickname is empty gets
     * updateUserInfo instead. A listed user who already has a nickname is left alone.
     */
    public void addVideoLayout(Map<String, Object> jsonMap, String hash_id, int makeUp) {
        Log.e(logTag, "创建视频布局" + hash_id);
        // Locking on the activity keeps this from interleaving with removeVideoLayout and the
        // other blocks that lock the same object, so the parallel lists change together.
        synchronized (activity) {
            // A null onStageHashIds makes both branches false, so nothing is added or updated.
            if (LivePlayActivity.onStageHashIds != null && !LivePlayActivity.onStageHashIds.contains(hash_id)) {
                int addPos = 0;
                if (makeUp == 1) {
                    addPos = 0;
                } else {
                    // getItemCount reads items, so appending assumes items is the same size as
                    // userList.
                    addPos = getItemCount();
                }

                // Both lists get the new entry at the same index, which keeps userList and
                // onStageHashIds parallel.
                LivePlayActivity.userList.add(addPos, new MessageJsonFactory().buildParams(jsonMap, hash_id));
                LivePlayActivity.onStageHashIds.add(addPos, hash_id);
                // notifyItemInserted lets the RecyclerView create and bind the new cell. The
                // following notifyItemChanged requests another bind at the same position.
                notifyItemInserted(addPos);
                notifyItemChanged(addPos);
            } else if (LivePlayActivity.onStageHashIds != null
                    && LivePlayActivity.onStageHashIds.indexOf(hash_id) >= 0
                    && JsonUtils.getString(LivePlayActivity.userList.get(LivePlayActivity.onStageHashIds.indexOf(hash_id)).get("nickname")).length() == 0) {
                // An existing entry is refreshed only when its stored
                // nickname is still empty.
                updateUserInfo(jsonMap);
            }
        }
    }

    /**
     * Every entry with this hash_id is updated. While live, the teacher's like views are left
     * untouched, and in courseLiveState 0 likes are hidden for everyone.
     */
    public void updateUserInfo(Map<String, Object> jsonMap) {
        // The hash_id is taken from the incoming map and compared with each stored entry's
        // hash_id.
        String hash_id = JsonUtils.getString(jsonMap.get("hash_id"));
        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            if (LivePlayActivity.userList != null && LivePlayActivity.userList.size() > 0) {
                for (int i = 0; i <= LivePlayActivity.userList.size() - 1; i++) {
                    // toString is called on the stored hash_id directly, so every userList entry
                    // must carry a non-null hash_id.
                    if (LivePlayActivity.userList.get(i).get("hash_id").toString().equals(hash_id)) { //更新item昵称
                        new MessageJsonFactory().fillUserParams(LivePlayActivity.userList.get(i), JsonUtils.getString(jsonMap.get("nickname")), JsonUtils.getString(jsonMap.get("imgurl")), JsonUtils.getString(jsonMap.get("zan")), JsonUtils.getString(jsonMap.get("platform")));

                        VideoViewHolder holder = getViewHolder(i);
                        if (holder != null) {
                            // Uses the same three-character cut as onBindViewHolder.
                            String nickname = JsonUtils.getString(jsonMap.get("nickname"));
                            if (nickname.length() > 3) {
                                nickname = nickname.substring(0, 3) + "…";
                            }
                            holder.nicknameText.setText(nickname);
                            if (LivePlayActivity.courseLiveState == 0) {
                                holder.zanText.setVisibility(View.GONE);
                                holder.zanImage.setVisibility(View.GONE);
                            } else {
                                if (!hash_id.equals(LivePlayActivity.teacherHashId)) {
                                    holder.zanText.setVisibility(View.VISIBLE);
                                    holder.zanImage.setVisibility(View.VISIBLE);
                                    holder.zanText.setText("" + JsonUtils.getInt(jsonMap.get("zan")));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Maps each reported volume to a bar level from 0 to 12 on the matching cell, but only for
     * users whose stored voice is 1. The thread only posts to the RecyclerView, so all matching
     * and view changes run on the UI thread.
     */
    public void updateVolume(final ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfos) {  //音量大小更新
        new Thread(new Runnable() {
            @Override
            public void run() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i <= volumeInfos.size() - 1; i++) {
                            if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
                                if (LivePlayActivity.userList != null && LivePlayActivity.userList.size() > 0) {
                                    for (int x = 0; x <= LivePlayActivity.userList.size() - 1; x++) {
                                        // An empty userId in the volume info is the local user and
                                        // is matched as selfHashId.
                                        if ((TextUtils.isEmpty(volumeInfos.get(i).userId) ? LivePlayActivity.selfHashId : volumeInfos.get(i).userId).equals(JsonUtils.getString(LivePlayActivity.userList.get(x).get("hash_id")))) {
                                            if (JsonUtils.getInt(LivePlayActivity.userList.get(x).get("voice")) == 1) {
                                                VideoViewHolder holder = getViewHolder(x);
                                                if (holder != null) {
                                                    // Volume is grouped in steps of about eight. 0 gives
                                                    // level 0, 1 to 8 gives level 1, 9 to 17 gives level
                                                    // 2, and so on, and anything above 88 gives level
                                                    // 12. A volume of 50 falls in 49 to 56 and sets
                                                    // level 7. A negative volume matches no branch and
                                                    // leaves the bar unchanged.
                                                    if (volumeInfos.get(i).volume == 0) {
                                                        holder.volumeBar.setProgress(0);
                                                    } else if (volumeInfos.get(i).volume > 0 && volumeInfos.get(i).volume <= 8) {
                                                        holder.volumeBar.setProgress(1);
                                                    } else if (volumeInfos.get(i).volume > 8 && volumeInfos.get(i).volume <= 17) {
                                                        holder.volumeBar.setProgress(2);
                                                    } else if (volumeInfos.get(i).volume > 17 && volumeInfos.get(i).volume <= 25) {
                                                        holder.volumeBar.setProgress(3);
                                                    } else if (volumeInfos.get(i).volume > 25 && volumeInfos.get(i).volume <= 32) {
                                                        holder.volumeBar.setProgress(4);
                                                    } else if (volumeInfos.get(i).volume > 32 && volumeInfos.get(i).volume <= 40) {
                                                        holder.volumeBar.setProgress(5);
                                                    } else if (volumeInfos.get(i).volume > 40 && volumeInfos.get(i).volume <= 48) {
                                                        holder.volumeBar.setProgress(6);
                                                    } else if (volumeInfos.get(i).volume > 48 && volumeInfos.get(i).volume <= 56) {
                                                        holder.volumeBar.setProgress(7);
                                                    } else if (volumeInfos.get(i).volume > 56 && volumeInfos.get(i).volume <= 64) {
                                                        holder.volumeBar.setProgress(8);
                                                    } else if (volumeInfos.get(i).volume > 64 && volumeInfos.get(i).volume <= 72) {
                                                        holder.volumeBar.setProgress(9);
                                                    } else if (volumeInfos.get(i).volume > 72 && volumeInfos.get(i).volume <= 80) {
                                                        holder.volumeBar.setProgress(10);
                                                    } else if (volumeInfos.get(i).volume > 80 && volumeInfos.get(i).volume <= 88) {
                                                        holder.volumeBar.setProgress(11);
                                                    } else if (volumeInfos.get(i).volume > 88) {
                                                        holder.volumeBar.setProgress(12);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Public entry point for starting local audio. The matching stop runs only when self's stored
     * voice is 1.
     */
    public void startAudio() {
        startLocalAudio();
    }

    public void stopAudio() {
        stopSelfAudio();
    }

    /**
     * Routes one user's stream event. The user named in roomStatus "max" is shown in the big view
     * whatever isPlay is. Self goes through refreshSelfView, which stops the preview when isPlay
     * is true and restores it into self's cell 500 ms later. Anyone else has their small stream
     * stopped first when isPlay is true, then rendered into their cell.
     */
    public void onPullStream(boolean isPlay, String userHashId) {
        Log.e(logTag, "接收到推拉流 " + userHashId);
        if (JsonUtils.getString(LivePlayActivity.roomStatus.get("max")).equals(userHashId)) {
            showBigView(userHashId, 701);
        } else {
            if (userHashId.equals(LivePlayActivity.selfHashId)) {
                refreshSelfView(isPlay, 702);
            } else {
                switchRemoteView(isPlay, userHashId, 702, 702);
            }
        }
    }

    //后台转前台时重新拉起各画布的音视频
    public void onForeground() {
        Log.e(logTag, "后台转前台的操作-------");
        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            if (LivePlayActivity.userList != null && LivePlayActivity.userList.size() > 0) {
                // Without an engine or a self id there is nothing to restart.
                if (LivePlayActivity.trtcCloud == null || LivePlayActivity.selfHashId == null) {
                    return;
                }
                // The cells are rebound first. The restart loop is then posted to the list rather
                // than run inline.
                notifyDataSetChanged();
                activity.findViewById(R.id.trtc_recyclerview).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i <= LivePlayActivity.userList.size() - 1; i++) {
                            final String hash_id = JsonUtils.getString(LivePlayActivity.userList.get(i).get("hash_id"));
                            // An entry with an empty hash_id ends the whole posted run. Later
                            // users are not restarted, and the loading views below are not hidden.
                            if (hash_id == null || TextUtils.isEmpty(hash_id)) {
                                return;
                            }
                            // Each user goes back through onPullStream with isPlay true, so their
                            // stream is stopped and started again where it belongs.
                            onPullStream(true, hash_id);
                            // For self, local audio then follows the stored voice flag.
                            if (hash_id.equals(LivePlayActivity.selfHashId)) {
                                //自己在前台 有语音
                                if (hasVoice(hash_id)) {
                                    startAudio();
                                } else {
                                    stopAudio();
                                }
                            }
                        }

                        //关闭loading
                        hideLoading(LivePlayActivity.teacherHashId);
                        activity.findViewById(R.id.trtc_big_view_loading).setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * streamType matters only for remote users. stopRemoteView maps 701 to big, 703 to sub, and
     * anything else, such as -1 from refreshSelfView, to small. Self's preview is stopped only
     * when hasPlat reports video on.
     */
    public void stopStream(String userId, int streamType) {  // 停止视频
        if (userId == null || userId.length() == 0) {
            return;
        }

        if (LivePlayActivity.selfHashId == null) {
            return;
        }

        if (userId.equals(LivePlayActivity.selfHashId)) {
            stopLocalPreview();
        } else {
            stopRemoteView(userId, streamType);
        }
    }

    /**
     * This is posted so it runs on the UI thread, and the cell is looked up by the user's
     * onStageHashIds index. Nothing happens when the user is not listed or the cell is not attached.
     */
    public void hideLoading(final String hash_id) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
                    if (LivePlayActivity.userList != null && LivePlayActivity.userList.size() > 0) {
                        if (LivePlayActivity.onStageHashIds != null && LivePlayActivity.onStageHashIds.contains(hash_id)) {
                            // The onStageHashIds index is used as the adapter position, which
                            // holds while that list stays parallel to userList and items.
                            View view = recyclerView.getLayoutManager().findViewByPosition(LivePlayActivity.onStageHashIds.indexOf(hash_id));
                            if (view != null) {
                                VideoViewHolder holder = (VideoViewHolder) recyclerView.getChildViewHolder(view);
                                if (holder != null) {
                                    holder.loadingBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the first matching entry is removed. hash_id leaves onStageHashIds by value and userList by
     * index, keeping the two parallel.
     */
    public void removeVideoLayout(String hash_id) {
        Log.e(logTag, "删除视频布局");
        synchronized (activity) {
            // The emptiness checks sit inside the lock, so the lists cannot change between the
            // check and the removal.
            if (ScreenUtil.isDestroyed(activity) || LivePlayActivity.userList == null || LivePlayActivity.userList.size() == 0) {
                return;
            }
            for (int i = 0; i <= LivePlayActivity.userList.size() - 1; i++) {
                if (hash_id.equals(JsonUtils.getString(LivePlayActivity.userList.get(i).get("hash_id")))) {
                    LivePlayActivity.onStageHashIds.remove(hash_id);
                    LivePlayActivity.userList.remove(i);

                    // If the big view shows this user or their screen share, roomStatus "max" is
                    // cleared and the big layout is hidden.
                    if (activity.findViewById(R.id.trtc_big_view_layout).getVisibility() == View.VISIBLE) {
                        if (((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).getUserId().equals(hash_id)
                                || ((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).getUserId().equals(hash_id + "screen")) {
                            // Once "max" is cleared, refreshBigView and onPullStream no longer
                            // route anyone to the big view until "max" is set again.
                            LivePlayActivity.roomStatus.put("max", "");
                            activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
                        }
                    }

                    // 重置被移除画布的显示
                    View view = recyclerView.getLayoutManager().findViewByPosition(i);
                    if (view != null) {
                        VideoViewHolder holder = (VideoViewHolder) recyclerView.getChildViewHolder(view);
                        if (holder != null) {
                            holder.volumeBar.setVisibility(View.GONE);
                            holder.volumeBar.setProgress(0);
                            holder.nicknameText.setText("");
                            holder.zanText.setText("");
                            holder.volumeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.trtc_mic_offline));
                            holder.loadingBar.setVisibility(View.GONE);
                        }
                    }

                    notifyItemRemoved(i);
                    return;
                }
            }
        }
    }


    /**
     * Builds a nested map of the form {userid: {isteacher: value}}. For example, userid "a" with 1
     * gives {a={isteacher=1}}.
     */
    public Map<String, Object> buildTeacherMap(String userid, int isteacher) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> map_another = new HashMap<String, Object>();
        map_another.put("isteacher", isteacher);
        map.put(userid, map_another);
        return map;
    }

    /**
     * Returns the id last tagged on the big view. It returns an empty string when the screen is
     * destroyed or no engine exists.
     */
    public String getBigViewUserId() {
        String userHashId = "";
        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            if (LivePlayActivity.trtcCloud != null) {
                userHashId = ((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).getUserId();
            }
        }

        return userHashId;
    }

    /*********************************************************************/
    public boolean hasVoice(String hash_id) {
        // The user's onStageHashIds index is used to read userList. Any exception in the lookup is
        // reported as false.
        try {
            if (LivePlayActivity.onStageHashIds != null && LivePlayActivity.userList != null && LivePlayActivity.onStageHashIds.indexOf(hash_id) != -1) {
                Map<String, Object> userHash = JsonUtils.getMap(LivePlayActivity.userList.get(LivePlayActivity.onStageHashIds.indexOf(hash_id)));
                if (JsonUtils.getInt(userHash.get("voice")) == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Does the same lookup as hasVoice, but for the plat flag. It is true only when the stored
     * plat reads as 1. Unknown users, null lists or any exception give false.
     */
    public boolean hasPlat(String hash_id) {
        try {
            if (LivePlayActivity.onStageHashIds != null && LivePlayActivity.userList != null && LivePlayActivity.onStageHashIds.indexOf(hash_id) != -1) {
                Map<String, Object> userHash = JsonUtils.getMap(LivePlayActivity.userList.get(LivePlayActivity.onStageHashIds.indexOf(hash_id)));
                if (JsonUtils.getInt(userHash.get("plat")) == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Moves userid into the big view. switchBigView first returns the current occupant to its
     * cell, then showBigView renders userid's big stream there. An empty id, a destroyed screen or
     * no engine does nothing.
     */
    public void showUser(String userid) {
        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            if (userid.length() > 0) {
                if (LivePlayActivity.trtcCloud != null) {
                    switchBigView(userid);
                    showBigView(userid, 701);
                }
            }
        }

    }

    /**
     * This acts only while the big layout is visible. The occupant comes from lastSocketId, or
     * from the big view's tag when that is empty, and a null id ends the call. If the occupant
     * differs from userHashId, it is sent back to its own cell.
     */
    public void switchBigView(String userHashId) {
        if (!ScreenUtil.isDestroyed(activity) && LivePlayActivity.trtcCloud != null) {
            if (activity.findViewById(R.id.trtc_big_view_layout).getVisibility() == View.VISIBLE) {
                String _currentBig = "";

                if (LivePlayActivity.lastSocketId.length() > 0) {
                    _currentBig = LivePlayActivity.lastSocketId;
                } else {
                    _currentBig = (((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).getUserId());
                }

                if (_currentBig == null) {
                    return;
                }

                if (!_currentBig.equals(userHashId)) {
                    Log.e(logTag, "获取布局id " + _currentBig);
                    if (!_currentBig.equals(userHashId)) {
                        if (_currentBig.equals(LivePlayActivity.selfHashId)) {
                            // When self holds the big view, self's preview is stopped now and
                            // restored into self's cell 500 ms later.
                            refreshSelfView(true, 702);
                        } else {
                            if (JsonUtils.getInt(LivePlayActivity.roomStatus.get("roomtype")) == 1) {  //进入录播 不做关闭
                                // Room type 1 leaves the occupant's big-view stream running. Other
                                // types stop it, with bigViewMode choosing big or sub. Either way
                                // the occupant's small stream is then rendered into its cell.
                                switchRemoteView(false, _currentBig, bigViewMode, 702);
                            } else {
                                switchRemoteView(true, _currentBig, bigViewMode, 702);
                            }
                        }
                    }
                    if (JsonUtils.getInt(LivePlayActivity.roomStatus.get("roomtype")) == 2) {  //关闭大视频
                        activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Returns a user to their own cell. Self is restored there after the 500 ms delay. Other users
     * have their big stream stopped and their small stream rendered in the cell. An empty id, a
     * destroyed screen or no engine does nothing.
     */
    public void showUserVideo(String userHashId) {
        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            if (userHashId.length() > 0) {
                if (LivePlayActivity.trtcCloud != null) {
                    if (userHashId.equals(LivePlayActivity.selfHashId)) {
                        refreshSelfView(true, 702);
                    } else {
                        switchRemoteView(true, userHashId, 701, 702);
                    }
                }
            }
        }
    }

    /**************************************************************/

    private void showBigView(String userId, int showtype) {
        // Shows the big layout, tags the big view with userId and records showtype in bigViewMode.
        // Self is stopped and then restored as a local preview in the big view after 500 ms. For
        // other users, 703 or an id ending in "screen" renders into the big view without stopping
        // the small stream, and any other type stops the small stream first.
        synchronized (activity) {
            activity.findViewById(R.id.trtc_big_view_layout).setVisibility(View.VISIBLE);
            // The big loading indicator is turned on only for the teacher. onForeground hides it
            // again.
            if (userId.equals(LivePlayActivity.teacherHashId)) {
                activity.findViewById(R.id.trtc_big_view_loading).setVisibility(View.VISIBLE);
            }
            ((TXCloudVideoView) activity.findViewById(R.id.trtc_big_view)).setUserId(userId);
            bigViewMode = showtype;
            if (LivePlayActivity.trtcCloud != null) {
                if (userId.equals(LivePlayActivity.selfHashId)) {
                    refreshSelfView(true, 701);   //vip切自己屏幕
                } else {
                    if (showtype == 703 || userId.endsWith("screen")) {  //上课模式(课堂录播除外)  不停用小流
                        switchRemoteView(false, userId, 702, showtype);   //切别人屏幕
                    } else {  //切别人屏幕
                        switchRemoteView(true, userId, 702, showtype);   //切别人屏幕
                    }
                }
            }
        }
    }

    /**
     * Maps quality to a signal level. 1 or 2 gives 1, 3 or 4 gives 2, and 0, 5, 6 or any other
     * value stays at 3. For example, quality 4 shows wifi_2.
     */
    private void updateNetworkIcon(String userId, int quality) {
        int signal = 3;
        if (quality == 0 || quality == 5 || quality == 6) {
            signal = 3;
        } else if (quality == 3 || quality == 4) {
            signal = 2;
        } else if (quality == 1 || quality == 2) {
            signal = 1;
        }

        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            // Matching runs under the activity lock on the calling thread. Each cell change is
            // posted to the UI thread with the position captured at that moment.
            synchronized (activity) {
            if (LivePlayActivity.userList != null && LivePlayActivity.userList.size() > 0) {
                for (int i = 0; i <= LivePlayActivity.userList.size() - 1; i++) {
                    if (userId.equals(JsonUtils.getString(LivePlayActivity.userList.get(i).get("hash_id")))) {
                        // signal is reassigned above, so it is copied into a final local before
                        // the Runnable can read it.
                        final int _signal = signal;
                        final int position = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoViewHolder holder = getViewHolder(position);
                                if (holder != null) {
                                    switch (_signal) {
                                        case 1:  //清晰
                                            holder.wifiImage.setImageResource(R.drawable.wifi_1);
                                            break;
                                        case 2: //一般清晰度
                                            holder.wifiImage.setImageResource(R.drawable.wifi_2);
                                            break;
                                        case 3:  //不清晰
                                            holder.wifiImage.setImageResource(R.drawable.wifi_3);
                                            break;
                                    }
                                }
                            }
                        });
                    }
                }
            }
            }
        }
    }

    /**
     * Applies fixed render params, then starts the local preview into the given view. In TRTC's
     * API the true argument picks the front camera.
     */
    private void startLocalPreview(TXCloudVideoView view) {
        TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
        renderParams.fillMode = 1;
        renderParams.mirrorType = 0;
        renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;

        LivePlayActivity.trtcCloud.setLocalRenderParams(renderParams);
        LivePlayActivity.trtcCloud.startLocalPreview(true, view);
    }

    /**
     * Requires trtcCloud to be non-null. onForeground checks this before its loop reaches here.
     */
    private void startLocalAudio() {
        LivePlayActivity.trtcCloud.startLocalAudio(2);
    }

    /**
     * Local audio is stopped only when self's stored voice is 1.
     */
    private void stopSelfAudio() {
        if (hasVoice(LivePlayActivity.selfHashId)) {
            LivePlayActivity.trtcCloud.stopLocalAudio();
        }
    }

    /**
     * Maps the view code to a TRTC stream type: 702 is small, 701 is big and 703 is sub, and any
     * other code falls back to small. The same type is used for the render params and for
     * startRemoteView, so a user's cell and the big view can show different streams of that user.
     */
    private void startRemoteRender(final String userId, int showtype, TXCloudVideoView videoView) {
        TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
        renderParams.fillMode = 1;
        renderParams.mirrorType = 0;
        renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;

        int setType = TRTCCloudDef.TRTCVideoStreamTypeSmall;
        switch (showtype) {
            case 702:  //小画布苏醒
                setType = TRTCCloudDef.TRTCVideoStreamTypeSmall;
                break;
            case 701: //大画布苏醒
                setType = TRTCCloudDef.TRTCVideoStreamTypeBig;
                break;
            case 703:
                setType = TRTCCloudDef.TRTCVideoStreamTypeSub;
                break;
        }
        LivePlayActivity.trtcCloud.setRemoteRenderParams(userId, setType, renderParams);
        LivePlayActivity.trtcCloud.startRemoteView(userId, setType, videoView);
    }

    /**
     * When self's plat is not 1, the preview is not stopped.
     */
    private void stopLocalPreview() {
        if (hasPlat(LivePlayActivity.selfHashId)) {
            Log.e(logTag, "------------用户(自己) " + LivePlayActivity.selfHashId + " 停止本地视频流------------");
            LivePlayActivity.trtcCloud.stopLocalPreview();
        }
    }

    private void stopRemoteView(String userId, int _viewtype) {
        // The default branch sends any code other than 701 and 703 to the small stream, including
        // the -1 that stopStream may pass.
        int viewtype;
        switch (_viewtype) {
            case 701: // 大流
                viewtype = TRTCCloudDef.TRTCVideoStreamTypeBig;
                break;
            case 703:  //辅流
                viewtype = TRTCCloudDef.TRTCVideoStreamTypeSub;
                break;
            default:  //小流
                viewtype = TRTCCloudDef.TRTCVideoStreamTypeSmall;
        }
        Log.e(logTag, "------------用户（他人） " + userId + " 停止远端视频流------------");
        LivePlayActivity.trtcCloud.stopRemoteView(userId, viewtype);
    }

    /**
     * When isStop is set, self's preview is stopped now. 500 ms later uiHandler runs
     * restoreSelfPreview with what, which restarts the preview in the big view for any value but 702,
     * or in self's own cell for 702.
     */
    private void refreshSelfView(final boolean isStop, final int what) {
        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            if (LivePlayActivity.trtcCloud != null) {
                if (isStop) {
                    // For self the -1 type is never used, because stopStream routes self to
                    // stopLocalPreview.
                    stopStream(LivePlayActivity.selfHashId, -1);
                }
                sendDelayedMessage(500, what);
            }
        }
    }

    /**
     * Stops the closeWhat stream when isStop is set, then renders the playWhat stream: 702 into
     * the user's cell, anything else into the big view. For example, true with codes 701 and 702
     * moves a user from the big view back to their cell.
     */
    private void switchRemoteView(boolean isStop, String userId, int closeWhat, int playWhat) {
        if (isStop) {
            stopStream(userId, closeWhat);
        }
        showRemoteVideo(userId, playWhat);
    }

    /**
     * Big-view renders start at once on the calling thread. Cell renders are posted so the cell
     * lookup runs on the UI thread.
     */
    private void showRemoteVideo(final String userHashId, final int receiveType) {
        if (receiveType != 702) {
            startRemoteRender(userHashId, receiveType, activity.findViewById(R.id.trtc_big_view));
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (activity) {
                        if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
                            if (LivePlayActivity.userList != null && LivePlayActivity.userList.size() > 0) {
                                if (LivePlayActivity.trtcCloud == null) {
                                    return;
                                }
                                // Only the first entry with this hash_id is tried. If its cell is
                                // not laid out, nothing is rendered and no retry follows.
                                for (int i = 0; i <= LivePlayActivity.userList.size() - 1; i++) {
                                    if (JsonUtils.getString(LivePlayActivity.userList.get(i).get("hash_id")).equals(userHashId)) {
                                        View view = recyclerView.getLayoutManager().findViewByPosition(i);
                                        if (view != null) {
                                            VideoViewHolder holder = (VideoViewHolder) recyclerView.getChildViewHolder(view);
                                            if (holder != null) {
                                                startRemoteRender(userHashId, receiveType, holder.videoView);
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Any value but 702 starts self's preview in the big view while the screen exists. For 702, the preview starts in
     * self's cell only when self has video on and that cell is not already tagged with selfHashId.
     */
    private void restoreSelfPreview(int what) {  //恢复成显示其他 颠倒
        if (what != 702) {   //大画布苏醒
            if (!ScreenUtil.isDestroyed(activity)) startLocalPreview(activity.findViewById(R.id.trtc_big_view));
        } else if (!ScreenUtil.isDestroyed(activity)) {  //界面是否销毁
            if (LivePlayActivity.userList != null && LivePlayActivity.userList.size() > 0) {
                if (LivePlayActivity.trtcCloud == null) {
                    return;
                }

                if (!hasPlat(LivePlayActivity.selfHashId)) {
                    return;
                }

                int i = LivePlayActivity.onStageHashIds.indexOf(LivePlayActivity.selfHashId);
                View view = recyclerView.getLayoutManager().findViewByPosition(i);
                if (view != null) {
                    VideoViewHolder holder = (VideoViewHolder) recyclerView.getChildViewHolder(view);
                    if (holder != null) {
                        // The tag check avoids starting the preview again into a cell view already
                        // tagged with self.
                        if (!holder.videoView.getUserId().equals(LivePlayActivity.selfHashId)) {
                            startLocalPreview(holder.videoView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sleeps on a new thread, then hands the code to uiHandler, which runs restoreSelfPreview on
     * its own looper. An interrupted sleep is caught and logged, and no message is sent.
     */
    private void sendDelayedMessage(final int millis, final int what) {   //延迟发布消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(millis);
                    uiHandler.sendEmptyMessage(what);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes the count into userList at position, then sets the text of the visible cell at that
     * position. An off-screen cell keeps only the stored value.
     */
    private void setZanCount(int position, int zanCount) {
        LivePlayActivity.userList.get(position).put("zan", zanCount);
        VideoViewHolder holder = getViewHolder(position);
        if (holder != null) {
            holder.zanText.setText(String.valueOf(zanCount));
        }
    }

    /**************************************************************/
    private VideoViewHolder getViewHolder(int position) {
        // Position is the adapter position, so only cells laid out in the list are found and null
        // is returned otherwise. Callers then skip the view change and keep only the model update.
        VideoViewHolder holder = null;
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null && recyclerView.getChildViewHolder(view) != null) {
            holder = (VideoViewHolder) recyclerView.getChildViewHolder(view);
        }

        return holder;
    }

    /**
     * Feeds the frame-rate check in onNetworkQuality, which reads this field on its own thread.
     * Until it is set, remote network icons use the reported quality.
     */
    public void setStatistics(TRTCStatistics statistics) {
        this.statistics = statistics;
    }
}

/*
 * Lists the recorded segments of one course, one row per map in playbackList, each titled 课程回放第N段
 * with N produced by ChineseNumberUtil from the 1-based position. Tapping either the title or the
 * row opens VideoPlayBackActivity with the shared course name and that segment's fileurl.
 */
package com.brasaro.zmclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.activity.learn.VideoPlayBackActivity;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.utils.ChineseNumberUtil;

import java.util.ArrayList;
import java.util.Map;

public class CoursePlaybackAdapter extends RecyclerView.Adapter<CoursePlaybackAdapter.PlaybackViewHolder> {

    private String courseName;
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, which is kept by reference.
     */
    private ArrayList<Map<String,Object>> playbackList = new ArrayList<>();

    public CoursePlaybackAdapter(Context context, ArrayList<Map<String,Object>> playbackList, String courseName){
        this.context = context;
        this.courseName = courseName;
        this.playbackList = playbackList;
    }
    @Override
    public PlaybackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_back_view, parent, false);
        return new PlaybackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaybackViewHolder holder, final int position) {

        // position + 1 makes the first row segment 1.
        holder.titleText.setText("课程回放第" + ChineseNumberUtil.toChinese(position+1) + "段");

        // Both listeners capture the position bound here, so a click reads playbackList at that
        // index.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlayback(position);
            }
        });
        holder.courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlayback(position);
            }
        });
    }

    private void startPlayback(int position) {
        Intent intent = new Intent(context, VideoPlayBackActivity.class);
        intent.putExtra("course_name",courseName);
        // ObjectUtils.toText turns the map's fileurl value into the string passed as course_path.
        intent.putExtra("course_path", ObjectUtils.toText(playbackList.get(position).get("fileurl")));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // One row per entry, so an empty list shows no rows.
        return playbackList.size();
    }

    class PlaybackViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private LinearLayout courseLayout;

        public PlaybackViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_title);
            courseLayout = itemView.findViewById(R.id.ll_course);
        }
    }
}

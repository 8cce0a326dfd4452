/*
 * Backs a RecyclerView of course rows built from a list of Gson JsonObjects, with an optional
 * header row at the top and an optional loading footer at the bottom. getItemCount and
 * getItemViewType count those extra rows, and every course lookup subtracts one from the adapter
 * position when a header is set. Click listeners are attached once per row in onCreateViewHolder
 * and go through startCourse, which chooses between direct playback, a list of recordings, the 已下课
 * toast and the live screen. The footer's look follows footerState, which setFooterState changes
 * before rebinding all rows.
 */
package com.brasaro.zmclass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.activity.learn.MoreVideoCheckActivity;
import com.brasaro.zmclass.activity.learn.VideoPlayBackActivity;
import com.brasaro.zmclass.activity.user.course.AppriseActivty;
import com.brasaro.zmclass.common.AppUtils;
import com.brasaro.zmclass.common.JsonUtils;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.util.LiveAccountUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and not copied, so the caller's later edits to this list show up here once
     * a notify method is called.
     */
    private ArrayList<JsonObject> courses;
    /**
     * Starts every screen opened from a row and supplies the colors and drawables used in binding.
     */
    private Context context;
    /**
     * Serves as Glide's lifecycle owner and gives the application context from which
     * LiveAccountUtils reads the access token.
     */
    private Activity activity;
    /**
     * Only tested for null: the footer row is inflated from item_footer_course, not from this
     * view.
     */
    private View footerView;
    /**
     * Only tested for null: the header row is inflated from item_header_course, not from this
     * view.
     */
    private View headerView;
    /**
     * One of FOOTER_VISIBLE, FOOTER_NO_HIDDEN or FOOTER_END; the starting state keeps the footer's
     * space but hides its content.
     */
    private int footerState = FOOTER_NO_HIDDEN;
    private int listType = -1; //列表类型，为2时可看回放

    public CourseListAdapter(ArrayList<JsonObject> courses, Context context, Activity activity, int listType) {
        this.courses = courses;
        this.context = context;
        this.activity = activity;
        this.listType = listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A header or footer holder is built only when the matching view has been added; otherwise
        // the row falls through to a course holder.
        if(headerView != null && viewType == TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_course, parent, false);
            return new HeaderHolder(view);
        }
        if (footerView != null && viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_course, parent, false);
            return new FooterHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_list, parent, false);
        final CourseViewHolder holder = new CourseViewHolder(view);
        // Listeners are attached once per holder and read getAdapterPosition at click time, so a
        // recycled holder acts on the row it currently shows, not the one it was created for.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                startCourse(position);
            }
        });
        holder.liveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                startCourse(position);
            }
        });

        holder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();

                // Skips the header row: with a header, adapter position 1 is courses index 0.
                int realPosition = position;
                if(headerView != null){
                    realPosition = position - 1;
                }
                Intent intent = new Intent(context, AppriseActivty.class);
                // The rating screen receives only the course's hash_id.
                intent.putExtra("hash_id",courses.get(realPosition).get("hash_id").getAsString());
                context.startActivity(intent);
            }
        });



        return holder;
    }

    /**
     * Opens the screen for a tapped course row, given its adapter position.
     */
    private void startCourse(int position) {

        int realPosition = position;
        if(headerView != null){
            realPosition = position - 1;
        }

        // islive 2 leads to playback or the 已下课 toast; any other value opens the live screen.
        int islive = courses.get(realPosition).get("islive").getAsInt();
        Log.e("TAG","list.getPosition  "+String.valueOf(courses.get(realPosition)));
        if (islive == 2) {
            // 根据recordlist判断
            int stu_record = JsonUtils.toInt(courses.get(realPosition).get("stu_record"));
            // recordlist is parsed again on every tap; a missing field gives null, which the next
            // check treats like an empty list.
            ArrayList<JsonObject> recordlistList = new Gson().fromJson(courses.get(realPosition).get("recordlist"), new TypeToken<ArrayList<JsonObject>>() {
            }.getType());

            // Playback needs all three: at least one recording, a list of type 2 and a non-zero
            // stu_record; if any one fails, the toast is shown instead.
            if (recordlistList != null && recordlistList.size() > 0 && listType == 2 && stu_record != 0 ) {
                // One recording plays directly from its fileurl; two or more open
                // MoreVideoCheckActivity, which gets the whole course as a JSON string and so
                // receives recordlist with it.
                if (recordlistList.size() == 1) {//跳转到回放页面
                    Intent intent = new Intent(context, VideoPlayBackActivity.class);
                    intent.putExtra("course_path", JsonUtils.toText(recordlistList.get(0).get("fileurl")));
                    intent.putExtra("course_name", JsonUtils.toText(courses.get(realPosition).get("title")));
                    context.startActivity(intent);
                } else {//跳转到更多回放
                    Intent intent = new Intent(context, MoreVideoCheckActivity.class);
                    intent.putExtra("courseInfo", courses.get(realPosition).toString());
                    context.startActivity(intent);
                }
            } else {
                ToastUtil.showLongToast("已下课");
            }
        } else {
            Intent intent = null;
            // The live screen opens for every course_type, 大班课 (2) included.
            if (courses.get(realPosition).get("course_type").getAsInt() == 1) {
                intent = new Intent(context, LivePlayActivity.class);
            }else {
                intent = new Intent(context, LivePlayActivity.class);
            }
            // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
            // second live screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("courseHashId", courses.get(realPosition).get("hash_id").getAsString());
            // The live screen receives the token stored under access_token, read through the
            // application context.
            intent.putExtra("zmlive_access_token", LiveAccountUtils.getString(activity.getApplicationContext(), "access_token"));
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // Header and footer each add one row: 10 courses with both set give 12 rows, and with only
        // one of them 11.
        if(headerView == null && footerView == null){
            return courses.size();
        }else if(headerView == null && footerView != null){
            return courses.size() +1;
        }else if(headerView != null && footerView == null){
            return   courses.size() +1;
        }
        return  courses.size() +2;
    }

   private static final int TYPE_HEADER = 0; //显示头部view
    private static final int TYPE_FOOTER = 1;//显示底部的view
    private static final int TYPE_NORMAL = 2;//显示适配器view

    @Override
    public int getItemViewType(int position) {

        // With neither extra view every row is a course; otherwise position 0 is the header slot
        // and the last position is the footer slot.
        if(headerView == null && footerView == null){
            return TYPE_NORMAL;
        }
        if(position == 0){
            return TYPE_HEADER;
        }
        if(position == getItemCount() -1){
            return TYPE_FOOTER;
        }
        return  TYPE_NORMAL;
    }

    public void addFooterView(View view){
        footerView = view;
        // footerView is set first, so getItemCount already includes the footer and getItemCount()
        // - 1 is its new last position.
        notifyItemInserted(getItemCount() -1);
    }
    public void addHeaderView(View view){
        headerView = view;
        // Inserting at 0 shifts every course row down by one, matching the header offset used in
        // the position lookups.
        notifyItemInserted(0);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // 加载框
        if (holder instanceof FooterHolder) {
            FooterHolder holder1 = (FooterHolder) holder;
            // FOOTER_NO_HIDDEN uses INVISIBLE so the footer keeps its height, while FOOTER_END
            // removes the spinner and text with GONE and shows the end layout.
            switch (footerState) {
                case FOOTER_VISIBLE:
                    holder1.progressBar.setVisibility(View.VISIBLE);
                    holder1.loadingText.setVisibility(View.VISIBLE);
                    holder1.footerEndLayout.setVisibility(View.GONE);
                    break;
                case FOOTER_NO_HIDDEN:
                    holder1.progressBar.setVisibility(View.INVISIBLE);
                    holder1.loadingText.setVisibility(View.INVISIBLE);
                    holder1.footerEndLayout.setVisibility(View.GONE);
                    break;
                case FOOTER_END:
                    holder1.progressBar.setVisibility(View.GONE);
                    holder1.loadingText.setVisibility(View.GONE);
                    holder1.footerEndLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (holder instanceof CourseViewHolder) {
            // 课程列表项
            CourseViewHolder holder1 = (CourseViewHolder) holder;


            int realPosition = position;
            if(headerView != null){
                realPosition = position - 1;
            }
            // Read here for the playback restyling below, with the same stu_record and recordlist
            // conditions as in startCourse except for islive.
            int stu_record = JsonUtils.toInt(courses.get(realPosition).get("stu_record"));
            ArrayList<JsonObject> recordlistList = new Gson().fromJson(courses.get(realPosition).get("recordlist"), new TypeToken<ArrayList<JsonObject>>() {
            }.getType());

            holder1.titleText.setText(JsonUtils.toText(courses.get(realPosition).get("title")));
            // expectstart must have at least five characters: substring(5) drops the first five
            // and throws on shorter text.
            holder1.timeText.setText(JsonUtils.toText(courses.get(realPosition).get("expectstart")).substring(5));
            holder1.liveText.setText(JsonUtils.toText(courses.get(realPosition).get("livestatus")));
            int coursetype = JsonUtils.toInt(courses.get(realPosition).get("course_type"));
            // course_type values other than 1, 2 and 3 set no text here.
            if (coursetype == 1) {
                holder1.courseTypeText.setText("小班课");
            } else if (coursetype == 2) {
                holder1.courseTypeText.setText("大班课");
            } else if (coursetype == 3) {
                holder1.courseTypeText.setText("公开课");
            }

            // islive picks the icon, text color and report visibility: 1 gives red with live_yes,
            // while 2 and every other value give gray with live_no.
            int islive = JsonUtils.toInt(courses.get(realPosition).get("islive"));
            if (islive == 1) {
                holder1.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.live_yes));
                holder1.liveText.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder1.reportLayout.setVisibility(View.GONE);
            } else if (islive == 2) {
                holder1.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.live_no));
                holder1.liveText.setTextColor(context.getResources().getColor(R.color.text_main_hui));

                // The report entry shows only for an ended course with a report.
                int rate_status = JsonUtils.toInt(courses.get(realPosition).get("rate_status"));
                if(rate_status == 1){
                    holder1.reportLayout.setVisibility(View.VISIBLE);
                }else {
                    holder1.reportLayout.setVisibility(View.GONE);
                }
            } else {
                holder1.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.live_no));
                holder1.liveText.setTextColor(context.getResources().getColor(R.color.text_main_hui));
                holder1.reportLayout.setVisibility(View.GONE);
            }

            // Runs after the islive branch, so on a type 2 list a course with recordings is
            // restyled as playback, replacing the icon, color and status text set above.
            if(listType == 2){
                if(recordlistList != null && recordlistList.size()>0  && stu_record != 0){
                    holder1.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.playback));

                    holder1.liveText.setTextColor(context.getResources().getColor(R.color.text_main_blue));

                    holder1.liveText.setText("看回放");
                }
            }

            // duration is shown in minutes, so 45 becomes 45分钟.
            holder1.estimatedTimeText.setText(JsonUtils.toText(courses.get(realPosition).get("duration")) + "分钟");

            holder1.nicknameText.setText(JsonUtils.toText(courses.get(realPosition).get("nickname")));

            // An empty teacher_img skips the image load.
            if (JsonUtils.toText(courses.get(realPosition).get("teacher_img")).length() > 0) {

                // Glide.with rejects a destroyed activity, so the load is skipped once the screen
                // is gone.
                if (!AppUtils.isActivityDestroyed(activity)) {
                    // The suffix -80.80 is appended to the image URL, and the image is cropped to
                    // a circle.
                    Glide.with(activity)
                            .load(courses.get(realPosition).get("teacher_img").getAsString() + "-80.80")
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder1.courseImage);
                }
            }
        }
    }

    /**
     * Wraps the inflated header row.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        LinearLayout endLayout;

        HeaderHolder(View itemView) {
            super(itemView);
           endLayout = itemView.findViewById(R.id.ll_end);
        }
    }

    /**
     * Holds the views of one course row; the listeners set on contentLayout, liveText and
     * reportLayout stay with the holder across rebinds.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {
        ImageView statusImage;
        View emptyView;
        ImageView courseImage;
        private TextView titleText;
        private TextView timeText;
        private TextView estimatedTimeText;
        private TextView nicknameText;
        private TextView liveText;
        private TextView courseTypeText;
        private LinearLayout contentLayout;

        private LinearLayout reportLayout;
        private ImageView reportImage;
        private TextView reportText;

        CourseViewHolder(View itemView) {
            super(itemView);
            nicknameText = itemView.findViewById(R.id.item_course_list_nickname);
            titleText = itemView.findViewById(R.id.item_course_list_title);
            timeText = itemView.findViewById(R.id.item_course_list_time);
            liveText = itemView.findViewById(R.id.item_course_list_live);
            contentLayout = itemView.findViewById(R.id.item_course_list_view);
            courseTypeText = itemView.findViewById(R.id.item_course_list_course_type);
            statusImage = itemView.findViewById(R.id.item_course_list_status_img);
            courseImage = itemView.findViewById(R.id.item_course_list_img);
            estimatedTimeText = itemView.findViewById(R.id.item_course_list_yuji_time);
            emptyView = itemView.findViewById(R.id.item_course_live_null_view);
            reportLayout = itemView.findViewById(R.id.ll_report);
            reportImage = itemView.findViewById(R.id.item_course_reportpic);
            reportText  = itemView.findViewById(R.id.item_course_reporttext);
        }
    }

    // footer holder
    private class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadingText;
        LinearLayout footerEndLayout;


        FooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_loading);
            loadingText = itemView.findViewById(R.id.tv_loading);
            footerEndLayout = itemView.findViewById(R.id.ll_end);
        }
    }

    // 底部状态
    public static final int FOOTER_VISIBLE = 1;
    public static final int FOOTER_NO_HIDDEN = 2;
    public static final int FOOTER_END = 3;

    // 设置底部状态
    public void setFooterState(int state) {
        // notifyDataSetChanged rebinds every row, not just the footer, so the new state reaches
        // whichever holder shows the footer.
        footerState = state;
        notifyDataSetChanged();
    }

}

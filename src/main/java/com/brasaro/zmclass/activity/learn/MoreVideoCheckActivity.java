/*
 * Shows one course's details and its playback recordings, all taken from a JSON string passed as
 * the "courseInfo" intent extra. onCreate inflates the layout, binds the views with ButterKnife,
 * then calls loadCourseInfo, so the bound fields are set before anything writes to them.
 * loadCourseInfo parses the JSON into a map and checks the required fields. If every check passes,
 * it fills the header views and passes the record list to setupBackList, which attaches the list
 * adapter. If parsing yields no map, only a toast appears; if any field is missing, the
 * no-playback panel is shown instead.
 */
package com.brasaro.zmclass.activity.learn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.adapter.CoursePlaybackAdapter;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmclass.view.TopBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreVideoCheckActivity extends BaseActivity {
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tv_course_type)
    TextView tvCourseType;
    @BindView(R.id.tv_course_title)
    TextView tvCourseTitle;
    @BindView(R.id.tv_course_time)
    TextView tvCourseTime;
    @BindView(R.id.tv_course_long)
    TextView tvCourseLong;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_back_list)
    RecyclerView rlBackList;
    @BindView(R.id.ll_hasPlayBack)
    LinearLayout llHasPlayBack;
    @BindView(R.id.ll_noPlayBack)
    LinearLayout llNoPlayBack;

    /**
     * Gives the list a vertical LinearLayoutManager and a new CoursePlaybackAdapter over backList,
     * passing the course title for the adapter's use.
     */
    private void setupBackList(String courseTitle, ArrayList<Map<String, Object>> backList) {
        rlBackList.setLayoutManager(new LinearLayoutManager(this));
        CoursePlaybackAdapter adapter = new CoursePlaybackAdapter(this, backList, courseTitle);
        rlBackList.setAdapter(adapter);
    }

    private void loadCourseInfo() {
        String courseInfo = getIntent().getStringExtra("courseInfo");
        Gson gson = new Gson();
        // Gson returns null for a null string, so a missing "courseInfo" extra lands in the toast
        // branch below; JSON numbers parsed into an Object-valued map come out as Double.
        Map<String, Object> info = gson.fromJson(courseInfo, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        if (info == null) {
            ToastUtil.showShortToastAtDefault("数据获取失败");
            return;
        }
        String title = ObjectUtils.toText(info.get("title"));
        String expectstart = ObjectUtils.toText(info.get("expectstart"));
        String duration = ObjectUtils.toText(info.get("duration"));
        String teacherImg = ObjectUtils.toText(info.get("teacher_img"));
        String nickName = ObjectUtils.toText(info.get("nickname"));
        int courseType = ObjectUtils.toInt(info.get("course_type"));
        ArrayList<Map<String, Object>> recordList = ObjectUtils.toList(info.get("recordlist"));
        // One missing or empty field, an empty or absent record list, or a course type of -1 hides
        // the playback panel and leaves the header unfilled, so the adapter is never set.
        if (recordList == null || recordList.size() == 0 ||
                courseType == -1 || title == null || TextUtils.isEmpty(title) ||
                expectstart == null || TextUtils.isEmpty(expectstart) ||
                duration == null || TextUtils.isEmpty(duration) ||
                teacherImg == null || TextUtils.isEmpty(teacherImg) ||
                nickName == null || TextUtils.isEmpty(nickName)) {
            llNoPlayBack.setVisibility(View.VISIBLE);
            llHasPlayBack.setVisibility(View.GONE);
            return;
        }
        // Only types 1, 2 and 3 get a label; any other value leaves the text the layout gives it.
        switch (courseType) {
            case 1:
                tvCourseType.setText("小班课");
                break;
            case 2:
                tvCourseType.setText("大班课");
                break;
            case 3:
                tvCourseType.setText("公开课");
                break;
        }
        tvCourseTitle.setText(title);
        tvCourseTime.setText(expectstart);
        // Duration is read again as an int for display, so a value of 45 shows as "45分钟"; the
        // string form above only serves the emptiness check.
        tvCourseLong.setText(ObjectUtils.toInt(info.get("duration")) + "分钟");
        tvName.setText(nickName);
        // The image URL gets the "-80.80" suffix appended and is drawn through a CircleCrop
        // transform.
        Glide.with(this).load(teacherImg + "-80.80")
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivPic);
        setupBackList(title, recordList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_video_check);
        ButterKnife.bind(this);
        loadCourseInfo();
    }
}

/*
 * Shows a month calendar whose days are marked with course counts, and below it the course list
 * for the selected day. onResume resets the selected day to today, clears the stored counts and
 * calls loadCourses, which requests this month's counts and that day's courses. The course list
 * reply comes back through onResult; the day counts arrive as a CourseSchemeEvent over EventBus,
 * which fills temp_num_map and the calendar marks. Picking a day requests that day's list, and
 * paging months requests that month's counts. When calendar permission is held, a
 * CourseReminderEvent writes its courses into the device calendar.
 */
package com.brasaro.zmclass.course;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.adapter.CourseListAdapter;
import com.brasaro.zmclass.base.BaseFragment;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.common.PermissionUtils;
import com.brasaro.zmclass.event.calendar.CourseReminderEvent;
import com.brasaro.zmclass.event.calendar.CourseSchemeEvent;
import com.brasaro.zmclass.http.CourseParams;
import com.brasaro.zmclass.http.api.CourseCalendarApi;
import com.brasaro.zmclass.http.api.CourseListApi;
import com.brasaro.zmclass.http.callback.JsonResultCallback;
import com.brasaro.zmclass.utils.CalendarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for calendar selection, month and year paging, view clicks and
 * CourseListApi replies, so all of these share the fields below.
 */
public class CourseCalendarFragment extends BaseFragment implements JsonResultCallback,
        CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener, View.OnClickListener {

    ArrayList<JsonObject> courses;
    private CalendarView mCalendarView;
    private RecyclerView courseRecycler;
    private CourseListAdapter courseAdapter;
    private LinearLayout noDataLayout;
    private TextView dateTitle, dateSubtitle, courseCountView;
    LinearLayoutManager layoutManager;
    private int mYear;

    /**
     * Day lists always ask for page 1 with up to 100 items, because pageNum is never changed in
     * this class.
     */
    private int pageNum = 1,pageSize=100;

    /**
     * Two-digit day of month, either from "dd" in onResume or padded in onCalendarSelect, so 7
     * becomes "07"; it is the lookup key into temp_num_map.
     */
    String selectedDay;
    /**
     * Set from the permission request in onActivityCreated and updated in
     * onRequestPermissionsResult; onResume only calls loadCalendarList while it is true.
     */
    boolean hasPermission;
    
    static final String[] calendarPermissions = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    /**
     * Course count per day, keyed by the two-digit day of month alone, with counts stored as
     * strings. It is filled by onCourseSchemeEvent and cleared on each resume.
     */
    Map<String,String> temp_num_map = new HashMap<>();
    /**
     * Indexed by calendar.getWeek(), so a week value of 0 picks the first label.
     */
    String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private String TAG = "CourseCalendarFragment liveapp";

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_calendar, container, false);
        mCalendarView = view.findViewById(R.id.calendarView);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        // Seeds mYear with today's year; onCalendarSelect overwrites it with the picked year.
        mYear = mCalendarView.getCurYear();

        view.findViewById(R.id.layout_top_ack).setOnClickListener(this);

        courseRecycler = view.findViewById(R.id.recyclerview);
        noDataLayout = view.findViewById(R.id.no_data);

        dateTitle = view.findViewById(R.id.calendar_time_l);
        dateSubtitle = view.findViewById(R.id.calendar_time_s);
        courseCountView = view.findViewById(R.id.course_num);

        Date curDate = new Date();
        // Full weekday name in the default locale, used only for this first header; later headers
        // take their label from the week array.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");

        // Month is not zero-padded here, so month 3 shows as "3", whereas onCalendarSelect pads it
        // to "03".
        dateSubtitle.setText(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth());

        dateTitle.setText(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" +
                mCalendarView.getCurDay() + "   " + dateFormat.format(curDate));

        view.findViewById(R.id.calendar_back).setOnClickListener(this);
        view.findViewById(R.id.calendar_next).setOnClickListener(this);

        return view;
    }

    /**
     * Builds both requests from the system clock's current month, not from the month shown in the
     * calendar. The day request appends selectedDay, so selectedDay must already be set; onResume
     * sets it before calling.
     */
    private void loadCourses() {

        SimpleDateFormat courseDateFormat = new SimpleDateFormat("yyyy-MM");

        String startTime = courseDateFormat.format(new Date()) + "-01";
        String endTime = courseDateFormat.format(new Date()) + "-31";
        // The range runs from day "01" to day "31" of the current month; no callback is passed to
        // this call.
        new CourseCalendarApi().loadCalendarNumList(startTime, endTime);

        // Date is yyyy-MM plus selectedDay, for example month 03 with day "07" gives ...-03-07;
        // the reply comes back through onResult.
        new CourseListApi(this).loadCourseList(new CourseParams().build(3, pageNum, pageSize,
                courseDateFormat.format(new Date())+"-"+selectedDay, 1,"calendar"));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One layout manager is created here and reused each time onResult installs a new adapter.
        layoutManager = new LinearLayoutManager(getContext());
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);

        // Request code 120 must match the check in onRequestPermissionsResult.
        hasPermission = PermissionUtils.requestPermissions(this, 120, calendarPermissions);
    }

    /**
     * Returns a Calendar for the given date that carries the colour and the text shown on its
     * cell, where the text is the day's course count. It also adds further schemes to that
     * Calendar.
     */
    private Calendar buildScheme(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);

        Calendar.Scheme scheme =  new Calendar.Scheme();
        calendar.addScheme(scheme);

        calendar.addScheme(0xff008800, "假");
        calendar.addScheme(0xff008800, "节");
        return calendar;
    }

    /**
     * Fires when a day becomes selected. It pads month and day to two digits for the headers,
     * stores the padded day as selectedDay, and requests that day's course list.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

        // For example, day 7 gives "07" and day 12 gives "12", which matches the keys in
        // temp_num_map.
        selectedDay = (calendar.getDay() < 10 ? "0" + calendar.getDay():""+ calendar.getDay());
        mYear = calendar.getYear();

        String month;
        month = (calendar.getMonth() < 10 ?  "0" + calendar.getMonth() : calendar.getMonth() + "");

        String day;
        day = (calendar.getDay() < 10 ? "0" + calendar.getDay() : (calendar.getDay()) + "");

        dateSubtitle.setText(mYear + "-" + month);
        dateTitle.setText(calendar.getYear() + "-" + month + "-" + day + "   " + week[calendar.getWeek()]);

        // The parts are not padded here, so month 3, day 7 gives year-3-7.
        String temp_date = calendar.getYear()+"-"+calendar.getMonth()+"-"+calendar.getDay();
        new CourseListApi(this).loadCourseList(new CourseParams().build(3, pageNum, pageSize,
                temp_date, 1,"calendar"));
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * Asks for course counts over day "01" to day "31" of the month now shown; paging with the
     * back and next buttons leads here.
     */
    @Override
    public void onMonthChange(int year, int month) {

        String startTime = year + "-" + month + "-" + "01";
        String endTime = year + "-" + month + "-" + "31";
        new CourseCalendarApi().loadCalendarNumList(startTime, endTime);
    }

    /**
     * Handles a day-list reply from CourseListApi. If meta.code is 200 and data.count is 0, it
     * shows the empty view and detaches the adapter. Otherwise it builds a new adapter from
     * data.list, replacing any earlier one.
     */
    @Override
    public void onResult(JsonObject resultJson) {

        int code = resultJson.getAsJsonObject("meta").get("code").getAsInt();
        if (code == 200){
            JsonObject jsonObject = resultJson.getAsJsonObject("data");
            int count = jsonObject.get("count").getAsInt();
            if (count==0){
                courseCountView.setText("学生课程(0)");
                noDataLayout.setVisibility(View.VISIBLE);
                courseRecycler.setAdapter(null);
            }else {
                noDataLayout.setVisibility(View.GONE);
                JsonArray jsonArray = jsonObject.get("list").getAsJsonArray();
                courses = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<JsonObject>>() {}.getType());
                courseRecycler.setLayoutManager(layoutManager);
                courseAdapter = new CourseListAdapter(courses,getContext(),getActivity(),2);
                courseRecycler.setAdapter(courseAdapter);

                Log.i(TAG,"temp_num_map"+temp_num_map);
                // The header count comes from the day counts, not from the list size, so it reads
                // 0 until a CourseSchemeEvent has filled the map.
                if (temp_num_map != null && temp_num_map.containsKey(selectedDay)){
                    courseCountView.setText("学生课程("+temp_num_map.get(selectedDay)+")");
                }else {
                    courseCountView.setText("学生课程(0)");
                }
            }
        }else {
            // A non-200 reply shows the empty view but leaves the previously attached adapter in
            // place.
            noDataLayout.setVisibility(View.VISIBLE);
            courseCountView.setText("学生课程(0)");
        }
    }

    /**
     * Reads data as a list of {num, day, month, year} entries and collects one marked Calendar per
     * entry. It then hands the whole map to setSchemeDate at once. If data is null, the loop never
     * runs and an empty map is passed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseSchemeEvent(CourseSchemeEvent eventBusInfo){
        ArrayList<Map<String,Object>> dataArray = new Gson().fromJson(ObjectUtils.toText(eventBusInfo.json.get("data")),
                new TypeToken<ArrayList<Map<String,Object>>>(){}.getType());

        Map<String, Calendar> map = new HashMap<>();
        for (int i=0;dataArray != null && i<dataArray.size();i++){

            int temp_num = ObjectUtils.toInt(dataArray.get(i).get("num"));
            int temp_day = ObjectUtils.toInt(dataArray.get(i).get("day"));
            int temp_month =  ObjectUtils.toInt(dataArray.get(i).get("month"));
            int temp_year =  ObjectUtils.toInt(dataArray.get(i).get("year"));

            // The key is the toString() form of a Calendar for the same date, built by a separate
            // call; CalendarView matches marks to day cells by that string.
            map.put(buildScheme(temp_year,temp_month,temp_day,
                    0xffdf1356, temp_num+"").toString(),
                    buildScheme(temp_year,temp_month,temp_day,
                            0xffdf1356, temp_num+""));

            // Pads the day so it matches selectedDay; for example, day 5 with num 3 stores "05" →
            // "3", and a later entry for the same day overwrites it.
            String temp_day_text = (temp_day < 10 ? "0"+temp_day:""+temp_day);
            temp_num_map.put(""+temp_day_text,""+temp_num);

            // The label is rewritten on each pass, so the value left after the loop comes from the
            // last entry.
            if (temp_num_map.containsKey(selectedDay) || temp_num_map.containsKey("0"+selectedDay)){
                courseCountView.setText("学生课程("+temp_num_map.get(selectedDay)+")");
            }else {
                courseCountView.setText("学生课程(0)");
            }
        }
        mCalendarView.setSchemeDate(map);
    }

    @Override
    public void onYearChange(int year) {

    }

    /**
     * Adds each course in data to the device calendar through CalendarUtil.addEvent. Titles are
     * the prefix plus the course title, and times come from expectstart and expectend. Only
     * courses where addEvent returned an id above 0 have their hash_id collected. Those ids are
     * posted once after the loop; with an empty data array nothing is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseReminderEvent(CourseReminderEvent eventBusInfo){

        JsonArray dataArray = eventBusInfo.json.getAsJsonArray("data");
        ArrayList<JsonObject> courseList = new Gson().fromJson(dataArray, new TypeToken<ArrayList<JsonObject>>() {}.getType());
        long eventID = 0;

        ArrayList<String> hashIdArr = new ArrayList<>();

        if (courseList.size()>0){
            for (int i=0;i<courseList.size();i++){
                eventID = CalendarUtil.addEvent(getContext(),"示例学院|" + courseList.get(i).get("title").getAsString(),
                        "上课提醒", parseTime(courseList.get(i).get("expectstart").getAsString(),
                                "yyyy-MM-dd HH:mm:ss"),
                        parseTime(courseList.get(i).get("expectend").getAsString(),
                                "yyyy-MM-dd HH:mm:ss"));
                if (eventID > 0){
                    hashIdArr.add(courseList.get(i).get("hash_id").getAsString());
                }
            }
            new CourseCalendarApi().postCalendarData(hashIdArr);
        }
    }

    /**
     * Returns epoch milliseconds for time read with format in the default time zone. On a
     * ParseException it logs the error and uses the current time, so a malformed start or end
     * becomes an event at the moment of parsing.
     */
    public static long parseTime(String time, String format) {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        try {
            date = simpleDateFormat.parse(time);
        } catch(ParseException e) {
            Log.i("liveapp", e.getMessage());
            date = new Date();
            e.printStackTrace();
        }

        return date.getTime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Because of short-circuiting, hasPermission is reassigned only for request code 120. When
        // every permission is granted, the calendar list is loaded right away instead of waiting
        // for the next resume.
        if (requestCode == 120 && (hasPermission = PermissionUtils.allGranted(grantResults))) {
            new CourseCalendarApi().loadCalendarList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume goes back to today, so a day picked before leaving is dropped. The counts
        // map is then cleared so old counts cannot label the new selection.
        selectedDay = new SimpleDateFormat("dd").format(new Date());
        // Jumps to today without animation.
        mCalendarView.scrollToCurrent(false);
        
        courseCountView.setText("学生课程(0)");
        if (temp_num_map != null){
            temp_num_map.clear();
        }
        loadCourses();
        if (hasPermission) {
            new CourseCalendarApi().loadCalendarList();
        }
    }

    /**
     * The top back area finishes the host activity, and the two arrows page the calendar by one
     * month with animation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_top_ack:
                getActivity().finish();
                break;
            case R.id.calendar_back:
                mCalendarView.scrollToPre(true);
                break;
            case R.id.calendar_next:
                mCalendarView.scrollToNext(true);
                break;
            default:
                break;
        }
    }
}

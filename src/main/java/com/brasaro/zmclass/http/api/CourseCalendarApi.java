/*
 * Reads course calendar data and saves a list of calendar strings. It fetches a course list with
 * the fixed arguments 3 and 1, and per-day counts for a start/end range. Results are posted on
 * EventBus as CourseReminderEvent and CourseSchemeEvent. On meta code 400 a TokenRefresher is
 * given this object and an action name, and dispatch then replays the call with the arguments
 * stored in the fields.
 */
package com.brasaro.zmclass.http.api;

import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.event.calendar.CourseReminderEvent;
import com.brasaro.zmclass.event.calendar.CourseSchemeEvent;
import com.brasaro.zmclass.http.ApiClient;
import com.brasaro.zmclass.http.ApiService;
import com.brasaro.zmclass.http.BaseObserver;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmclass.http.callback.ActionDispatcher;
import com.brasaro.zmclass.utils.ToastUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

public class CourseCalendarApi extends RequestScheduler implements ActionDispatcher {

    /**
     * 请求服务
     */
    private ApiService service;

    /**
     * The last range and list passed in, kept for a dispatch retry; they stay null until the
     * matching method has been called once.
     */
    String startTime;
    String endTime;
    ArrayList<String> calendarData;

    public CourseCalendarApi(){
        service = ApiClient.getInstance().create(ApiService.class);
    }

    /**
     * The actions are tested with separate if statements rather than else-if; the three names
     * differ, so at most one branch runs.
     */
    @Override
    public void dispatch(String action){
        if (action.equals("getCourseCalendarNumList")){
            loadCalendarNumList(startTime, endTime);
        }
        if (action.equals("getCourseCalendarList")){
            loadCalendarList();
        }
        if (action.equals("postCalendarData")){
            postCalendarData(calendarData);
        }
    }

    public void loadCalendarList(){
        // Both arguments are fixed, so a retry needs no stored state.
        applySchedulers(service.getCalendarList(3, 1)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("获取错误" + error.getMessage());
            }

            @Override
            public void onSuccess(JsonObject response) {
                if(response.get("meta").getAsJsonObject().get("code").getAsInt() == 400){
                    new TokenRefresher(CourseCalendarApi.this, "getCourseCalendarList").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CourseReminderEvent(response));
                }
            }
        });
    }

    public void loadCalendarNumList(String startTime, String endTime){

        // These are saved before sending, so a retry after a refresh asks for the same days.
        this.startTime = startTime;
        this.endTime = endTime;
        applySchedulers(service.getCalendarCount(startTime, endTime)).subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("获取错误" + error.getMessage());
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                if(ObjectUtils.toInt(ObjectUtils.toMap(response.get("meta")).get("code")) == 400){
                    new TokenRefresher(CourseCalendarApi.this, "getCourseCalendarNumList").refreshToken();
                }else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CourseSchemeEvent(response));
                }
            }
        });
    }

    public void postCalendarData(ArrayList<String> arrayList){
        this.calendarData = arrayList;
        // On success nothing is posted; only the 400 case acts, by refreshing and then resending
        // the saved list. A failed request shows a toast.
        applySchedulers(service.saveCalendar(arrayList, 1)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onFailure(Throwable error) {
                ToastUtil.showLongToast("保存错误" + error.getMessage());
            }

            @Override
            public void onSuccess(JsonObject response) {
                if(response.get("meta").getAsJsonObject().get("code").getAsInt() == 400){
                    new TokenRefresher(CourseCalendarApi.this, "postCalendarData").refreshToken();
                }
            }
        });
    }
}

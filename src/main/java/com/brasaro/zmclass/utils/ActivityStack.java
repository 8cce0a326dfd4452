/*
 * Keeps a shared, static list of activities in the order they were pushed, so code anywhere can
 * finish them all or ask which one was added last.
 */
package com.brasaro.zmclass.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    public static List<Activity> activities = new ArrayList<>();

    public static void push(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Skips activities that are already finishing, so finish() is not called twice; no entries are
     * removed from the list here.
     */
    public static void finishAll(){
        for(Activity activity:activities){
            if(!activity.isFinishing()){
                activity.finish();
            }
        }
    }

    public static boolean isTopActivity(String simpleClassName){
        if(TextUtils.isEmpty(simpleClassName)){
            return false;
        }
        if(activities.size() == 0){
            return false;
        }
        // The last pushed entry counts as the top, and the test is a substring match, so "Main"
        // matches a class named MainActivity.
        Activity activity = activities.get(activities.size() -1);
        if (activity.getClass().getSimpleName().contains(simpleClassName)) {
            return true;
        }
        return false;
    }

}

/*
 * Extends the calendar library's CalendarLayout only to make isScrollTop always return false;
 * construction goes straight to the parent.
 */
package com.brasaro.zmclass.view;

import android.content.Context;
import android.util.AttributeSet;

import com.haibin.calendarview.CalendarLayout;

public class MyCalendarLayout extends CalendarLayout {
    public MyCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected boolean isScrollTop() {
        return false;
    }

}

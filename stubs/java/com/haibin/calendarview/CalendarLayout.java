package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the calendar view library's layout that holds a CalendarView above its content,
 * stacked vertically. The month view always stays open here: isScrollTop, which tells whether the
 * content is scrolled to its top so that a drag could fold the month, is only there to be
 * overridden.
 */
public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    protected boolean isScrollTop() {
        return true;
    }
}

package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the calendar view library's month view: a week bar and a grid of the shown month's
 * days. A day with a scheme in setSchemeDate's map shows its scheme text under the day number in
 * the scheme colour; a click selects a day; the pre/next/current scrolls change the shown month.
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

    /**
     * The week bar is fixed to these labels, starting on Sunday, unlike the library, which lets
     * the week start and the bar be set.
     */
    private static final String[] WEEK_BAR = {"日", "一", "二", "三", "四", "五", "六"};

    private final int curYear, curMonth, curDay;
    private int showYear, showMonth;
    private Calendar selected;
    private Map<String, Calendar> schemeDates = new HashMap<>();
    private final TextView[] cells = new TextView[42];

    private OnCalendarSelectListener calendarSelectListener;
    private OnYearChangeListener yearChangeListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout bar = row(32);
        for (String name : WEEK_BAR) {
            bar.addView(cell(name));
        }
        for (int r = 0; r < 6; r++) {
            LinearLayout week = row(48);
            for (int c = 0; c < 7; c++) {
                TextView cell = cell("");
                cell.setOnClickListener(this);
                cells[r * 7 + c] = cell;
                week.addView(cell);
            }
        }
        showYear = curYear;
        showMonth = curMonth;
        selected = create(curYear, curMonth, curDay);
        update();
    }

    private LinearLayout row(int heightDp) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        int height = Math.round(heightDp * getResources().getDisplayMetrics().density);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    private static Calendar create(int year, int month, int day) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setWeek(date.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return calendar;
    }

    /** Lays the shown month's days out from its first weekday and puts the schemes and the selection on them. */
    private void update() {
        int first = create(showYear, showMonth, 1).getWeek();
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(showYear, showMonth - 1, 1);
        int days = date.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - first + 1;
            // Days of the previous and next months leave their cells blank and unclickable, while
            // the library fills these cells with those days, greyed.
            if (day < 1 || day > days) {
                cell.setTag(null);
                cell.setText("");
                cell.setClickable(false);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar calendar = create(showYear, showMonth, day);
            Calendar scheme = schemeDates == null ? null : schemeDates.get(calendar.toString());
            if (scheme != null) {
                calendar.setScheme(scheme.getScheme());
                calendar.setSchemeColor(scheme.getSchemeColor());
            }
            cell.setTag(calendar);
            cell.setClickable(true);
            boolean isToday = showYear == curYear && showMonth == curMonth && day == curDay;
            cell.setText(scheme == null ? "" + day : day + "\n" + scheme.getScheme());
            cell.setTextColor(scheme != null ? scheme.getSchemeColor() : isToday ? Color.BLUE : Color.DKGRAY);
            boolean isSelected = selected.getYear() == showYear && selected.getMonth() == showMonth
                    && selected.getDay() == day;
            cell.setSelected(isSelected);
            cell.setBackgroundColor(isSelected ? 0xFFDDE6FF : Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() == null) {
            return;
        }
        selected = (Calendar) view.getTag();
        update();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(selected, true);
        }
    }

    /** Shows the month that lies the given months away and selects today there, else its first day. */
    private void moveMonth(int months) {
        int index = showYear * 12 + showMonth - 1 + months;
        int year = index / 12;
        showMonth = index % 12 + 1;
        boolean yearChanged = year != showYear;
        showYear = year;
        selected = showYear == curYear && showMonth == curMonth ? create(curYear, curMonth, curDay)
                : create(showYear, showMonth, 1);
        update();
        if (months != 0 && monthChangeListener != null) {
            monthChangeListener.onMonthChange(showYear, showMonth);
        }
        if (yearChanged && yearChangeListener != null) {
            yearChangeListener.onYearChange(showYear);
        }
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(selected, false);
        }
    }

    /**
     * smoothScroll is ignored in all three scrolls: the month changes at once, with none of the
     * paging animation the library gives when it is true.
     */
    public void scrollToCurrent(boolean smoothScroll) {
        moveMonth((curYear - showYear) * 12 + curMonth - showMonth);
    }

    public void scrollToPre(boolean smoothScroll) {
        moveMonth(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        moveMonth(1);
    }

    /** Keyed by Calendar.toString(); replaces the marks shown so far. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemeDates = schemeDates;
        update();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.calendarSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /**
     * onCalendarOutOfRange is never called here because this view sets no date range; the library
     * calls it for a click outside its minimum and maximum dates.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}

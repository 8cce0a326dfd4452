/*
 * Writes an event with a 15-minute alert into the device calendar through the CalendarContract
 * content provider. addEvent first gets a calendar id from getCalendarId. That method queries
 * existing calendars and, if there are none, inserts a local calendar under this app's account and
 * queries again. addEvent then inserts the event row and a reminder row tied to it. Each step
 * reports failure by returning a number (-1 for ids, 0 from addEvent) instead of throwing, so
 * callers only need to check the result.
 */
package com.brasaro.zmclass.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtil {

    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";

    private static String calendarName = "zmclass";
    private static String accountName = "develop@mail.example";
    private static String accountType = "com.brasaro.zmclass";
    private static String displayName = "zmclass账户";

    //初始化创建账户
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, calendarName); //日历名
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName); //用户帐号（邮箱）
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType); //帐户类型
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName); //日历用户可见的名称
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID()); //日历时区
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName); //拥有者用户帐号（邮箱）
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider accepts inserts into Calendars only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER plus the account name and type, which must match the values above.
        Uri calendarUri = Uri.parse(calendarsUri);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, values);
        // Returns the new row id parsed from the returned URI, or -1 when the provider inserts
        // nothing; getCalendarId treats -1 as failure.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    // 添加事件和提醒
    public static long addEvent(Context context, String title, String description, long startTime, long endTime) {
        // Returns 0 for a null context, a missing calendar or a failed insert; on success the
        // result is the reminder row id, not the event id. Calendar permissions are required, and
        // a SecurityException from the resolver is not caught.
        if (context == null) {
            return 0;
        }

        int calID = getCalendarId(context);
        if (calID < 0) {
            return 0;
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        long start = c.getTime().getTime();
        c.setTimeInMillis(endTime);
        long end = c.getTime().getTime();

        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.TITLE, title); //事件名称
        eventValues.put(CalendarContract.Events.DESCRIPTION, description); //事件描述
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calID); //这里需要得到calendar_id
        eventValues.put(CalendarContract.Events.DTSTART, start); //发生时间
        eventValues.put(CalendarContract.Events.DTEND, end); //结束时间
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);
        // The event zone is fixed, whatever the device default zone was when the calendar was
        // created.
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai"); //事件时区
        Uri eventUri = context.getContentResolver().insert(Uri.parse(eventsUri), eventValues);
        if(eventUri == null){
            return 0;
        }
        //添加闹钟提醒
        ContentValues reminderValues = new ContentValues();
        // Links the reminder to the event by the id at the end of the inserted event URI; MINUTES
        // 15 fires the alert 15 minutes before DTSTART.
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        reminderValues.put(CalendarContract.Reminders.MINUTES, 15); //提前以分钟为单位
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri reminderUri = context.getContentResolver().insert(Uri.parse(remindersUri), reminderValues);
        if(reminderUri == null){
            return 0;
        }

        // If the reminder insert fails, the event stays in the calendar but 0 is returned.
        return Long.parseLong(reminderUri.getLastPathSegment());
    }

    /**
     * After creating a calendar it queries again instead of using the created id, so the result is
     * whichever calendar the query returns first.
     */
    private static int getCalendarId(Context context){
        int calendarId = queryCalendarId(context);
        if(calendarId >= 0){
            return calendarId;
        }
        long calID = createCalendar(context);
        if(calID >= 0){
            return queryCalendarId(context);
        }
        return -1;
    }

    /**
     * Takes the _ID of the first row the provider returns across all calendars on the device,
     * which is not necessarily this app's own. Returns -1 when there are no rows or the query
     * returns null; the finally block closes the cursor on every other path.
     */
    private static int queryCalendarId(Context context){
        Uri mUri = Uri.parse(calendarsUri);
        Cursor cursor = context.getContentResolver().query(mUri, null, null, null, null);
        if(cursor == null){
            if(cursor != null){
                cursor.close();
                return -1;
            }
            return -1;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int calenderIdIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                return cursor.getInt(calenderIdIndex);
            } else {
                return -1;
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

}

/*
 * Drives the home screen's calendar tab under Robolectric and checks what it shows against direct
 * calls to the test server made as the same logged-in user. setUp resets shared test state,
 * registers a calendar content provider under the calendar authority and logs in, keeping the
 * token for direct API calls. Each test calls openCalendar, which launches the home screen, clicks
 * the calendar tab and keeps the visible CourseCalendarFragment in calendarTab. The helpers
 * flatten the view tree into visible TextViews to read day marks, labels and row titles. BusWatch
 * listens on the default EventBus so the empty-month test can catch a subscriber that throws.
 */
package com.brasaro.zmclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.providers.calendar.CalendarProvider2;
import com.brasaro.zmclass.course.CourseCalendarFragment;
import com.brasaro.zmclass.event.calendar.CourseSchemeEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Calendar tab (H5) and course reminders in the device calendar (H6), from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CalendarJobsTest {

    private String token;
    private Activity home;
    private Fragment calendarTab;
    /**
     * Read once per test instance, so every expected month, day and date string is built from the
     * same moment and they agree with each other.
     */
    private final java.util.Calendar today = java.util.Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        TestScreens.reset();
        // Registering the provider makes the Events and Reminders queries in the permission test
        // reach a working calendar store.
        Robolectric.setupContentProvider(CalendarProvider2.class, CalendarContract.AUTHORITY);
        // The token is reused by get(), so the test's own server requests run as the same user the
        // screen shows.
        token = TestScreens.loginAs("13800000001", "abc12345");
    }

    /** The launcher reaches the home screen; the calendar tab is pressed. */
    private View openCalendar() {
        home = TestScreens.launch();
        home.findViewById(R.id.tab_calendar).performClick();
        // Runs pending main-looper work so the fragment transaction started by the tab click is
        // committed before the fragments are scanned.
        ShadowLooper.idleMainLooper();
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // The manager may hold more than one CourseCalendarFragment, and only the visible one
            // is the tab the click showed. If none matches, calendarTab stays null on a fresh
            // instance and getView fails.
            if (f instanceof CourseCalendarFragment && f.isVisible()) calendarTab = f;
        }
        return calendarTab.getView();
    }

    private JsonObject get(String path) throws Exception {
        return TestServer.request("GET", path, null, token).getAsJsonObject();
    }

    /** Day of month to course count, as the server counts the current month. */
    private Map<Integer, String> serverCounts() throws Exception {
        // MONTH is zero-based, so index 2 becomes 3, and the month is not zero-padded.
        String month = today.get(java.util.Calendar.YEAR) + "-" + (today.get(java.util.Calendar.MONTH) + 1);
        Map<Integer, String> counts = new TreeMap<>();
        // Asks for days 01 to 31 whatever the month's length.
        for (JsonElement d : get("/api/course/calendar/number?start_time=" + month + "-01&end_time=" + month + "-31")
                .getAsJsonArray("data")) {
            // The count is kept as a string because it is compared verbatim with the mark text
            // under the day number.
            counts.put(d.getAsJsonObject().get("day").getAsInt(), d.getAsJsonObject().get("num").getAsString());
        }
        return counts;
    }

    /** The day cells of the month view that show a mark under the day number, and the mark. */
    private static Map<Integer, String> marks(View tab) {
        Map<Integer, String> marks = new TreeMap<>();
        for (TextView cell : texts(tab.findViewById(R.id.calendarView))) {
            // A cell reads as the day number, a line break, then the mark. A one-line cell has no
            // mark and is skipped, and a first line that is not a number would make parseInt
            // throw.
            String[] lines = cell.getText().toString().split("\n");
            if (lines.length == 2) marks.put(Integer.parseInt(lines[0]), lines[1]);
        }
        return marks;
    }

    private static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<>();
        // Only TextViews are checked for visibility. ViewGroups are walked even when hidden, so a
        // visible TextView inside a hidden group is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** The titles the day's course rows show, once the list has been laid out. */
    private static Set<String> rowTitles(View tab) {
        // Lets the main looper run up to 20 ms of pending work so freshly set rows are bound
        // before they are read.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Set<String> titles = new HashSet<>();
        for (TextView t : texts(tab.findViewById(R.id.recyclerview))) {
            // Only each row's title view counts. Other texts in the rows are ignored.
            if (t.getId() == R.id.item_course_list_title) titles.add(t.getText().toString());
        }
        return titles;
    }

    @Test
    public void monthViewMarksCourseDaysAndPickingADayListsItsCourses() throws Exception {
        Map<Integer, String> counts = serverCounts();
        // The seeded data must put courses in the current month, or the mark comparison below
        // would pass on two empty maps.
        assertFalse(counts.isEmpty());
        View tab = openCalendar();
        TestScreens.waitFor("the month's marks", () -> marks(tab).equals(counts));
        // With no entry for today, the label is expected to read 0.
        String todayCount = counts.getOrDefault(today.get(java.util.Calendar.DAY_OF_MONTH), "0");
        TestScreens.waitFor("today's count", () -> text(tab, R.id.course_num).equals("学生课程(" + todayCount + ")"));

        int day = 0;
        // Ends at the largest course day other than today, and falls back to today only when it is
        // the sole key. With keys 3, 5 and 9 and today the 5th, day becomes 3, skips 5, then
        // becomes 9. With keys 2 and 5, the result is 2.
        for (int d : counts.keySet()) if (d != today.get(java.util.Calendar.DAY_OF_MONTH) || day == 0) day = d;
        Set<String> titles = new HashSet<>();
        // The server query takes an unpadded month and day. The calendar_time_l check below
        // expects the zero-padded form.
        String date = today.get(java.util.Calendar.YEAR) + "-" + (today.get(java.util.Calendar.MONTH) + 1) + "-" + day;
        for (JsonElement c : get("/api/course/list?type=3&page=1&pagesize=100&date=" + date).getAsJsonObject("data")
                .getAsJsonArray("list")) {
            titles.add(c.getAsJsonObject().get("title").getAsString());
        }
        for (TextView cell : texts(tab.findViewById(R.id.calendarView))) {
            // Matching the number plus a line break means only marked cells qualify, and a click
            // meant for day 1 never hits the cell for 11.
            if (cell.getText().toString().startsWith(day + "\n")) cell.performClick();
        }
        String count = counts.get(day);
        // Both conditions must hold at once, so a list that refreshes before the label, or the
        // reverse, cannot pass early.
        TestScreens.waitFor("the picked day's courses", () -> rowTitles(tab).equals(titles)
                && text(tab, R.id.course_num).equals("学生课程(" + count + ")"));
        // Only the prefix is checked, so the label may carry more text after the padded date.
        assertTrue(text(tab, R.id.calendar_time_l).startsWith(String.format("%d-%02d-%02d",
                today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, day)));
    }

    @Test
    public void grantingCalendarPermissionWritesOneReminderPerCourse() throws Exception {
        List<String> ids = new ArrayList<>(), titles = new ArrayList<>();
        // The order of this reply fixes the expected order of both the saved ids and the event
        // titles.
        for (JsonElement c : get("/api/course/calendar/list?type=3&cal_event=1").getAsJsonArray("data")) {
            ids.add(c.getAsJsonObject().get("hash_id").getAsString());
            // Each event title is expected to be a fixed prefix, a bar, then the course title.
            titles.add("示例学院|" + c.getAsJsonObject().get("title").getAsString());
        }
        assertFalse(ids.isEmpty());
        openCalendar();
        // Opening the tab must by itself have requested both calendar permissions, in this order.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                Arrays.asList(request.requestedPermissions));
        // Grants are made on the application shadow first, so permission checks made while
        // handling the result already pass. The result is then delivered by hand, because the
        // recorded request is never answered on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Polls the server's control state until this user's saved calendar list equals the ids in
        // the same order.
        TestScreens.waitFor("the saved course ids", () -> {
            for (JsonElement u : TestServer.control("GET", "/control/state", null).getAsJsonObject().getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("tel").getAsString().equals("13800000001")) {
                    List<String> saved = new ArrayList<>();
                    for (JsonElement id : user.getAsJsonArray("calendar")) saved.add(id.getAsString());
                    return saved.equals(ids);
                }
            }
            // A user who is not yet present counts as not done, so the wait keeps going instead of
            // failing.
            return false;
        });
        List<String> events = new ArrayList<>();
        // Sorting by _ID gives insertion order, so the events must have been written in the
        // server's order.
        try (Cursor c = home.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null, null, CalendarContract.Events._ID)) {
            while (c.moveToNext()) events.add(c.getString(0));
        }
        assertEquals(titles, events);
        try (Cursor c = home.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{CalendarContract.Reminders.MINUTES}, null, null, null)) {
            // Exactly one reminder row per course, each set to 15 minutes.
            assertEquals(ids.size(), c.getCount());
            while (c.moveToNext()) assertEquals(15, c.getInt(0));
        }
    }

    /** Records the day-count replies and any exception a subscriber throws on them. */
    public static class BusWatch {
        /**
         * Keeps both kinds in arrival order. A Throwable in the list means a handler failed on a
         * count reply.
         */
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(CourseSchemeEvent event) {
            seen.add(event);
        }

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            // EventBus posts this event when a subscriber throws. Keeping the throwable lets the
            // assertion print it.
            seen.add(event.throwable);
        }
    }

    @Test
    public void monthWithoutCoursesShowsNoMarks() throws Exception {
        View tab = openCalendar();
        // Waiting for the current month to load first keeps its replies from being counted by
        // BusWatch.
        TestScreens.waitFor("the month's marks", () -> !marks(tab).isEmpty());
        TestScreens.waitFor("today's courses", () -> !rowTitles(tab).isEmpty());
        BusWatch watch = new BusWatch();
        // Registered only after the first load, so what it sees comes from the two back clicks.
        // The finally block unregisters it so it never stays on the shared default bus.
        EventBus.getDefault().register(watch);
        try {
            // courses lie at most ten days back: two months back has none
            tab.findViewById(R.id.calendar_back).performClick();
            tab.findViewById(R.id.calendar_back).performClick();
            // Cloned so that today stays unchanged.
            java.util.Calendar month = (java.util.Calendar) today.clone();
            month.add(java.util.Calendar.MONTH, -2);
            // The header shows the year, a dash and a zero-padded month. Calendar.add moves the
            // year back too, so month index 1 minus two gives the previous year's index 11, shown
            // as 12.
            String shown = month.get(java.util.Calendar.YEAR) + "-" + String.format("%02d", month.get(java.util.Calendar.MONTH) + 1);
            // Expects at least two bus events after the two back clicks, whether count replies or
            // throwables.
            TestScreens.waitFor("the empty month's count reply", () -> watch.seen.size() >= 2);
            TestScreens.waitFor("the empty month", () -> tab.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
            assertTrue(rowTitles(tab).isEmpty());
            // Any recorded Throwable fails here, with its text as the message.
            for (Object seen : watch.seen) assertTrue("" + seen, seen instanceof CourseSchemeEvent);
            assertEquals(shown, text(tab, R.id.calendar_time_s));
            assertTrue(marks(tab).isEmpty());
            assertEquals("学生课程(0)", text(tab, R.id.course_num));
        } finally {
            EventBus.getDefault().unregister(watch);
        }
    }
}

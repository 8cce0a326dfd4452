/*
 * Event carrying a JsonObject in a field named json.
 */
package com.brasaro.zmclass.event.calendar;

import com.google.gson.JsonObject;

public class CourseReminderEvent {
    public JsonObject json;

    public CourseReminderEvent(JsonObject json) {
        this.json = json;
    }
}

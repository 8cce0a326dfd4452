/*
 * Event whose only content is the JsonObject passed to its constructor.
 */
package com.brasaro.zmclass.event.course;

import com.google.gson.JsonObject;

public class CourseDetailEvent {
    public JsonObject json;

    public CourseDetailEvent(JsonObject json) {
        this.json = json;
    }
}

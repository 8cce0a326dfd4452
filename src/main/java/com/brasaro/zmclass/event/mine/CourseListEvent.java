/*
 * Wraps one JsonObject in a public json field; no parsing happens here.
 */
package com.brasaro.zmclass.event.mine;

import com.google.gson.JsonObject;

public class CourseListEvent {
    public JsonObject json;

    public CourseListEvent(JsonObject json) {
        this.json = json;
    }
}

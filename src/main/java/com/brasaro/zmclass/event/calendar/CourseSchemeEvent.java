/*
 * Despite the field name json, this event carries a Map, not a JsonObject.
 */
package com.brasaro.zmclass.event.calendar;

import java.util.Map;

public class CourseSchemeEvent {
    public Map<String, Object> json;

    public CourseSchemeEvent(Map<String, Object> json) {
        this.json = json;
    }
}

/*
 * Wraps a single map of values, kept in a public field set at construction.
 */
package com.brasaro.zmlive.event.payload;

import java.util.Map;

public class OnoffEvent {
    public Map<String, Object> values;

    public OnoffEvent(Map<String, Object> values){
        this.values = values;
    }

}

/*
 * Wraps a map of values in a public, mutable field assigned by the constructor.
 */
package com.brasaro.zmlive.event.payload;

import java.util.Map;

public class GroupStatusEvent {
    public Map<String, Object> values;

    public GroupStatusEvent(Map<String, Object> values){
        this.values = values;
    }
}

/*
 * Wraps a map of values in a public field set by the constructor.
 */
package com.brasaro.zmlive.event.payload;

import java.util.Map;

public class CreateEvent {
    public Map<String, Object> values;

    public CreateEvent(Map<String, Object> values){
        this.values = values;
    }
}

/*
 * Wraps a map of values in a public field assigned by the constructor.
 */
package com.brasaro.zmlive.event.payload;

import java.util.Map;

public class PermissionEvent {
    public Map<String, Object> values;

    public PermissionEvent(Map<String, Object> values){
        this.values = values;
    }

}

/*
 * Holds a map of values in a public field, stored by reference when constructed.
 */
package com.brasaro.zmlive.event;

import java.util.Map;

public class HistoryMessageEvent {
    public Map<String, Object> values;

    public HistoryMessageEvent(Map<String, Object> values){
        this.values = values;
    }
}

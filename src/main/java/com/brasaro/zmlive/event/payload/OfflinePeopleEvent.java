/*
 * Carries a map of values in a public field; the constructor stores the given reference.
 */
package com.brasaro.zmlive.event.payload;

import java.util.Map;

public class OfflinePeopleEvent {
    public Map<String, Object> values;

    public OfflinePeopleEvent(Map<String, Object> values){
        this.values = values;
    }

}

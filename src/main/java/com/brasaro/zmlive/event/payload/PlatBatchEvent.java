/*
 * Carries a map of values in a public field, taken as-is from the constructor.
 */
package com.brasaro.zmlive.event.payload;

import java.util.Map;

public class PlatBatchEvent {
    public Map<String, Object> values;

    public PlatBatchEvent(Map<String, Object> values){
        this.values = values;
    }
}

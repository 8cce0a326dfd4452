/*
 * Holds a result map; ScreenshotHelper treats a "code" of 0 as success and reads "path".
 */
package com.brasaro.zmlive.event;

import java.util.Map;

public class SnapshotEvent {
    public Map<String, Object> values;

    public SnapshotEvent(Map<String, Object> values){
        this.values = values;
    }
}

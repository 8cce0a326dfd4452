/*
 * Event carrying a Map through its public result field.
 */
package com.brasaro.zmclass.event.mine;

import java.util.Map;

public class StatusEvent {
    public Map<String, Object> result;

    public StatusEvent(Map<String, Object> result) {
        this.result = result;
    }
}

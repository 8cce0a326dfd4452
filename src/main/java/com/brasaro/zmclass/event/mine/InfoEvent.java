/*
 * Event holding a Map in a field named json.
 */
package com.brasaro.zmclass.event.mine;

import java.util.Map;

public class InfoEvent {
    public Map<String, Object> json;

    public InfoEvent(Map<String, Object> json) {
        this.json = json;
    }
}

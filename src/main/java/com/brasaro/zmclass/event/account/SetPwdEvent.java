/*
 * Plain event wrapping one Map<String, Object> in its public data field.
 */
package com.brasaro.zmclass.event.account;

import java.util.Map;

public class SetPwdEvent {
    public Map<String, Object> data;

    public SetPwdEvent(Map<String, Object> data) {
        this.data = data;
    }
}

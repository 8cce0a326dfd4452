/*
 * Holds the map that ChangePwdActivity reads meta.code and meta.msg from.
 */
package com.brasaro.zmclass.event.account;

import java.util.Map;

public class ResetPwdEvent {
    public Map<String, Object> data;

    public ResetPwdEvent(Map<String, Object> data) {
        this.data = data;
    }
}

/*
 * Event object that passes one raw map through its public data field.
 */
package com.brasaro.zmclass.event.account;

import java.util.Map;

public class ForgotPwdEvent {
    public Map<String, Object> data;

    public ForgotPwdEvent(Map<String, Object> data) {
        this.data = data;
    }
}

/*
 * Carries a single map of results, set once in the constructor.
 */
package com.brasaro.zmclass.event.account;

import java.util.Map;

public class RegisterEvent {
    public Map<String, Object> data;

    public RegisterEvent(Map<String, Object> data) {
        this.data = data;
    }
}

package com.brasaro.zmclass.event.account;

import java.util.Map;

public class ResetPwdEvent2 {
    public Map<String, Object> data;

    public ResetPwdEvent2(Map<String, Object> data) {
        this.data = data;
    }
}

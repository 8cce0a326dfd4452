package com.brasaro.zmclass.event.account;

import java.util.Map;

public class ChangePwdEvent {
    public Map<String, Object> data;

    public ChangePwdEvent(Map<String, Object> data) {
        this.data = data;
    }
}

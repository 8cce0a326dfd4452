/*
 * Same shape as LoginCodeEvent: one JsonObject exposed as public data.
 */
package com.brasaro.zmclass.event.account;

import com.google.gson.JsonObject;

public class LoginPwdEvent {
    public JsonObject data;

    public LoginPwdEvent(JsonObject data) {
        this.data = data;
    }
}

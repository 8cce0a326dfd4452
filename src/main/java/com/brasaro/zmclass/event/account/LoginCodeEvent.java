/*
 * Event object wrapping a Gson JsonObject in a public, mutable data field.
 */
package com.brasaro.zmclass.event.account;

import com.google.gson.JsonObject;

public class LoginCodeEvent {
    public JsonObject data;

    public LoginCodeEvent(JsonObject data) {
        this.data = data;
    }
}

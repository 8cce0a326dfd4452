/*
 * Event carrying a JsonObject through its public result field.
 */
package com.brasaro.zmclass.event.mine;

import com.google.gson.JsonObject;

public class UserInfoEvent {
    public JsonObject result;

    public UserInfoEvent(JsonObject result) {
        this.result = result;
    }
}

/*
 * Event holding one JsonObject; subscribers read it from the data field.
 */
package com.brasaro.zmclass.event.account;

import com.google.gson.JsonObject;

public class SendCodeEvent {
    public JsonObject data;

    public SendCodeEvent(JsonObject data) {
        this.data = data;
    }
}

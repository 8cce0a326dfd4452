/*
 * Update reply; EditDetailActivity reads meta and, on code 200, data.nickname.
 */
package com.brasaro.zmclass.event.mine.profile;

import com.google.gson.JsonObject;

public class UpdateInfoEvent {
    public JsonObject json;

    public UpdateInfoEvent(JsonObject json) {
        this.json = json;
    }
}

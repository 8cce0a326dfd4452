/*
 * Posted by EditDetailActivity with the whole data object after a nickname change.
 */
package com.brasaro.zmclass.event.user.profile;

import com.google.gson.JsonObject;

public class NicknameEvent {
    public JsonObject info;

    public NicknameEvent(JsonObject info) {
        this.info = info;
    }
}

/*
 * Reply that EditDetailActivity reads data.nickname and data.imgurl from on code 200.
 */
package com.brasaro.zmclass.event.mine.profile;

import com.google.gson.JsonObject;

public class DetailUserInfoEvent {
    public JsonObject json;

    public DetailUserInfoEvent(JsonObject json) {
        this.json = json;
    }
}

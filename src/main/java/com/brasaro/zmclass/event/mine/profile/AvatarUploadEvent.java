/*
 * Upload reply that EditDetailActivity reads meta.code, meta.msg and data.url from.
 */
package com.brasaro.zmclass.event.mine.profile;

import com.google.gson.JsonObject;

public class AvatarUploadEvent {
    public JsonObject json;

    public AvatarUploadEvent(JsonObject json) {
        this.json = json;
    }
}

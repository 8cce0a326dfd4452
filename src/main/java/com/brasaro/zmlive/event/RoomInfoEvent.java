/*
 * Holds a Gson JsonObject in a public field, stored by reference when constructed.
 */
package com.brasaro.zmlive.event;

import com.google.gson.JsonObject;

public class RoomInfoEvent {
    public JsonObject json;

    public RoomInfoEvent(JsonObject json){
        this.json = json;
    }
}

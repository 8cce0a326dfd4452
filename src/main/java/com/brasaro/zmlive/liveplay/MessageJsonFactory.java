/*
 * Builds the JSON objects and parameter maps used in the live room: chat messages, board scale
 * notices and user records. The JsonObject builders each start from an empty object. The map
 * helpers either fill the map passed in or build a map from one of its entries through
 * JsonUtils.toMap.
 */
package com.brasaro.zmlive.liveplay;

import com.brasaro.zmlive.util.JsonUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public class MessageJsonFactory {
    /**
     * Example: createTextMessage("u1", "n1", "hi") yields
     * {"hash_id":"u1","nickname":"n1","type":"TEXT","text":"hi"}.
     */
    public JsonObject createTypedMessage(String selfHashId, String nickname, String type, String msg) {
        JsonObject one = new JsonObject();
        one.addProperty("hash_id", selfHashId);
        one.addProperty("nickname", nickname);
        one.addProperty("type", type);
        one.addProperty("text", msg);
        return one;
    }

    /**
     * Puts the title under nickname and the body under msg rather than text, so code reading these
     * entries must use different keys than for typed messages.
     */
    public JsonObject createSimpleMessage(String title,String msg) {
        JsonObject one = new JsonObject();
        one.addProperty("nickname", title);
        one.addProperty("msg", msg);
        return one;
    }

    public JsonObject createTextMessage(String selfHashId, String nickname, String msg) {
        return createTypedMessage(selfHashId, nickname, "TEXT", msg);
    }

    public JsonObject createBoardScaleMessage(int scale) {
        JsonObject one = new JsonObject();
        one.addProperty("type", "boardscale");
        one.addProperty("status", scale);
        return one;
    }

    /**
     * Writes into the map passed in and returns it; any existing values for these four keys are
     * overwritten.
     */
    public Map<String, Object> fillUserParams(Map<String, Object> one, String nickname, String imgurl, String zan,String initPlat) {
        one.put("nickname", nickname);
        one.put("imgurl", imgurl);
        one.put("zan", zan);
        one.put("platform", initPlat);
        return one;
    }

    /**
     * Takes the entry stored under hashId, turns it into a map and records the key itself as
     * hash_id.
     */
    public Map<String, Object> buildParams(Map<String, Object> one, String hashId) {
        Map<String, Object> params = JsonUtils.toMap(one.get(hashId));
        params.put("hash_id", hashId);
        return params;
    }

    /**
     * Works like buildParams but also sets platform to an empty string.
     */
    public Map<String, Object> buildPlatformParams(Map<String, Object> one, String key) {
        Map<String, Object> params = JsonUtils.toMap(one.get(key));
        params.put("hash_id", key);
        params.put("platform", "");
        return params;
    }

    public JsonObject createUserInfoMessage(String hashId, int room_id, int isteacher, int platform, int upTop, String nickname, int zan, String imgurl, int isplat) {
        JsonObject info = new JsonObject();
        info.addProperty("hash_id", hashId);
        info.addProperty("room_id", room_id);
        info.addProperty("isteacher", isteacher);
        info.addProperty("platform", platform);
        info.addProperty("up_top", upTop);
        info.addProperty("nickname", nickname);
        info.addProperty("zan", zan);
        info.addProperty("imgurl", imgurl);
        info.addProperty("isplat", isplat);
        return info;
    }
}

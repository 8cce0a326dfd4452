/*
 * Carries two maps, users and onoff, and a hash id string in public fields, each stored exactly as
 * passed to the constructor.
 */
package com.brasaro.zmlive.event.payload;

import java.util.Map;

public class OnlinePeopleEvent {
    public Map<String, Object> users;
    public Map<String, Object> onoff;
    public String hashId;

    public OnlinePeopleEvent(Map<String, Object> users,Map<String, Object> onoff,String hashId){
        this.users = users;
        this.onoff = onoff;
        this.hashId = hashId;
    }
}

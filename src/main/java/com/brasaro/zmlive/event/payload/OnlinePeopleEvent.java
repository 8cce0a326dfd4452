package com.brasaro.zmlive.event.payload;

import java.util.Map;

/**
 * EventBus payload; all three fields are stored as given and may be null.
 */
public class OnlinePeopleEvent {
    public Map<String, Object> headers;
    public Map<String, Object> extras;
    public String message;

    public OnlinePeopleEvent(Map<String, Object> headers,Map<String, Object> extras,String message){
        this.headers = headers;
        this.extras = extras;
        this.message = message;
    }
}

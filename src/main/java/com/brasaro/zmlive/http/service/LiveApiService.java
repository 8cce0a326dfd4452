/*
 * Wraps the message-sending endpoint with the shared schedulers and returns the Observable. The
 * caller then subscribes to start the request.
 */
package com.brasaro.zmlive.http.service;

import com.brasaro.zmlive.http.ApiClient;
import com.brasaro.zmlive.http.ApiService;
import com.brasaro.zmclass.http.RequestScheduler;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

public class LiveApiService extends RequestScheduler {

    private ApiService api;

    public LiveApiService() {
        this.api =  ApiClient.getInstance().create(ApiService.class);
    }

    public Observable<JsonObject> sendRequest(Map<String,Object> body) {
        Observable<JsonObject> requestData = api.sendDingMessage(body);
        return applySchedulers(requestData);
    }

}

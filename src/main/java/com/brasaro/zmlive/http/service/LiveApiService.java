package com.brasaro.zmlive.http.service;

import com.brasaro.zmlive.http.ApiClient;
import com.brasaro.zmlive.http.ApiService;
import com.brasaro.zmlive.http.RxHelper;
import com.google.gson.JsonObject;

import g.a.e_2;

import java.util.Map;

public class LiveApiService extends RxHelper {

    private ApiService api;

    public LiveApiService() {
        this.api =  ApiClient.getInstance().create(ApiService.class);
    }

    public e_2<JsonObject> sendRequest(Map<String,Object> body) {
        e_2<JsonObject> requestData = api.sendDingMessage(body);
        return applySchedulers(requestData);
    }

}

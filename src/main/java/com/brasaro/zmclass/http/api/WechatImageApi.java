/*
 * Loads the attention list and gives the Map result to the MapResultCallback given at
 * construction. On meta code 400 it refreshes the token, and dispatch("getWechatImage") reloads.
 * The request takes no arguments, so nothing is stored for the retry.
 */
package com.brasaro.zmclass.http.api;

import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.http.ApiClient;
import com.brasaro.zmclass.http.ApiService;
import com.brasaro.zmclass.http.BaseObserver;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmclass.http.callback.ActionDispatcher;
import com.brasaro.zmclass.http.callback.MapResultCallback;

import java.util.Map;

public class WechatImageApi extends RequestScheduler implements ActionDispatcher {

    /**
     * 请求服务
     */
    private ApiService service;
    /**
     * 处理返回结果
     */
    private MapResultCallback callback;

    public WechatImageApi(MapResultCallback callback){
        this.callback = callback;
        service = ApiClient.getInstance().create(ApiService.class);
    }

    @Override
    public void dispatch(String action){
        if (action.equals("getWechatImage")){
            loadWechatImage();
        }
    }

    public void loadWechatImage(){
        applySchedulers(service.getAttentionList()).subscribe(new BaseObserver<Map<String, Object>>() {
            // A failed request shows nothing and does not call the callback, so the caller
            // receives no result.
            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onSuccess(Map<String, Object> response) {
                if(ObjectUtils.toInt(ObjectUtils.toMap(response.get("meta")).get("code")) == 400){
                    new TokenRefresher(WechatImageApi.this, "getWechatImage").refreshToken();
                }else {
                    // The callback receives the whole response map for any code other than 400.
                    callback.onResult(response);
                }
            }
        });
    }
}

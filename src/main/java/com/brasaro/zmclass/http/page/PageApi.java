/*
 * Builds an ApiService from PlainApiClient once per instance and returns help-detail requests
 * wrapped by the inherited applySchedulers.
 */
package com.brasaro.zmclass.http.page;

import com.brasaro.zmclass.http.ApiService;
import com.brasaro.zmclass.http.PlainApiClient;
import com.brasaro.zmclass.http.RequestScheduler;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 协议、隐私政策等页面内容
 */
public class PageApi extends RequestScheduler {

    private ApiService service;

    public PageApi() {
        // Each PageApi makes its own service from the shared client.
        service = PlainApiClient.getInstance().create(ApiService.class);
    }

    /**
     * The pages are help entries; type names the group they belong to ("sys").
     */
    public Observable<Map<String, Object>> getPage(int id, String type) {
        return applySchedulers(service.getHelpDetail(id));
    }
}

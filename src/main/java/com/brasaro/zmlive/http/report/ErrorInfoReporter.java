/*
 * Sends course error reports to the server and logs the outcome. A meta code of 400 is treated as
 * an expired token. A TokenFetcher then refreshes the token and calls back into onRetry, which
 * resends the last payload.
 */
package com.brasaro.zmlive.http.report;

import android.util.Log;

import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.http.ApiService;
import com.brasaro.zmlive.http.BaseObserver;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmlive.http.ApiClient;
import com.brasaro.zmlive.http.callback.RetryListener;

import io.reactivex.Observable;

import java.util.Map;

public class ErrorInfoReporter extends RequestScheduler implements RetryListener {
    private ApiService api;
    private String logTag = "SaveErrorInfoData liveapp";
    /**
     * Holds the most recent payload so onRetry can resend it after a token refresh. A newer call
     * to saveErrorInfo replaces it, so a pending retry sends the newer data.
     */
    private Map<String, Object> errorInfo = null;

    public ErrorInfoReporter() {
        this.api = ApiClient.getInstance().create(ApiService.class);
    }

    @Override
    public void onRetry(String methodName) {  // 实现统一的重试接口
        // The name must match the string given to TokenFetcher. Unknown names are ignored.
        switch (methodName) {
            case "saveErrorInfo":
                saveErrorInfo(errorInfo);
                break;
        }
    }


    public void saveErrorInfo(Map<String, Object> data) {
        errorInfo = data;
        Log.e(logTag,"发送错误信息 " + data.toString());
        Observable<Map<String, Object>> req = api.reportCourseErrors(data);
        applySchedulers(req).subscribe(new BaseObserver<Map<String, Object>>() {

            @Override
            public void handleError(Throwable ex) {
                Log.e(logTag,"保存错误信息失败");
            }

            @Override
            public void handleResult(Map<String, Object> data) {
                // This reads meta.code and meta.msg from the response. Code 200 only logs and 400
                // starts a refresh; every other code is ignored.
                int status = JsonUtils.asInt(JsonUtils.asMap(data.get("meta")).get("code"));
                String msg = JsonUtils.toStr(JsonUtils.asMap(data.get("meta")).get("msg"));
                switch (status){
                    case 200:
                        Log.e(logTag,"错误信息保存成功 "+msg);
                        break;
                    case 400 :
                        Log.e(logTag,"token过期");
                        // Each 400 response starts a new refresh and, if the refresh succeeds, a
                        // resend of errorInfo.
                        new TokenFetcher(ErrorInfoReporter.this, "saveErrorInfo").fetchToken();
                        break;
                }
            }
        });
    }
}

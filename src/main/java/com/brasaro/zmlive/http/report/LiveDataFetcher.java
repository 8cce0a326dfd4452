/*
 * Runs the live room's HTTP calls: chat history, room detail, room operations, clearing the room,
 * lost-packet reports and outgoing messages. History and room detail results are posted on the
 * EventBus as HistoryMessageEvent and RoomInfoEvent. Each retryable method first stores its
 * argument in a field. When meta.code is 400, a TokenFetcher refreshes the token and calls onRetry
 * with the method's name, and the call is replayed with the stored argument.
 */
package com.brasaro.zmlive.http.report;

import android.util.Log;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.event.HistoryMessageEvent;
import com.brasaro.zmlive.event.RoomInfoEvent;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.http.ApiService;
import com.brasaro.zmlive.http.BaseObserver;
import com.brasaro.zmclass.http.ErrorHandler;
import com.brasaro.zmclass.http.RequestScheduler;
import com.brasaro.zmlive.http.ApiClient;
import com.brasaro.zmlive.http.callback.RetryListener;
import com.brasaro.zmlive.http.service.LiveApiService;
import com.brasaro.zmlive.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

import java.util.Map;

public class LiveDataFetcher extends RequestScheduler implements RetryListener {
    private ApiService api ;
    /**
     * These fields hold the last arguments of the retryable calls so onRetry can replay them. Each
     * new call overwrites the previous value.
     */
    private int serviceId;
    private int imRoomId;
    private String logTag = "GetLiveData liveapp";
    private Map<String, Object> operateParams;
    private Map<String, Object> roomParams;

    public LiveDataFetcher() {
        this.api = ApiClient.getInstance().create(ApiService.class);
    }

    @Override
    public void onRetry(String methodName) {  // 实现统一的重试接口
        // These names must match the strings passed to TokenFetcher in each method below.
        // postRoomData and postMessage have no entry and are never retried.
        switch (methodName) {
            case "getImMsgList":
                fetchHistoryMessages(imRoomId);
                break;
            case "postServiceClear":
                postServiceClear(serviceId);
                break;
            case "postOperateType":
                postOperateType(operateParams);
                break;
            case "getRoomDetail":
                fetchRoomDetail(roomParams);
                break;
        }
    }


    public void fetchHistoryMessages(int roomId) {
        imRoomId = roomId;
        Observable<Map<String, Object>> requestData = api.getRoomChat(roomId);
        applySchedulers(requestData).subscribe(new BaseObserver<Map<String, Object>>() {

            @Override
            public void handleError(Throwable ex) {
                Log.e(logTag, "拉取历史消息失败");
            }

            @Override
            public void handleResult(Map<String, Object> data) {
                int status = JsonUtils.asInt(JsonUtils.asMap(data.get("meta")).get("code"));
                // A 400 response is not posted. Subscribers receive the event only after the
                // refresh and retry succeed. Every other code, including errors other than 400, is
                // posted as it is for subscribers to inspect.
                if (status == 400){
                    new TokenFetcher(LiveDataFetcher.this, "getImMsgList").fetchToken();
                    return;
                }
                EventBus.getDefault().post(new HistoryMessageEvent(data));
            }
        });
    }

    public void fetchRoomDetail(Map<String,Object> data) {
        roomParams = data;
        Observable<JsonObject> requestData = api.getRoomDetail(data);

        applySchedulers(requestData).subscribe(new BaseObserver<JsonObject>() {

            @Override
            public void handleError(Throwable ex) {
                // On a transport failure this builds a response with meta code 400 and a message,
                // so RoomInfoEvent subscribers get the same shape as a server error. This
                // synthetic 400 does not start a token refresh; only a 400 returned by the server
                // does.
                ErrorHandler.parseError(ex);
                ToastUtil.showCenteredToast("获取房间信息失败, 即将退出直播间");
                JsonObject tmp =new Gson().fromJson("{\"meta\":{\"code\":400,\"msg\":\"获取房间信息失败, 即将退出直播间\"}}",new TypeToken<JsonObject>(){}.getType());
                EventBus.getDefault().post(new RoomInfoEvent(tmp));
            }

            @Override
            public void handleResult(JsonObject data) {
                int status = data.getAsJsonObject("meta").get("code").getAsInt();
                // A 400 from the server starts a token refresh, and the event is posted only after
                // a later successful retry.
                if (status == 400){
                    new TokenFetcher(LiveDataFetcher.this,"getRoomDetail").fetchToken();
                    return;
                }

                Log.e(logTag, "房间信息"+ data.toString());
                EventBus.getDefault().post(new RoomInfoEvent(data));

            }
        });
    }

    /**
     * Sends lost-packet data and ignores both the result and any failure. There is no token retry
     * for this call.
     */
    public void postRoomData(Map<String, Object> data ) {

        Observable<Map<String, Object>> req = api.reportLostPackets(data);

        applySchedulers(req).subscribe(new BaseObserver<Map<String, Object>>() {

            @Override
            public void handleError(Throwable ex) {
            }

            @Override
            public void handleResult(Map<String, Object> data) {
            }
        });

    }

    public void postOperateType(Map<String, Object> data ) {
        operateParams = data;
        Observable<JsonObject> req = api.operateRoom(data);

        applySchedulers(req).subscribe(new BaseObserver<JsonObject>() {

            // Apart from starting a token refresh on 400, the response is ignored.
            @Override
            public void handleResult(JsonObject data) {
                JsonObject meta = data.getAsJsonObject("meta");
                int status = meta.get("code").getAsInt();
                if (status == 400){
                    new TokenFetcher(LiveDataFetcher.this,"postOperateType").fetchToken();
                    return;
                }
            }

            @Override
            public void handleError(Throwable ex) {
            }
        });
    }

    /**
     * The request sends the static LivePlayActivity.selfHashId along with the room id, so that
     * field must be set before this is called.
     */
    public void postServiceClear(int roomId) {
        serviceId = roomId;
        Observable<Map<String, Object>> req = api.clearRoom(roomId, LivePlayActivity.selfHashId);

        applySchedulers(req).subscribe(new BaseObserver<Map<String, Object>>() {

            @Override
            public void handleError(Throwable ex) {
            }

            @Override
            public void handleResult(Map<String, Object> data) {
                int status = JsonUtils.asInt(JsonUtils.asMap(data.get("meta")).get("code"));
                if (status == 400){
                    new TokenFetcher(LiveDataFetcher.this,"postServiceClear").fetchToken();
                    return;
                }
            }
        });
    }

    /**
     * Goes through LiveApiService, which already applies the schedulers, so none are added here.
     * The result and any errors are ignored, and there is no token retry.
     */
    public void postMessage(Map<String,Object> body){
        LiveApiService liveApiService = new LiveApiService();
        Observable<JsonObject> data = liveApiService.sendRequest(body);
        data.subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void handleResult(JsonObject data) {
            }

            @Override
            public void handleError(Throwable ex) {
            }
        });
    }
}

package com.brasaro.zmlive.http.report;

import android.util.Log;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.event.live.HistoryMessageEvent;
import com.brasaro.zmlive.event.live.RoomInfoEvent;
import com.brasaro.zmlive.helper.JsonUtils;
import com.brasaro.zmlive.http.ApiService;
import com.brasaro.zmlive.http.BaseObserver;
import com.brasaro.zmlive.http.ErrorHandler;
import com.brasaro.zmlive.http.RxHelper;
import com.brasaro.zmlive.http.TrustAllApiClient;
import com.brasaro.zmlive.http.callback.RetryListener;
import com.brasaro.zmlive.http.service.LiveApiService;
import com.brasaro.zmlive.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import g.a.e_2;

import java.util.Map;

public class LiveDataFetcher extends RxHelper implements RetryListener {
    private ApiService api ;
    private int serviceId;
    private int imRoomId;
    private String logTag = "GetLiveData liveapp";
    private Map<String, Object> operateParams;
    private Map<String, Object> roomParams;

    public LiveDataFetcher() {
        this.api = TrustAllApiClient.getInstance().create(ApiService.class);
    }

    @Override
    public void onRetry(String methodName) {  // 实现统一的重试接口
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
        e_2<Map<String, Object>> requestData = api.getRoomChat(roomId);
        applySchedulers(requestData).a(new BaseObserver<Map<String, Object>>() {

            @Override
            public void handleError(Throwable ex) {
                Log.e(logTag, "拉取历史消息失败");
            }

            @Override
            public void handleResult(Map<String, Object> data) {
                int status = JsonUtils.asInt(JsonUtils.asMap(data.get("meta")).get("code"));
                if (status == 400){
                    new TokenFetcher(LiveDataFetcher.this, "getImMsgList").fetchToken();
                    return;
                }
                EventBus.getDefault().i(new HistoryMessageEvent(data));
            }
        });
    }

    public void fetchRoomDetail(Map<String,Object> data) {
        roomParams = data;
        e_2<JsonObject> requestData = api.getRoomDetail(data);

        applySchedulers(requestData).a(new BaseObserver<JsonObject>() {

            @Override
            public void handleError(Throwable ex) {
                ErrorHandler.handle(ex);
                ToastUtil.showCenteredToast("获取房间信息失败, 即将退出直播间");
                JsonObject tmp =new Gson().fromJson("{\"meta\":{\"code\":400,\"msg\":\"获取房间信息失败, 即将退出直播间\"}}",new TypeToken<JsonObject>(){}.getType());
                EventBus.getDefault().i(new RoomInfoEvent(tmp));
            }

            @Override
            public void handleResult(JsonObject data) {
                int status = data.getAsJsonObject("meta").get("code").getAsInt();
                if (status == 400){
                    new TokenFetcher(LiveDataFetcher.this,"getRoomDetail").fetchToken();
                    return;
                }

                Log.e(logTag, "房间信息"+ data.toString());
                EventBus.getDefault().i(new RoomInfoEvent(data));

            }
        });
    }

    public void postRoomData(Map<String, Object> data ) {

        e_2<Map<String, Object>> req = api.getLostPackets(data);

        applySchedulers(req).a(new BaseObserver<Map<String, Object>>() {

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
        e_2<JsonObject> req = api.operateRoom(data);

        applySchedulers(req).a(new BaseObserver<JsonObject>() {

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

    public void postServiceClear(int imId) {
        serviceId = imId;
        e_2<Map<String, Object>> req = api.clearRoom(imId, LivePlayActivity.selfHashId);

        applySchedulers(req).a(new BaseObserver<Map<String, Object>>() {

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

    public void postMessage(Map<String,Object> body){
        LiveApiService liveApiService = new LiveApiService();
        e_2<JsonObject> data = liveApiService.sendRequest(body);
        data.a(new BaseObserver<JsonObject>() {
            @Override
            public void handleResult(JsonObject data) {
            }

            @Override
            public void handleError(Throwable ex) {
            }
        });
    }
}

/*
 * Keeps one socket.io connection to ApiConfig.baseUrl for the live room and turns server events
 * into EventBus events. connect() builds the socket and registers its listeners, and each connect
 * sends loginParams as "login". Every payload is parsed by Gson into a map. User-list and onoff
 * updates carry an index and are dropped unless it beats the last one seen, and both counters
 * return to -1 after reconnect errors and reconnects. Kick, class-over and fee events warn the
 * user or finish the activity, and reconnects and disconnects are reported to the
 * RoomEventListener.
 */
package com.brasaro.zmlive.liveplay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmclass.http.ApiConfig;
import com.brasaro.zmlive.event.payload.CreateEvent;
import com.brasaro.zmlive.event.payload.GroupStatusEvent;
import com.brasaro.zmlive.event.payload.OfflinePeopleEvent;
import com.brasaro.zmlive.event.payload.OnlinePeopleEvent;
import com.brasaro.zmlive.event.payload.OnoffEvent;
import com.brasaro.zmlive.event.payload.PermissionEvent;
import com.brasaro.zmlive.event.payload.PlatBatchEvent;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmclass.common.NetworkUtils;
import com.brasaro.zmlive.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class LiveSocketClient {

    private String tag = "SocketUtil liveapp";
    private Activity activity;
    /**
     * Sent with every "login" emit, so a change made by setZan reaches the server only on the next
     * login.
     */
    private JsonObject loginParams;
    /**
     * Highest index accepted so far from addusers, cutusers and platbatch together; the starting
     * value of -1 lets a first index of 0 through.
     */
    private int lastUserIndex = -1;
    /**
     * Same rule as lastUserIndex, but for onoff messages alone.
     */
    private int lastOnoffIndex = -1;
    private Socket socket;
    /**
     * Set to true on connect and reconnect and to false on disconnect.
     */
    private boolean connected = false;

    public boolean isConnected() {
        return connected;
    }
    /**
     * Called straight from the socket listeners, with no switch to the UI thread.
     */
    RoomEventListener callback;
    /**
     * Only stores its arguments; nothing connects until connect() is called.
     */
    public LiveSocketClient(Activity activity, JsonObject loginParams, RoomEventListener callback) {
        this.activity = activity;
        this.loginParams = loginParams;
        this.callback = callback;
    }

    /**
     * Accepts only an index strictly above lastUserIndex: with 5 stored, an index of 5 is dropped
     * and 6 is accepted. The index is stored before the kick check, so a message that kicks this
     * client still uses up its index.
     */
    private void handleAddUsers(Map<String,Object> data){
        Log.e(tag, "获取到人员添加 "+lastUserIndex);
        if (lastUserIndex < JsonUtils.toInt(data.get("index"))) {
            lastUserIndex = JsonUtils.toInt(data.get("index"));
            //获取到socket信息后，和自己的当前socketid比较，如果不同，则提示被下线
            if (JsonUtils.toStr(data.get("socketid")).length() > 0 && socket.id() != null && LivePlayActivity.selfHashId != null && LivePlayActivity.selfHashId.equals(JsonUtils.toStr(data.get("hashid"))) && !socket.id().equals(data.get("socketid"))) {
                ToastUtil.showToastOnUiThread(activity, "您已被踢下线，请检查后重新登录");
                LivePlayActivity.kicked = true;
                // new Handler() needs a looper on its thread, and running it inside runOnUiThread
                // gives it the main one. The activity finishes 1 s later with exitType 5.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LivePlayActivity.exitType = 5;
                                LivePlayActivity.exitReason = "多端登录，被踢下线(socket)";
                                activity.finish();
                            }
                        }, 1000);
                    }
                });
                return;
            }
            // The users map, the onoff map and the payload hashid go out together in one
            // OnlinePeopleEvent.
            Map<String, Object> userinfos = JsonUtils.toMap(data.get("users"));
            Map<String, Object> onoffs = JsonUtils.toMap(data.get("onoff"));
            EventBus.getDefault().post(new OnlinePeopleEvent(userinfos, onoffs, JsonUtils.toStr(data.get("hashid"))));
        }
    }
    /**
     * Same index rule as handleAddUsers but with no kick check, and only the users map is passed
     * on in an OfflinePeopleEvent.
     */
    private void handleCutUsers(Map<String,Object> data){
        if (lastUserIndex < JsonUtils.toInt(data.get("index"))) {
            lastUserIndex = JsonUtils.toInt(data.get("index"));
            Map<String, Object> userinfos = JsonUtils.toMap(data.get("users"));
            EventBus.getDefault().post(new OfflinePeopleEvent(userinfos));
        }
    }

    /**
     * Overwrites any earlier "zan" value in the login JSON.
     */
    public void setZan(int num) {
        this.loginParams.addProperty("zan",num);
    }
    /**
     * If the URL does not parse, the stack trace is printed and the socket field is returned as it
     * was, which is null on a first call.
     */
    public Socket connect() {
        try {
            socket = IO.socket(ApiConfig.baseUrl);
            socket.connect();
            // Each connect sends loginParams as "login" with the values it holds at that moment.
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(tag, "登录传参" + loginParams.toString());
                    connected = true;
                    socket.emit("login", loginParams);

                }
            });
            socket.on("create", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The first argument is turned into a string and parsed into a HashMap;
                    // numbers in such maps arrive from Gson as Double.
                    Map<String,Object> data =new Gson().fromJson(args[0].toString(), new TypeToken<HashMap<String,Object>>(){}.getType());
                    EventBus.getDefault().post(new CreateEvent(data));
                }
            });
            // A manual fetch of the whole list: it has no index check, so it is always applied,
            // but it runs the same kick check as addusers.
            socket.on("userslist", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Map<String,Object> data =new Gson().fromJson(args[0].toString(), new TypeToken<HashMap<String,Object>>(){}.getType());
                    Log.e(tag, "手动拉取用户列表 " + data.toString());
                    //获取到socket信息后，和自己的当前socketid比较，如果不同，则提示被下线

                    if (JsonUtils.toStr(data.get("socketid")).length() > 0 && socket.id() != null && LivePlayActivity.selfHashId != null && LivePlayActivity.selfHashId.equals(JsonUtils.toStr(data.get("hashid"))) && !socket.id().equals(data.get("socketid"))) {

                        ToastUtil.showToastOnUiThread(activity, "您已被踢下线，请检查后重新登录");
                        LivePlayActivity.kicked = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LivePlayActivity.exitType = 5;
                                        LivePlayActivity.exitReason = "多端登录，被踢下线(socket)";
                                        activity.finish();
                                    }
                                }, 1000);
                            }
                        });
                        return;
                    }
                    Map<String, Object> userinfos = JsonUtils.toMap(data.get("users"));
                    Map<String, Object> onoffs = JsonUtils.toMap(data.get("onoff"));
                    EventBus.getDefault().post(new OnlinePeopleEvent(userinfos, onoffs, JsonUtils.toStr(data.get("hashid"))));
                }
            });
            // handleAddUsers applies the index filter and the kick check.
            socket.on("addusers", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Map<String,Object> data =new Gson().fromJson(args[0].toString(), new TypeToken<HashMap<String,Object>>(){}.getType());
                    Log.e(tag, "用户增加" + data.toString());
                    handleAddUsers(data);
                }
            });
            socket.on("cutusers", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Map<String,Object> data =new Gson().fromJson(args[0].toString(), new TypeToken<HashMap<String,Object>>(){}.getType());
                    Log.e(tag, lastUserIndex + "----------用户减少" + data.toString());
                    handleCutUsers(data);
                }
            });
            // Permission payloads are passed on with no index check.
            socket.on("permission", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(tag, args[0].toString());
                    Map<String,Object> data =new Gson().fromJson(args[0].toString(), new TypeToken<HashMap<String,Object>>(){}.getType());
                    EventBus.getDefault().post(new PermissionEvent(data));
                }
            });
            // Only messages with an index above lastOnoffIndex are posted; for example, after 3 a
            // repeated 3 is ignored.
            socket.on("onoff", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(tag, "房间开关" + args[0].toString());
                    Map<String,Object> data =new Gson().fromJson(args[0].toString(), new TypeToken<HashMap<String,Object>>(){}.getType());
                    if (lastOnoffIndex < JsonUtils.toInt(data.get("index"))) {
                        lastOnoffIndex = JsonUtils.toInt(data.get("index"));
                        EventBus.getDefault().post(new OnoffEvent(data));
                    }
                }
            });
            // For example, with lastUserIndex at 7 from an addusers message, a platbatch with
            // index 7 is dropped.
            socket.on("platbatch", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Map<String,Object> data =new Gson().fromJson(args[0].toString(), new TypeToken<HashMap<String,Object>>(){}.getType());
                    Log.e(tag, "批量禁麦，白板" + data);
                    // platbatch advances the same index as addusers and cutusers. The index is
                    // stored here, and the event is published on the UI thread.
                    if (lastUserIndex < JsonUtils.toInt(data.get("index"))) {
                        lastUserIndex = JsonUtils.toInt(data.get("index"));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PlatBatchEvent(data));
                            }
                        });
                    }
                }
            });
            // IM payloads are forwarded unfiltered as a GroupStatusEvent.
            socket.on("im", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(tag, "收到im消息=======================");
                    Map<String,Object> data =new Gson().fromJson(args[0].toString(), new TypeToken<HashMap<String,Object>>(){}.getType());
                    Log.e(tag,"消息返回"+data.toString());
                    EventBus.getDefault().post(new GroupStatusEvent(data));
                }
            });
            // Class over: a centered toast, then the activity finishes after 1 s. The inner
            // runOnUiThread is already on the UI thread, so it runs at once.
            socket.on("over", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenteredToast("老师已下课，即将退出直播间！");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.finish();
                                        }
                                    }, 1000);
                                }
                            });
                        }
                    });
                }
            });
            // Fee limit reached: a toast, then the activity finishes at once with no delay and no
            // exitType set here.
            socket.on("feeover", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenteredToast("已欠费达上限终止上课，即将退出直播间");
                            activity.finish();
                        }
                    });
                }
            });
            // Fee owed: a warning only, and the room stays open.
            socket.on("feeowe", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenteredToast("您的课时费已欠费，请及时缴费");
                        }
                    });
                }
            });
            // Resetting the counters to -1 means indexes that restart lower after reconnecting are
            // not dropped as stale.
            socket.on(Socket.EVENT_RECONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(tag,"重连出错  EVENT_RECONNECT_ERROR");
                    lastUserIndex = -1;
                    lastOnoffIndex = -1;
                    ToastUtil.showToastOnUiThread(activity, "服务器连接失败，尝试重连...");
                }
            });
            // After a reconnect the indexes are reset, LivePlayActivity.rejoinPending is set and
            // onSocketReconnected is called before the toast.
            socket.on(Socket.EVENT_RECONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(tag,"重连成功！");
                    connected = true;
                    LivePlayActivity.rejoinPending = true;
                    lastUserIndex = -1;
                    lastOnoffIndex = -1;
                    callback.onSocketReconnected();
                    ToastUtil.showToastOnUiThread(activity, "重连成功！");

                }
            });
            socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                }
            });
            // Only logs; the connected flag and the listener are left as they are.
            socket.on(Socket.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e(tag,"连接错误"+args[0].toString());
                }
            });
            // Sets connected to false and notifies the callback before choosing a toast. args[0]
            // is the reason. With no network, the network message is shown. For "io client
            // disconnect", which is a disconnect this client asked for, no toast is shown. Any
            // other reason shows the server-lost message.
            socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    connected = false;
                    callback.onSocketDisconnected();
                    final String  value = args[0].toString();
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        ToastUtil.showToastOnUiThread(activity, "网络中断，请检查网络连接");
                    } else if (!value.equals("io client disconnect")) {
                        ToastUtil.showToastOnUiThread(activity, "服务器连接中断");
                    }
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return socket;
    }
}

/*
 * Sends one HTTP GET or POST per call on a new background thread. Outcomes are posted to a
 * `Handler` as message codes: 101 for a body read on HTTP 200, 102 for another status, 103 for any
 * exception. The handler runs on the thread that built this object. There it passes only a 101
 * body to the `ResponseListener`, and shows a long toast for 102 and 103.
 */
package com.brasaro.zmupdate.update.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.brasaro.zmclass.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

/**短链接方式实现Http请求
 *
 */
public class HttpRequester {

    /**
     * `request()` compares its method argument with this value; any other int selects POST.
     */
    public static int GET_MODE = 1;


    /**使用POST方式发送网络请求，结果通过handler回传
     * @param url
     * @param params
     */
    private void postRequest(final String url, HashMap<String, Object> params){
        // The whole map becomes one JSON object, for example `{a=1}` is sent as `{"a":1}`.
        Gson gson = new Gson();
        final String json = gson.toJson(params);
        new Thread(){
            @Override
            public void run() {
                super.run();
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection)new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // Only connecting is bounded to 5000 ms; no read timeout is set here.
                    conn.setConnectTimeout(5000);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    writer.append(json);
                    writer.flush();
                    // Closing the writer finishes the request body before `getResponseCode` reads
                    // the reply.
                    writer.close();
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String str = "";
                        String result = "";
                        // `readLine` drops line breaks, so a body of "a\nb" is delivered as "ab".
                        while((str = reader.readLine()) != null){
                            result += str;
                        }
                        reader.close();
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 101;
                        handler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        msg.obj = "版本获取失败";
                        msg.what = 102;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // Any failure (bad URL, timeout, I/O) becomes code 103 with a fixed message;
                    // the `finally` still disconnects.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "网络连接失败，请稍后重试";
                    msg.what = 103;
                    handler.sendMessage(msg);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }


        }.start();
    }
    /**
     * Set once in the constructor and called only from the handler on code 101; if it is null, a
     * successful response throws on the handler thread.
     */
    private ResponseListener listener;


/**
 * A no-argument `Handler` binds to the constructing thread's `Looper`, so this object must be
 * created on a looper thread such as the main thread, or construction throws.
 */
Handler handler = new Handler(){

    @Override
    public void handleMessage(Message msg) {
        String result;

        // The place of `default` among the labels does not affect matching: 103 is still handled,
        // and any other code is ignored.
        switch(msg.what){
            case 101:
                result = (String) msg.obj;
                listener.onResponse(result);

                break;
            case 102:
                String s = (String) msg.obj;
                ToastUtil.showLongToast(s);
                break;
            default:

                break;
            case 103:
                s = (String) msg.obj;
                ToastUtil.showLongToast(s);
                break;
        }
    }

};

    /**
     * The `Context` argument is not stored; only the listener is kept for later callbacks.
     */
    public HttpRequester(Context context, ResponseListener listener){
        super();
        this.listener = listener;
    }

    /**
     * Returns at once; the result arrives later through the handler, never as a return value.
     */
    public void request(String serverUrl, HashMap<String, Object> params, int method){
        if(method ==GET_MODE){
            getRequest(serverUrl, params);
        }else{
            postRequest(serverUrl, params);
        }
    }

    /**使用http发送Get网络请求
     * @param url
     * @param params
     */
    public void getRequest(String url,HashMap<String, Object> params){
        // Values are cast to String, so params may hold only Strings. Values are URL-encoded, keys
        // are not.
        // {a=1, b=2} gives ?a=1&b=2 in the map's order; an empty map leaves a bare ?.
        String myparam = "?";
        Set<String> keys = params.keySet();
        for(String key : keys){
            String value = Uri.encode((String) params.get(key));
            if(myparam.endsWith("?")){
                myparam += key+"="+value;
            }else{
                myparam += "&"+key+"="+value;
            }
        }
        final String urlValue = url+myparam;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlValue);
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    // The whole body is buffered in memory before one message carries it to the
                    // handler.
                    InputStream in = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        while(true){
                            String str = br.readLine();
                            if(str == null){
                                break;
                            }
                            sb.append(str);
                        }
                        String result = sb.toString();
                        // `Message.obtain()` takes a pooled message where the POST path allocates
                        // one; the handler sees the same `what`/`obj` either way.
                        Message msg = Message.obtain();
                        msg.what = 101;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }else{
                        Message msg = Message.obtain();
                        msg.what = 102;
                        msg.obj = "版本获取失败";
                        handler.sendMessage(msg);
                    }
                    // The reader is closed only when no exception was thrown; the `finally`
                    // disconnects in both cases.
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.obj = "网络连接失败，请稍后重试";
                    msg.what = 103;
                    handler.sendMessage(msg);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }


}

/*
 * Drives the live-room chat. createPopup builds the input popup and, on its first call, the
 * on-screen message list with its adapter. Text from the editor's send action or the send button
 * goes to sendMessage, which checks room state and a rate limit before emitting it over the room
 * socket. The messages list is the one the adapter holds, so addMessage appends to it and then
 * notifies the adapter. createPopup must run before addMessage, showMessageList, hideMessageList
 * or refreshMessages, since they use the list, adapter and views it sets up.
 */
package com.brasaro.zmlive.liveplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.adapter.ChatAdapter;
import com.brasaro.zmlive.util.JsonUtils;
import com.brasaro.zmlive.util.ScreenUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ChatPanel {
    private String logTag = "PopupUtil liveapp";
    Activity activity;
    public EditText inputEdit;
    RecyclerView messageList;
    /**
     * Same list instance the adapter was built with; appending here and then notifying the adapter
     * keeps the two in step.
     */
    ArrayList<JsonObject> messages;
    ChatAdapter messageAdapter;
    PopupWindow popupWindow;
    String nickname;
    /**
     * Send throttle: cleared when a message goes out and set again 5000 ms later, so at most one
     * message is sent per five seconds.
     */
    boolean canSend = true;

    public ChatPanel(Activity act) {
        this.activity = act;
    }

    /**
     * All checks are posted to the UI thread and this returns true at once, so the result does not
     * tell whether anything was sent.
     */
    private boolean sendMessage(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msgContent = inputEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(msgContent)) {
                    InputMethodManager in = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏键盘
                    in.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                    // Checks run in this order: empty text, left room, chat disabled in the room
                    // status (ischat equal to 0), then the throttle; the first that fails shows a
                    // toast and stops.
                    if (!LivePlayActivity.inRoom) {
                        ToastUtil.showCenteredToast("已退出课堂无法发送消息");
                    } else {
                        Log.e(logTag, LivePlayActivity.roomStatus.toString());
                        if (JsonUtils.toInt(LivePlayActivity.roomStatus.get("ischat")) == 0) {
                            ToastUtil.showCenteredToast("讲师已禁止全员讨论");
                            return;
                        }
                        if (canSend){
                            canSend = false;
                            // Input is cleared only when a message is actually sent, so blocked
                            // text stays in the box for a retry.
                            inputEdit.setText("");
                            // 5秒后允许发送下一条消息
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // The Handler was created inside this UI-thread runnable, so
                                    // the reset also runs on the UI thread.
                                    canSend = true;
                                }
                            }, 5000);
                            // The nickname field stays null until setNickname is called.
                            LivePlayActivity.socketClient.emit("im", new MessageJsonFactory().createTextMessage(LivePlayActivity.selfHashId, nickname, msgContent));
                            popupWindow.dismiss();
                            // The slide-in animation is set only when the list was hidden, so an
                            // already visible list does not replay it.
                            if (messageList.getVisibility() == View.GONE) {
                                messageList.setAnimation(AnimationUtils.makeInAnimation(activity, true));
                            }
                            messageList.setVisibility(View.VISIBLE);
                        }else {
                            ToastUtil.showCenteredToast("不可频繁发送消息");
                        }
                    }
                } else {
                    ToastUtil.showCenteredToast("请输入消息内容");
                }
            }
        });
        return true;
    }

    public void hideMessageList() {
        messageList.setVisibility(View.GONE);
        messageList.setAnimation(AnimationUtils.makeOutAnimation(activity, false));
    }

    public PopupWindow createPopup(PopupWindow messagePopupWindow) {
        // Guarded by the adapter so the list, adapter and RecyclerView binding are made once, even
        // though the popup content is rebuilt on each call.
        if (messageAdapter == null) {
            messages = new ArrayList<JsonObject>();
            messageList = activity.findViewById(R.id.im_recyclerview);
            messageList.setLayoutManager(new LinearLayoutManager(activity));
            messageAdapter = new ChatAdapter(activity, messages, messageList);
            messageList.setAdapter(messageAdapter);
        }

        // A fresh content view is inflated on every call and set on the window, so inputEdit
        // always refers to the current view.
        View messageView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_live_msg_view, null);
        // A window passed in is reused with its existing settings; only a null one is created and
        // configured here.
        if (messagePopupWindow == null) {
            messagePopupWindow = new PopupWindow(messageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            messagePopupWindow.setOutsideTouchable(true);
            messagePopupWindow.setFocusable(true);
            messagePopupWindow.setBackgroundDrawable(new ColorDrawable(80000000));
            messagePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindow = messagePopupWindow;
        popupWindow.setContentView(messageView);

        inputEdit = messageView.findViewById(R.id.msg_edit_input);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage(activity);
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });
        messageView.findViewById(R.id.seed_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(activity);
            }
        });

        messagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity when the popup closes.
                ScreenUtil.setWindowAlpha(activity, 1.0F);
            }
        });
        return messagePopupWindow;
    }

    /**
     * Needs createPopup to have run, since messageAdapter is null before that.
     */
    public void refreshMessages(ArrayList<JsonObject> list) {
        messageAdapter.addMessages(list);
    }

    public void addMessage(String title,String msg) {
        messages.add(new MessageJsonFactory().createSimpleMessage(title,msg));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Notifying the last position matches the append above; scrolling keeps the newest
                // message in view.
                messageAdapter.notifyItemInserted(messageAdapter.getItemCount() - 1);
                messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void showMessageList() {
        // Shows the list only if it is hidden and holds at least one message, so an empty list
        // stays out of sight.
        if (messageList.getVisibility() == View.GONE && messages != null && messages.size() > 0) {
            messageList.setVisibility(View.VISIBLE);
            messageList.setAnimation(AnimationUtils.makeInAnimation(activity, true));
        }
    }
}

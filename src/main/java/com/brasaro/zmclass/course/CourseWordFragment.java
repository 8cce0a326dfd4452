/*
 * Lets the user enter a class code word and join the matching course. The go button strips spaces,
 * checks the network, disables itself and asks CourseApi for the course. The answer is handled
 * when a CourseDetailEvent arrives over EventBus: a reply with a hash_id and course_type opens
 * LivePlayActivity, and anything else re-enables the button with a toast. A clipboard listener
 * copies alphanumeric clipboard text into the input. EventBus registration and the clipboard
 * listener are both set up in onActivityCreated and removed in onDestroyView.
 */
package com.brasaro.zmclass.course;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseFragment;
import com.brasaro.zmclass.common.JsonUtils;
import com.brasaro.zmclass.common.NetworkUtils;
import com.brasaro.zmclass.event.course.CourseDetailEvent;
import com.brasaro.zmclass.http.api.CourseApi;
import com.brasaro.zmclass.sentry.ErrorReporter;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmclass.utils.ValidateUtil;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.util.LiveAccountUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseWordFragment extends BaseFragment implements View.OnClickListener {

    private EditText wordInput;
    private View divider;
    private Button goButton;
    /**
     * Kept so the same listener instance can be removed in onDestroyView.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_course_word, container, false);
        wordInput = view.findViewById(R.id.course_word);
        divider = view.findViewById(R.id.view_line);

        goButton = view.findViewById(R.id.goCourse);
        goButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Applies to the host activity's whole window, so the soft keyboard pans the layout
        // instead of resizing it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
        EventBus.getDefault().register(this);

        // The divider hides while the input has focus and comes back on focus loss only if the
        // input is still empty.
        wordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus){
                    if (wordInput.getText().length() == 0){
                        divider.setVisibility(View.VISIBLE);
                    }
                }else {
                    divider.setVisibility(View.GONE);
                }
            }
        });
        listenClipboard(getContext());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.goCourse == viewId){

            // Removes space characters only; for example, "ab 12" becomes "ab12".
            String course_word = (wordInput.getText()+"").replaceAll(" ","");
            if (course_word.length() == 0){
                ToastUtil.showLongToast("请填写上课口令");
            } else {
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    // Stays disabled so repeated taps send no further requests; an event reply,
                    // openLivePlay or onResume turns it back on.
                    goButton.setEnabled(false);
                    CourseApi courseApi = new CourseApi(getActivity());
                    courseApi.loadWordCourse(course_word);
                } else {
                    ToastUtil.showLongToast("网络已断开，请检查网络连接！");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDetailEvent(CourseDetailEvent eventBusInfo){

        JsonObject jsonObject = eventBusInfo.json;
        int code = jsonObject.getAsJsonObject("meta").get("code").getAsInt();

        if (code == 200){

            JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
            // Both hash_id and course_type must turn into non-empty text; otherwise the button is
            // restored and an error toast is shown.
            if (JsonUtils.toText(dataJson.get("hash_id")).length()>0 && JsonUtils.toText(dataJson.get("course_type")).length()>0){
                String hashId = dataJson.get("hash_id").getAsString();
                int courseType = dataJson.get("course_type").getAsInt();
                openLivePlay(hashId,courseType);
            }else {
                goButton.setEnabled(true);
                ToastUtil.showLongToast("数据读取错误");
            }
        }else {
            goButton.setEnabled(true);
            // Shows the server's meta.msg as the toast.
            ToastUtil.showLongToast(JsonUtils.toText(jsonObject.get("meta").getAsJsonObject().get("msg")));
        }
    }

    private void openLivePlay(String courseHashId, int courseType){
        Intent intent = new Intent(getActivity(), LivePlayActivity.class);
        // With SINGLE_TOP, an existing LivePlayActivity already on top is reused instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("courseHashId",courseHashId);
        // Passes the stored access token to the live player.
        intent.putExtra("zmlive_access_token", LiveAccountUtils.getString(getActivity(),"access_token"));
        startActivity(intent);
        goButton.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removes the listener added in listenClipboard, using the stored clipListener reference.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) clipboard.removePrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the button whenever the fragment resumes, for example after returning from
        // the live player.
        goButton.setEnabled(true);
    }

    // 监听剪贴板变化
    private void listenClipboard(final Context context) {
        // Registers a listener that reads only the first clip item's text on each clipboard
        // change. If there is no clipboard service, no listener is added.
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null){
            return;
        }
        clipboard.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                try {
                    if (clipboard.hasPrimaryClip()) {
                        ClipData clip = clipboard.getPrimaryClip();
                        int count = clip.getItemCount();
                        if (count > 0) {
                            ClipData.Item item = clip.getItemAt(0);
                            if (item == null) {
                                return;
                            }
                            CharSequence sequence = item.getText();
                            if (sequence != null) {
                                String clip_res = sequence.toString();
                                if (clip_res != null){
                                    // Only text that passes isAlphanumericCode is used, and it
                                    // replaces whatever the user had typed.
                                    if (ValidateUtil.isAlphanumericCode(clip_res)) {
                                        fillWord(clip_res);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the clip is reported instead of thrown, so the
                    // clipboard callback never crashes.
                    ErrorReporter.captureException(e);
                }
            }
        });
    }

    /**
     * Replaces the input's text with the clipboard code.
     */
    private void fillWord(String word) {
        wordInput.setText(word);
    }
}

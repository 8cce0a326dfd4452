/*
 * Lets the user type or paste a course word, looks the course up, and opens the live player for
 * the course that comes back. onCreate inflates the layout, then initView binds the views and
 * registers with EventBus, then initListeners wires the input's underline and a clipboard
 * autofill. A tap on the button checks the word and the network, then asks CourseApi for the
 * course. onCourseDetailEvent then either launches LivePlayActivity or shows a toast. onDestroy
 * undoes the EventBus registration and the clipboard listener.
 */
package com.brasaro.zmclass.activity.learn;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.JsonUtils;
import com.brasaro.zmclass.common.NetworkUtils;
import com.brasaro.zmclass.event.course.CourseDetailEvent;
import com.brasaro.zmclass.http.api.CourseApi;
import com.brasaro.zmclass.sentry.ErrorReporter;
import com.brasaro.zmclass.utils.ValidateUtil;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.util.LiveAccountUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for entering a course word. Submitting sends it through CourseApi, and the reply
 * comes back as a CourseDetailEvent. goButton stays disabled while a request is pending and is
 * re-enabled on every reply path.
 */
public class CourseWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText wordInput;
    private View lineView;
    private Button goButton;
    /**
     * Kept so onDestroy can remove the exact listener instance that watchClipboard registered.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;

    private void openLivePlay(String courseHashId, int courseType) {
        // 打开直播课程
        Intent intent = new Intent(CourseWordActivity.this, LivePlayActivity.class);
        // With SINGLE_TOP, an existing LivePlayActivity at the top of the task is reused instead
        // of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("courseHashId", courseHashId);
        // The token is read from LiveAccountUtils under "access_token" and passed under the extra
        // key the live module reads.
        intent.putExtra("zmlive_access_token", LiveAccountUtils.getString(this, "access_token"));
        startActivity(intent);
        goButton.setEnabled(true);
    }

    private void initListeners() {
        wordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The underline acts as an empty-field hint: focus always hides it, and losing
                // focus shows it again only when nothing was typed.
                if (!hasFocus) {
                    if (wordInput.getText().length() == 0) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    lineView.setVisibility(View.GONE);
                }
            }
        });
        watchClipboard(this);
    }

    private void watchClipboard(Context context) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, no listener is added and autofill is skipped.
        if (clipboard == null) return;
        // Fires on every clipboard change while the activity exists. Only text accepted by
        // ValidateUtil.isAlphanumericCode is used, and it replaces whatever is in the input.
        clipboard.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Any exception while reading the clip is reported to ErrorReporter and swallowed,
                // so a bad clip never crashes the screen.
                try {
                    if (clipboard.hasPrimaryClip()) {
                        if (clipboard.getPrimaryClip().getItemCount() > 0) {
                            if (clipboard.getPrimaryClip().getItemAt(0) != null) {
                                if (clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                                    String word = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                                    if (word != null && ValidateUtil.isAlphanumericCode(word)) {
                                        // 自动填入输入框
                                        fillWordInput(word);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.captureException(e);
                }
            }
        });
    }

    private void fillWordInput(String word) {
        wordInput.setText(word);
    }

    private void initView() {
        // The views only exist after setContentView, so onCreate must call this after inflating
        // the layout.
        wordInput = findViewById(R.id.course_word);
        lineView = findViewById(R.id.view_line);
        goButton = findViewById(R.id.goCourse);
        goButton.setOnClickListener(this);

        // 键盘弹出时平移窗口，使输入框保持可见
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDetailEvent(CourseDetailEvent event) {
        JsonObject jsonObject = event.json;
        JsonObject meta = jsonObject.getAsJsonObject("meta");
        // Only meta.code 200 counts as success; any other code shows the server's meta.msg text.
        if (meta.get("code").getAsInt() == 200) {
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            // Both hash_id and course_type must convert to non-empty text before the player is
            // opened; otherwise a generic read-error toast is shown.
            if (JsonUtils.toText(data.get("hash_id")).length() > 0 && JsonUtils.toText(data.get("course_type")).length() > 0) {
                openLivePlay(data.get("hash_id").getAsString(), data.get("course_type").getAsInt());
            } else {
                goButton.setEnabled(true);
                ToastUtil.showLongToast("数据读取错误");
            }
        } else {
            goButton.setEnabled(true);
            ToastUtil.showLongToast(JsonUtils.toText(meta.get("msg")));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goCourse:  // 根据课程词，进入上课流程
                // Only plain spaces are removed, so "ab 12 c" is sent as "ab12c", while tabs or
                // other whitespace stay in the word.
                String courseWord = wordInput.getText().toString().replaceAll(" ", "");
                if (courseWord.length() == 0) {
                    ToastUtil.showLongToast("请填写上课口令");
                } else {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        // The button is disabled only once a request is actually sent; the
                        // empty-word and offline branches leave it enabled.
                        goButton.setEnabled(false);
                        new CourseApi(this).loadWordCourse(courseWord);
                    } else {
                        ToastUtil.showLongToast("网络已断开，请检查网络连接！");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_word);

        // Must run before initListeners, which uses the wordInput and lineView fields set here.
        initView();

        // 初始化监听器
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 注销EventBus
        EventBus.getDefault().unregister(this);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service was missing at start, no listener was ever added, and
        // clipListener is still null here.
        if (clipboard != null) clipboard.removePrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the button whenever the screen returns, for example after coming back from
        // LivePlayActivity.
        goButton.setEnabled(true);
    }
}

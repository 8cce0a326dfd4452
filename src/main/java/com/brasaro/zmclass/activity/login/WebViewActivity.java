/*
 * Shows an HTML page fetched from the server in a WebView. The "id" intent extra chooses which
 * page to fetch and which title the top bar gets. PageApi fetches the page with that id and "sys",
 * and the success callback loads data.res.content into the WebView. Success and failure both hide
 * the progress bar, and a failure also shows its message in a toast.
 */
package com.brasaro.zmclass.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.brasaro.zmclass.common.ObjectUtils;
import com.brasaro.zmclass.http.BaseObserver;
import com.brasaro.zmclass.http.page.PageApi;
import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmclass.view.TopBar;

import java.util.Map;

public class WebViewActivity extends BaseActivity {
    WebView webView;
    int pageId;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        progressBar = findViewById(R.id.loadView);
        // A missing extra defaults to 50. Id 51 gets the user-agreement title, and 50 or any other
        // id gets the privacy-policy title.
        pageId = getIntent().getIntExtra("id",50);
        if(pageId == 50){
            ((TopBar) findViewById(R.id.topBar)).setTitle("隐私政策");
        } else if(pageId == 51){
            ((TopBar) findViewById(R.id.topBar)).setTitle("用户协议");
        }else {
            ((TopBar) findViewById(R.id.topBar)).setTitle("隐私政策");
        }
        webView = findViewById(R.id.webview_view);
        new PageApi().getPage(pageId,"sys").subscribe(new BaseObserver<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                // The HTML comes from data.res.content. It is passed as text, not as URL-encoded
                // data, so "#" and "%" in it stay as they are and non-ASCII text renders.
                webView.loadDataWithBaseURL(null, ObjectUtils.toText(ObjectUtils.toMap(ObjectUtils.toMap(t.get("data")).get("res")).get("content")), "text/html", "UTF-8", null);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtil.showLongToast("获取错误" + e.getMessage());
                // Also hidden on failure, so the spinner does not stay up after an error.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}

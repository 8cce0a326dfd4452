/*
 * Prepares a OnekeyShare instance whose title link, site link and share link all point to
 * ApiConfig.platformUrl, with share text that ends with that URL; the caller still has to show it.
 */
package com.brasaro.zmclass.utils;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.http.ApiConfig;

public class ShareUtil {

    public static OnekeyShare buildShare(Context context){
        String platformUrl = ApiConfig.platformUrl;
        final OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.disableSSOWhenAuthorize();//关闭sso授权
        oks.setTitle("我在使用直击课堂手机客户端");  // title 标题
        oks.setTitleUrl(platformUrl);  // titleUrl是标题的网络链接
        oks.setSiteUrl(platformUrl);
        oks.setUrl(platformUrl);
        oks.setComment("这个挺不错的");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(platformUrl);
        // text是分享文本
        oks.setText("我在用直击课堂手机客户端在线学习，强烈推荐爸爸妈妈们使用哦~"
                + "更多内容详见: " + platformUrl);
        // The image is loaded by URL from the server root in ApiConfig.baseUrl rather than bundled
        // in the app.
        oks.setImageUrl(ApiConfig.baseUrl + "/images/logo.png");
        return oks;
    }

}

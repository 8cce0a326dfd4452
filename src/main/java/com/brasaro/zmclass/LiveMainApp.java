/*
 * Application subclass that, after the library setup in its parent, stores itself in its own
 * static field and initialises this app's ToastUtil.
 */
package com.brasaro.zmclass;

import com.brasaro.zmclass.utils.ToastUtil;
import com.brasaro.zmlive.ZMLiveLibraryApp;

public class LiveMainApp extends ZMLiveLibraryApp {

    private static LiveMainApp instance;

    public static LiveMainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.init(this);
    }
}

/*
 * Base RxJava2 observer that logs lifecycle events and passes results to two abstract callbacks:
 * onNext goes to onSuccess, and onError goes to onFailure after ErrorHandler.parseError pulls out
 * a message for the log. onComplete does nothing, so a subclass that needs completion must
 * override it.
 */
package com.brasaro.zmclass.http;

import android.util.Log;

import com.brasaro.zmclass.common.ObjectUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public abstract class BaseObserver<T> implements Observer<T> {
    private String tag = "BaseObserver liveapp";


    @Override
    public void onSubscribe(Disposable disposable) {
        Log.i("liveapp onSubscribe", "--" + disposable.isDisposed());
    }

    @Override
    public void onNext(T value) {
        // RxJava 2 does not allow null in onNext, so value.toString() never sees a null here.
        Log.e("liveapp", "onNext" +value.toString());
        onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        Log.e(tag, "错误" + e.getMessage());
        // The parsed map is used only for logging; onFailure receives the original Throwable
        // unchanged.
        Map mErrorMap = ErrorHandler.parseError(e);
        Log.i(tag, "获取失败" + ObjectUtils.toText(mErrorMap.get("msg")));
        onFailure(e);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T value);

    public abstract void onFailure(Throwable e);

}

/*
 * Adapts RxJava's Observer to two abstract hooks. Each emitted value goes to handleResult; an
 * error is logged under the tag and then passed to handleError. Subscription and completion do
 * nothing.
 */
package com.brasaro.zmlive.http;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subclasses handle the reply in handleResult and a failed request in handleError.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private String tag = "BaseObserver liveapp";

    /**
     * The Disposable is not kept, so this observer cannot dispose its own subscription.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(T value) {
        handleResult(value);
    }

    @Override
    public void onError(Throwable e) {
        Log.e(tag, "错误" + e.getMessage());
        handleError(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void handleResult(T value);

    public abstract void handleError(Throwable e);
}

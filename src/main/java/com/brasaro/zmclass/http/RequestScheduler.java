/*
 * Gives subclasses one helper that moves subscription and disposal of a request onto RxJava's io
 * scheduler and delivers its results on the Android main thread.
 */
package com.brasaro.zmclass.http;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RequestScheduler {

    /**
     * observeOn comes last, so observers such as BaseObserver run on the main thread and may
     * update views.
     */
    protected <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Declares the network operations RxHttp uses: calls and requests that return an Observable of
 * HttpResponse, cancelling a call by action, and downloading to a file.
 */
package com.quavanor.wshare.rxhttp;

import android.util.Pair;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

/**
 * Transport behind RxHttp.
 */
public interface RxHttpInterface {

    Observable<HttpResponse> call(String action, Object[] paramValues, File[] files);

    Observable<HttpResponse> request(String action, @NetMethod.Method String methodName, ArrayList<Pair<String, String>> list);

    void removeCall(String action);

    /**
     * Unlike call and request, this reports its outcome through the two callbacks rather than an
     * Observable.
     */
    void down(String url, File file, Action1<File> onSuccessCallback, Action1<Throwable> onFailureCallback);
}

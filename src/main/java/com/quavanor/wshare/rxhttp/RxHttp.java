/*
 * Wraps one RxHttpInterface in static helpers. call starts the named action and subscribes with
 * the success callback. callParams, callItem and callItems adapt the reply into a map, a single
 * object or a list with a next flag. Errors from the request, and empty data in the item helpers,
 * go through fail, which calls onFailure with success false only when a failure callback was
 * given.
 */
package com.quavanor.wshare.rxhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavanor.wshare.App;
import com.quavanor.wshare.rxhttp.impl.RXHttp;
import com.quavanor.wshare.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Runs named server actions with positional values and hands the parsed reply to the callbacks on the
 * main thread. The tag of a call is the page that makes it.
 */
public class RxHttp {

    /**
     * This one instance is shared by every call.
     */
    private static final RxHttpInterface http = new RXHttp();

    /**
     * Checks the connection through the application context. It returns false when there is no
     * active network.
     */
    public static boolean checkNetWork() {
        NetworkInfo info = ((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    /**
     * Returns true only when the active network is of WIFI type.
     */
    public static boolean isWIFI(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return null != info && ConnectivityManager.TYPE_WIFI == info.getType();
    }

    public static void down(File file, String url, Action1<File> onSuccess) {
        http.down(url, file, onSuccess, null);
    }

    public static void call(String action, Action1<HttpResponse> onSuccess, HttpAction onFailure, Object... params) {
        subscribe(http.call(action, params, null), onSuccess, onFailure);
    }

    public static void call(Object tag, String action, Action1<HttpResponse> onSuccess, Object... params) {
        // The tag is not used, and onFailure is passed as null, so failures of this form are not
        // reported.
        call(action, onSuccess, null, params);
    }

    public static void upload(String action, Action1<HttpResponse> onSuccess, HttpAction onFailure, File[] files, Object... params) {
        // Same as call, but passes files to the request.
        subscribe(http.call(action, params, files), onSuccess, onFailure);
    }

    /** Hands over the whole reply as a map; nested values are JSON text. */
    public static void callParams(String action, Action1<Map<String, ?>> onSuccess, HttpAction onFailure, Object... params) {
        // Hands over only response.params. A failure goes to onFailure as in call.
        call(action, response -> onSuccess.call(response.params), onFailure, params);
    }

    public static void callParams(Object tag, String action, Action1<Map<String, ?>> onSuccess, HttpAction onFailure, Object... params) {
        callParams(action, onSuccess, onFailure, params);
    }

    public static void callParams(String action, Action1<Map<String, ?>> onSuccess, Object... params) {
        callParams(action, onSuccess, null, params);
    }

    /** Hands over "items" as one T; a reply without it fails with 200001. */
    public static <T> void callItem(String action, Class<T> clazz, Action1<T> onSuccess, HttpAction onFailure, Object... params) {
        call(action, response -> {
            // A null parse result, for example when "items" is missing, is reported as error
            // 200001, not passed on as null.
            T item = JsonUtil.parseObject(response.itemValue, clazz);
            if (null == item) {
                fail(onFailure, new HttpException(response.result, "No_Data", 200001));
            } else {
                onSuccess.call(item);
            }
        }, onFailure, params);
    }

    /** Hands over "items" as a list and "next"; an empty list fails with 200001. */
    public static <T> void callItems(String action, Class<T> clazz, Action2<ArrayList<T>, Boolean> onSuccess, HttpAction onFailure, Object... params) {
        call(action, response -> {
            ArrayList<T> items = JsonUtil.parseList(response.itemValue, clazz);
            // Both a null list and an empty list fail with 200001. Callers paging with next see
            // the end of the data as this failure.
            if (null == items || items.isEmpty()) {
                fail(onFailure, new HttpException(response.result, "No_Data", 200001));
            } else {
                onSuccess.call(items, response.next);
            }
        }, onFailure, params);
    }

    public static <T> void callItems(Object tag, String action, Class<T> clazz, Action2<ArrayList<T>, Boolean> onSuccess, HttpAction onFailure, Object... params) {
        callItems(action, clazz, onSuccess, onFailure, params);
    }

    private static void subscribe(Observable<HttpResponse> observable, Action1<HttpResponse> onSuccess, HttpAction onFailure) {
        // An error that is not an HttpException is wrapped with result null, its message and code
        // 0.
        observable.subscribe(onSuccess, error -> fail(onFailure,
                error instanceof HttpException ? (HttpException) error : new HttpException(null, error.getMessage(), 0)));
    }

    private static void fail(HttpAction onFailure, HttpException e) {
        // Failures are dropped when there is no callback.
        if (null != onFailure) {
            onFailure.call(false, e);
        }
    }
}

/*
 * Sends HTTP requests through one shared xUtils HttpUtils client and exposes each one as an RxJava
 * Observable of HttpResponse; it also offers a callback-based file download. Both call and request
 * wait until subscription, check connectivity, then pass a NetInfo to send. The NetInfo describes
 * the url, method, parameter names and headers. send builds the RequestParams, issues the request
 * and turns the JSON reply into either an emitted HttpResponse or an HttpException with a status
 * text and code. call looks its NetInfo up in ConfigManager by action name, while request builds
 * one from the caller's pairs.
 */
package com.quavanor.wshare.rxhttp.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.quavanor.wshare.preference.preference.ConfigManager;
import com.quavanor.wshare.preference.a.NetInfo;
import com.quavanor.wshare.rxhttp.HttpException;
import com.quavanor.wshare.rxhttp.HttpResponse;
import com.quavanor.wshare.rxhttp.NetMethod.Method;
import com.quavanor.wshare.rxhttp.NetUtils;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.rxhttp.RxHttpInterface;
import com.quavanor.wshare.util.JsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RXHttp implements RxHttpInterface {

    /**
     * Every instance and every request shares this one client. The static block configures it
     * once: no automatic retries, cache size 12, and UTF-8 decoding of text responses.
     */
    private static final HttpUtils http = new HttpUtils();

    static {
        http.configRequestRetryCount(0);
        http.configHttpCacheSize(12);
        http.configResponseTextCharset("utf-8");
    }

    @Override
    public Observable<HttpResponse> call(final String action, final Object[] paramValues, final File[] files) {
        // Nothing runs until subscription. The network check and the request then start on an io
        // thread, and observeOn delivers every signal on the Android main thread. A failed check
        // ends with HttpException code -1, and no request is sent.
        return Observable.create(new Observable.OnSubscribe<HttpResponse>() {
            @Override
            public void call(final Subscriber<? super HttpResponse> subscriber) {
                if (!RxHttp.checkNetWork()) {
                    subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
                    return;
                }

                NetInfo info = ConfigManager.get().getNetInfo(action);
                send(subscriber, info, paramValues, files);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    final void send(final Subscriber<? super HttpResponse> subscriber, final NetInfo config, Object[] paramValues, File[] files) {
        RequestParams params = new RequestParams();
        // Only the exact lowercase string post selects POST, so null, "POST" or any other value
        // falls back to GET. method_ holds the same choice as text for the branches below.
        HttpMethod method = "post".equals(config.method) ? HttpMethod.POST : HttpMethod.GET;
        ArrayList<Pair<String, String>> requestParams = NetUtils.addRequestParams(config, paramValues); //拼装请求参数
        final String url = NetUtils.getRequestUrl(config.url, 1, "http://www.service.example");
        String method_ = (HttpMethod.GET == method) ? "get" : "post";
        // Headers from config.headers are attached only when packParams is set.
        if (config != null && config.packParams) {
            ArrayList<Pair<String, String>> headers = NetUtils.getRequestHeaders(config.headers);
            final int headerCount = headers.size();
            for (int i = 0; i < headerCount; i++) {
                Pair<String, String> pair = headers.get(i);
                params.addHeader(pair.first, pair.second);
            }
        } // 给http添加头部


        // With packParams, NetUtils folds all pairs into one string, sent as the single parameter
        // p: in the query for GET, in the body for POST. Without it, each pair is added on its
        // own, routed by method_. A null or empty list adds nothing.
        if (requestParams != null && !requestParams.isEmpty()) {
            if (config != null && config.packParams) {
                String params_ = NetUtils.getParamsByRequestUrl(requestParams);
                if ("get".equals(method_)) {
                    params.addQueryStringParameter("p", params_);
                } else if ("post".equals(method_)) {
                    params.addBodyParameter("p", params_);
                }
            } else {
                int size = requestParams.size();
                for (int i = 0; i < size; i++) {
                    Pair<String, String> pair = requestParams.get(i);
                    NetUtils.addRequestParams(method_, params, pair.first, pair.second);
                }
            }
        }

        // Files go only with POST and are matched to config.fileKeys by position, stopping at the
        // shorter array. For example, 3 files and 2 keys attach files 0 and 1 and drop the third.
        if ("post".equals(method_) && files != null && config.fileKeys != null) {
            int len = Math.min(files.length, config.fileKeys.length);
            for (int i = 0; i < len; i++) {
                params.addBodyParameter(config.fileKeys[i], files[i]);
            }
        }


        http.send(method, url, params,new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body must be non-empty and parse into a map through JsonUtil.parseMap. An
                // empty body gives code 1 Request_Fail, and an unparseable one gives 200001
                // No_Data. Otherwise success, error_code, next, items and message fill the
                // response.
                HttpResponse response = new HttpResponse();
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    Map<String, String> params = JsonUtil.parseMap(result);
                    if (params != null) {
                        response.result = result;
                        response.params = params;
                        // Boolean.valueOf is true only for the text true in any letter case, so a
                        // missing or different success entry takes the error branch with the
                        // server's message and error_code.
                        Boolean success = Boolean.valueOf(params.get("success"));
                        response.code = JsonUtil.parseInt(params.get("error_code"));
                        response.next = Boolean.valueOf(params.get("next"));
                        response.itemValue = params.get("items");
                        response.message = params.get("message");
                        if (success) {
                            subscriber.onNext(response);
                            insertResult(config, 1, url, result, requestParams);
                        } else {
                            insertResult(config, 0, url, result, requestParams);
                            subscriber.onError(new HttpException(result, response.message, response.code));
                        }
                    } else {
                        insertResult(config, 0, url, result, requestParams);
                        subscriber.onError(new HttpException(result, "No_Data", 200001));
                    }
                } else {
                    insertResult(config, 0, url, result, requestParams);
                    subscriber.onError(new HttpException(result, "Request_Fail", 1));
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                insertResult(config, 0, url, msg, requestParams);
                // Transport failures surface as code 0 with message onFailure. The library's error
                // text goes into the HttpException's first argument, the slot that holds the raw
                // body in the other cases.
                subscriber.onError(new HttpException(error.getMessage(), "onFailure", 0));
            }
        });
    }

    @Override
    public Observable<HttpResponse> request(String action, final @Method String methodName, ArrayList<Pair<String, String>> list) {
        // Builds a one-off NetInfo instead of looking one up: action becomes the url, the cached
        // and saved flags are off, and only the exact string get picks GET, with anything else
        // giving POST.
        final NetInfo config = new NetInfo();
        config.isCached = false;
        config.isSaved = false;
        config.url = action;
        config.method = "get".equals(methodName) ? "get" : "post";
        final Object[] paramValues;
        // The pairs are split into parallel arrays, paramNames on the config and paramValues for
        // send, so index i of each array is the same parameter. A null or empty list leaves
        // paramValues null.
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            config.paramNames = new String[size];
            paramValues = new Object[size];
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = list.get(i);
                config.paramNames[i] = pair.first;
                paramValues[i] = pair.second;
            }
        } else {
            paramValues = null;
        }
        // Same deferred network check as call, but with no observeOn and no files, so signals are
        // not moved to the main thread.
        return Observable.create(new Observable.OnSubscribe<HttpResponse>() {
            @Override
            public void call(final Subscriber<? super HttpResponse> subscriber) {
                if (!RxHttp.checkNetWork()) {
                    subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
                } else
                    send(subscriber, config, paramValues, null);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void removeCall(String action) {
        //暂时没有实现request请求的removeCall方法
    }

    final void insertResult(NetInfo config, int state, String requestUrl, String result, ArrayList<Pair<String, String>> params) {
    }

    private Pair<String, String> getParamsFromUrl(ArrayList<Pair<String, String>> params) {
        String p = new String(), n = new String();
        if (params != null && !params.isEmpty()) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = params.get(i);
                n += pair.first + (((size - 1) == i) ? "" : "|");
                p += pair.second + (((size - 1) == i) ? "" : "|");
            }
        }
        return new Pair<>(n, p);
    }

    private String getRequestUrlByParams(String baseUrl, ArrayList<Pair<String, String>> params) {
        String url = baseUrl;
        if (params != null && !params.isEmpty()) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = params.get(i);
                url += pair.first + "=" + pair.second + (((size - 1) == i) ? "" : " & ");
            }
        }
        return url;
    }


    @Override
    public void down(String url, File file, final Action1<File> onSuccessCallback, final Action1<Throwable> onFailureCallback) {
        // An empty url or a null file skips the download silently, and neither callback runs.
        // Either callback may be null and is then skipped.
        if (!TextUtils.isEmpty(url) && file != null)
            http.download(url, file.getAbsolutePath(), true, false, new com.lidroid.xutils.http.callback.RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    if (onSuccessCallback != null) {
                        onSuccessCallback.call(responseInfo.result);
                    }
                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                    if (onFailureCallback != null) {
                        onFailureCallback.call(error);
                    }
                }
            });

    }

}

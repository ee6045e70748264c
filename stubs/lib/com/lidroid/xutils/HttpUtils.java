// Stand-in for xUtils 2 HttpUtils: a small HTTP client over HttpURLConnection with in-memory cookies.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_REDIRECTS = 5;
    private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "http-client");
        thread.setDaemon(true);
        return thread;
    });

    private String charset = "UTF-8";

    /** Retry count; requests are never retried. */
    public void configRequestRetryCount(int retryCount) {
    }

    /** Cache size; nothing is cached. */
    public void configHttpCacheSize(int cacheSize) {
    }

    /** Charset for response text. */
    public void configResponseTextCharset(String responseCharset) {
        charset = responseCharset;
    }

    /**
     * Returns nothing, so a request cannot be cancelled; xUtils' send returns an HttpHandler for
     * that.
     */
    public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                boolean post = method == HttpMethod.POST;
                conn = connect(params.withQuery(url), post, params.getHeaders(),
                        post ? params.getContentType() : null, post ? params.getBody() : null);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    in.transferTo(body);
                }
                deliver(callBack, body.toString(charset), null);
            } catch (Exception e) {
                deliver(callBack, null, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * autoRename is ignored and the file always keeps the target path; xUtils renames it to the
     * file name the server's response gives.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename,
                         RequestCallBack<File> callBack) {
        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                File file = new File(target);
                List<String[]> headers = new ArrayList<>();
                if (autoResume && file.isFile() && file.length() > 0) {
                    headers.add(new String[]{"Range", "bytes=" + file.length() + "-"});
                }
                conn = connect(url, false, headers, null, null);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    in.transferTo(out);
                }
                deliver(callBack, file, null);
            } catch (Exception e) {
                deliver(callBack, null, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /** Opens the connection, following redirects and keeping cookies; a final status >= 300 throws. */
    private static HttpURLConnection connect(String url, boolean post, List<String[]> headers, String contentType,
                                             byte[] body) throws IOException, HttpException {
        for (int redirects = 0; ; redirects++) {
            URL target = new URL(url);
            URI uri = URI.create(target.toString());
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            for (String[] header : headers) {
                conn.addRequestProperty(header[0], header[1]);
            }
            for (Map.Entry<String, List<String>> entry : COOKIES.get(uri, Collections.emptyMap()).entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    conn.setRequestProperty(entry.getKey(), String.join("; ", entry.getValue()));
                }
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            COOKIES.put(uri, conn.getHeaderFields());
            String location = conn.getHeaderField("Location");
            if (status >= 300 && status < 400 && location != null && redirects < MAX_REDIRECTS) {
                conn.disconnect();
                url = new URL(target, location).toString();
                post = false;
                continue;
            }
            if (status >= 300) {
                String reason = conn.getResponseMessage();
                conn.disconnect();
                // The status code goes only into the message text; xUtils' HttpException also
                // carries it as the exception code.
                throw new HttpException(status + (reason == null ? "" : " " + reason));
            }
            return conn;
        }
    }

    private static <T> void deliver(RequestCallBack<T> callBack, T result, Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                ResponseInfo<T> info = new ResponseInfo<>();
                info.result = result;
                callBack.onSuccess(info);
            } else {
                HttpException httpError = error instanceof HttpException ? (HttpException) error
                        : new HttpException(error.getMessage() != null ? error.getMessage() : error.toString());
                callBack.onFailure(httpError, httpError.getMessage());
            }
        });
    }
}

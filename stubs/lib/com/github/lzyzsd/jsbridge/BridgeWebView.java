// Stand-in for JsBridge's BridgeWebView: named handlers the page's script calls through a JavaScript interface.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private String serverUrl;
    private boolean injectedJS;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(this), "WebViewJavascriptBridge");
    }

    /** Registers a handler under a name; it stays across page loads. */
    public void a(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setServerUrl(String url) {
        serverUrl = url;
    }

    public void setIsInjectedJS(boolean injected) {
        injectedJS = injected;
    }

    /** The object the page sees as window.WebViewJavascriptBridge. */
    public static class JsInterface {
        private final BridgeWebView webView;

        public JsInterface(BridgeWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void callHandler(String name, String data) {
            new Handler(Looper.getMainLooper()).post(() -> {
                BridgeHandler handler = webView.handlers.get(name);
                if (handler != null) {
                    // The reply a handler passes to this callback is dropped in this stub, while
                    // JsBridge sends it back to the page's JavaScript callback.
                    handler.handler(data, response -> {
                    });
                }
            });
        }
    }
}

/*
 * Sets up WebViews. initSettings enables JavaScript, DOM storage, a UTF-8 default encoding and
 * wide-viewport overview layout. initClient keeps links that start with "http" inside the view and
 * sends other links and every download to an ACTION_VIEW intent. load applies both, ties a
 * progress bar to page progress and then loads the url.
 */
package com.quavanor.wshare.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quavanor.wshare.ui.MyActivity;

/**
 * WebView setup.
 */
public class WebViewUtil {

    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /** Web links open in the view; other links (apps, markets) and downloads go to the system. */
    public static void initClient(Activity activity, WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This prefix covers both http and https; returning false lets the WebView load
                // the page itself.
                if (url.startsWith("http")) return false;
                view(activity, url);
                // Returning true stops the WebView from trying a scheme it cannot load, after view
                // has handed it to the system.
                return true;
            }
        });
        webView.setDownloadListener((url, userAgent, disposition, mimeType, length) -> view(activity, url));
    }

    /** Sets the view up with a progress bar that hides when the page is loaded, and loads the url. */
    public static void load(MyActivity activity, BridgeWebView webView, String url, ProgressBar progressBar) {
        initSettings(webView);
        initClient(activity, webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at 100; a later lower value, such as 30 on the next page,
                // shows it again.
                progressBar.setVisibility(100 == newProgress ? View.GONE : View.VISIBLE);
            }
        });
        // Loading comes last, so settings and both clients are in place before the first request.
        webView.loadUrl(url);
    }

    private static void view(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.w("no app for " + url);
        }
    }
}

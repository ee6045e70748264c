/*
 * Shows a web page in a fragment with a title bar, a progress bar and a bridge web view whose page
 * can call named native actions. newInstance packs the back-button flags, title and URL into
 * arguments, and onCreate reads them back. onCreateView inflates the layout, then
 * onActivityCreated sets up the title bar, the web clients and the page actions before loading
 * mUrl. The actions copy text, open another web page, download an app, share through mWeixin or
 * mTentctenQQ, or start a group-join intent. onResume, onPause and onDestroyView pass the
 * lifecycle on to the web view, and the first two also report page start and end to analytics
 * under mTitle.
 */
package com.quavanor.wshare.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.download.AppDownloader;
import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.model.SpreadApp;
import com.quavanor.wshare.preference.preference.ConfigManager;
import com.quavanor.wshare.rxhttp.NetUtils;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.share.AuthorizeManager;
import com.quavanor.wshare.share.impl.TencentQQImpl;
import com.quavanor.wshare.share.impl.WeixinImpl;
import com.quavanor.wshare.share.listener.AuthListener;
import com.quavanor.wshare.ui.dialog.FollowDialog;
import com.quavanor.wshare.util.ShareUtil;
import com.quavanor.wshare.util.ThreadUtil;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.CommonUtil;
import com.quavanor.wshare.util.WebViewUtil;
import com.quavanor.wshare.util.JsonUtil;
import com.quavanor.wshare.widget.FrameView;
import com.quavanor.wshare.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

public class WebViewFragment extends TitleBarFragment {

    private static final String PARAMS1 = "back";
    private static final String PARAMS2 = "show";
    private static final String PARAMS3 = "title";
    private static final String PARAMS4 = "url";
    /**
     * Becomes true on the first progress report above 30, so the container is revealed only once
     * per view.
     */
    boolean                     isInit;
    @Id(id = R.id.pb_progress)
    ProgressBar       mProgressBar;
    @Id(id = R.id.fv_frame)
    FrameView         mFrameView;
    String                      mTitle;
    /**
     * When true, the back listener walks the web history before finishing the activity, and the
     * icon becomes the clear icon.
     */
    private boolean             isWebBack;
    @Id(id = R.id.webview)
    private BridgeWebView mWebView;
    private String              mUrl;
    private boolean                       showBack;
    /**
     * Both share objects are fetched from AuthorizeManager in onActivityCreated, so they are null
     * until then.
     */
    private TencentQQImpl mTentctenQQ;
    private WeixinImpl    mWeixin;


    public static Fragment newInstance(String title, String url) {
        // Shows the back icon with isWebBack false, so back always finishes the activity.
        return newInstance(true, false, title, url);
    }

    public static Fragment newInstance(boolean showBack, boolean isWebBack, String title, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAMS1, showBack);
        args.putBoolean(PARAMS2, isWebBack);
        args.putString(PARAMS3, title);
        args.putString(PARAMS4, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: no back icon, no title and a null URL
        // passed to loadUrl.
        Bundle arguments = getArguments();
        if (arguments != null) {
            showBack = arguments.getBoolean(PARAMS1);
            isWebBack = arguments.getBoolean(PARAMS2);
            mTitle = arguments.getString(PARAMS3);
            mUrl = arguments.getString(PARAMS4);
        }
    }

    @Override
    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // The annotated view fields read later by onActivityCreated and the callbacks come from
        // this rootView through ViewHelper.init.
        ViewHelper.init(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final TitleBar titleBar = getTitleBar();

        // An empty argument title leaves the title bar alone until the page reports its own title.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        if (showBack) {
            titleBar.setIcon(isWebBack ? R.drawable.abc_ic_clear_mtrl_alpha : R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            // With isWebBack true and pages in the history, this listener steps back one page; the
            // title-bar icon set below always finishes the activity instead.
            setOnBackListener(() -> {
                if (isWebBack && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().finish();
                }
            });

            titleBar.setBackListener((view) -> getActivity().finish());
        } else {
            // -1 is passed as the icon when no back control is wanted.
            titleBar.setIcon(-1);
        }
        // Captured once here and compared with the clock in onProgressChanged.
        final long time = System.currentTimeMillis();
        mTentctenQQ = AuthorizeManager.get().getTencentQQ(getActivity());
        mWeixin = AuthorizeManager.get().getTencentWx(getActivity());


        WebViewUtil.initSettings(mWebView);
        WebViewUtil.initClient(getActivity(), mWebView);
        // Returning true consumes every long click on the web view.
        mWebView.setOnLongClickListener((view) -> true);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page whose certificate fails validation is not loaded.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            //获取网页标题  
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's title replaces the argument title, and the analytics labels in
                // onResume and onPause use it too.
                mTitle = title;
                setTitle(mTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // For progress reports 10, 35 and 80, isInit flips at 35 and the later report
                // skips this block.
                if (!isInit && newProgress > 30) {
                    isInit = true;
                    if (System.currentTimeMillis() - time > 500) {
                        mFrameView.setContainerShown(true);
                    } else {
                        mFrameView.setContainerShown(true);
                    }
                }
                if (100 == newProgress) {
                    // Above SDK 11 the bar fades to transparent over 300 ms but stays visible in
                    // layout; otherwise it is removed with GONE.
                    if (Build.VERSION.SDK_INT > 11) {
                        ViewCompat.animate(mProgressBar).alpha(0.0f).setDuration(300);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        //复制文字
        mWebView.a("copyText", (data, function) -> {
            // The "copyText" action ignores null or empty data.
            if (!TextUtils.isEmpty(data)) {
                CommonUtil.copy(data);
            }

        });

        //加入QQ群
        mWebView.a("inviteQQ", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                joinQQGroup(data);
            }
        });

        //打开文章
        mWebView.a("openSourceUrl", (data, function) -> {
            // Expects a JSON object with a "url" entry; only values starting with "http", which
            // includes "https", open a new web view activity with back shown, web-history back on
            // and no title.
            Map<String, String> infoMap = JsonUtil.parseMap(data);
            if (infoMap != null) {
                String url = infoMap.get("url");
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    WebViewActivity.toWebViewActivity(getActivity(), true, true
                            , null, url);
                }
            }
        });

        //下载app
        mWebView.a("downloadApp", (data, function) -> {
            if (data != null) {
                SpreadApp app = JsonUtil.parseObject(data, SpreadApp.class);
                // Apps without a URL are ignored; from is set to 4 before the download and the
                // same 4 goes to the stat call.
                if (app != null && !TextUtils.isEmpty(app.url)) {
                    app.from = 4;

                    // The toast appears only on Wi-Fi, but the download starts on any network.
                    if (RxHttp.isWIFI(App.getContext())) {
                        ToastUtil.show(App.string(R.string.download_app, app.title));
                    }
                    AppDownloader.download(getActivity(), app);
                    CommonUtil.stat(4, "click", 1, app.id);
                }
            }
        });

        //微信分享  朋友圈
        mWebView.a("shareWxf", (data, function) -> {
                    // getShareInfo already calls ShareUtil.downloadThumb; this action also fetches
                    // the cached share image file for the thumb when that file does not exist yet.
                    ShareInfo shareInfo = getShareInfo(data);
                    if (shareInfo != null) {
                        String thumb = shareInfo.thumb;
                        if (!TextUtils.isEmpty(thumb)) {
                            File file = NetUtils.getShareImage(thumb);
                            if (!file.exists()) {
                                RxHttp.down(file, thumb, null);
                            }
                        }
                        mWeixin.shareWx(shareInfo, false, null);
                    }
                }
        );


        //微信分享  微信好友
        mWebView.a("shareWxhy", (data, function) -> {
            ShareInfo shareInfo = getShareInfo(data);
            if (shareInfo != null) {
                mWeixin.share(getActivity(), shareInfo, null);
            }
        });


        //QQ空间
        mWebView.a("shareQzone", (data, function) -> {
            ShareInfo shareInfo = getShareInfo(data);
            if (shareInfo != null) {
                // The listener is set again before each share, so it is the one in force for this
                // share; only failure gives feedback.
                mTentctenQQ.setAuthListener(new AuthListener() {
                    @Override
                    public void onComplete(Object data) {

                    }

                    @Override
                    public void onFail(boolean cancel, Exception e) {
                        ToastUtil.show(R.string.share_fail);
                    }
                });
                mTentctenQQ.shareToQzone(getActivity(), shareInfo);
            }
        });

        //QQ好友
        mWebView.a("shareQhy", (data, function) -> {
            ShareInfo shareInfo = getShareInfo(data);
            if (shareInfo != null) {
                // Same listener setup as the Qzone action, used for a direct QQ share.
                mTentctenQQ.setAuthListener(new AuthListener() {
                    @Override
                    public void onComplete(Object data) {
                    }

                    @Override
                    public void onFail(boolean cancel, Exception e) {
                        ToastUtil.show(R.string.share_fail);
                    }
                });
                mTentctenQQ.share(getActivity(), shareInfo);
            }
        });

        //关注微信公众号
        mWebView.a("copyTextAndToWx", (data, function) -> {
            // The dialog below is shown even when there is no text to copy.
            if (!TextUtils.isEmpty(data)) {
                CommonUtil.copy(data);
            }
            new FollowDialog(getActivity()).show();
        });

        mWebView.a("startWx", (data, function) -> {
            // Fetches the share object from AuthorizeManager again instead of using mWeixin.
            AuthorizeManager.get().getTencentWx(getActivity()).openApp(getActivity());
        });


        // Loading is posted through ThreadUtil so the web view is driven from the main thread.
        ThreadUtil.runOnMain(() -> mWebView.loadUrl(mUrl));

    }

    @Nullable
    private ShareInfo getShareInfo(String data) {
        // Returns null for empty data or when parsing yields nothing; a thumb download starts only
        // for a parsed object with a thumb.
        ShareInfo shareInfo = null;
        if (!TextUtils.isEmpty(data)) {
            shareInfo = JsonUtil.parseObject(data, ShareInfo.class);
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.thumb)) {
                ShareUtil.downloadThumb(shareInfo.thumb);
            }
        }
        return shareInfo;
    }

    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param key 由官网生成的key
     ******************/
    public void joinQQGroup(String key) {
        // The group key is appended unescaped to the fixed URI.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws when no app handles the URI; the catch turns that into a toast.
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(R.string.invite_qq_fail);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Page-start tracking runs only when the returned uiInfo has recordsItself set.
            ConfigManager.get().uiInfo(this, uiInfo -> {
                if (uiInfo != null && uiInfo.recordsItself) {
                    MobclickAgent.onPageStart("网页:" + mTitle);
                }
            });
            // onResume is called through reflection; any exception here, including one from the
            // uiInfo call above, is only printed.
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            ConfigManager.get().uiInfo(this, uiInfo -> {
                if (uiInfo != null && uiInfo.recordsItself) {
                    // Pairs with onPageStart in onResume, using the title current at pause time.
                    MobclickAgent.onPageEnd("网页:" + mTitle);
                }
            });
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is destroyed with the fragment's view, so it cannot be reused after this.
        mWebView.destroy();
    }
}

/*
 * Shows one article in a bridged WebView, with a share-count badge in the title bar and a banner
 * ad in a bottom panel that slides away as the page is scrolled up. onActivityCreated builds the
 * title bar and ad, asks the server for the share count and visit id (rid), then loads the page;
 * named callbacks passed to mWebView turn page data into share, download, image and
 * article-navigation actions. NetUtils.loadUrls is shared with other detail screens: each open
 * article adds its URL and removes it on destroy, and its size decides whether a linked article
 * opens a new screen or replaces this one. Share callbacks post a ShareEvent, which onShareEvent
 * receives to refresh the count, and recordTime sends the visit id when the article is left or
 * swapped.
 */
package com.quavanor.wshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ad.AdConfigNew;
import com.quavanor.wshare.ad.AdUtils;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.event.ShareEvent;
import com.quavanor.wshare.model.Article;
import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.model.ShareRecord;
import com.quavanor.wshare.model.SpreadApp;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.rxhttp.HttpResponse;
import com.quavanor.wshare.rxhttp.NetUtils;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.share.AuthorizeManager;
import com.quavanor.wshare.share.impl.TencentQQImpl;
import com.quavanor.wshare.share.impl.WeixinImpl;
import com.quavanor.wshare.share.listener.AuthListener;
import com.quavanor.wshare.util.ShareUtil;
import com.quavanor.wshare.util.LogUtil;
import com.quavanor.wshare.util.AppUtil;
import com.quavanor.wshare.util.ThreadUtil;
import com.quavanor.wshare.util.UrlUtil;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.DisplayUtil;
import com.quavanor.wshare.util.CommonUtil;
import com.quavanor.wshare.util.WebViewUtil;
import com.quavanor.wshare.util.VisibilityUtil;
import com.quavanor.wshare.util.JsonUtil;
import com.quavanor.wshare.widget.FrameView;
import com.quavanor.wshare.widget.SwipeLayout;
import com.quavanor.wshare.widget.TitleBar;
import com.quavanor.wshare.widget.guide.GuideOverlay;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class ArticleDetailFragment extends TitleBarFragment {
    /**
     * Limit on the size of NetUtils.loadUrls before openArticle stops opening new screens and
     * reloads this one instead.
     */
    private static final int MAX_OPEN_WINDOWS = 3;
    private TitleBar mTitleBar;
    Article mArticle;
    /**
     * From the "isRun" argument, default true; articleFinish uses it to choose between finishing
     * the activity and going back to the main screen.
     */
    private boolean isRunning;
    /**
     * Id returned by the "article_data" request; recordTime only sends a request once this is
     * non-empty.
     */
    private String rid;
    private TencentQQImpl mTentctenQQ;
    private WeixinImpl mWeixin;
    private TextView shareView;
    /**
     * Fallback values for share payloads from the page; getShareInfo fills any blank field from
     * here, and reloadWeb replaces it when the article changes.
     */
    private ShareInfo mShareInfo;
    private AdView mAdView;
    private BannerView mBannerView;
    @Id(id = R.id.sl_layout)
    private SwipeLayout mLayout;
    @Id(id = R.id.fv_frame)
    private FrameView mFrameView;
    @Id(id = R.id.webview)
    private BridgeWebView mWebView;
    @Id(id = R.id.pb_progress)
    private ProgressBar mProgressBar;
    @Id(id = R.id.ll_bottom_panel)
    private RelativeLayout mBottomPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mArticle and mShareInfo stay null, while loadWebData and
        // initArticleData read mArticle's fields.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mArticle = bundle.getParcelable("item");
            isRunning = bundle.getBoolean("isRun", true);
            mShareInfo = new ShareInfo(mArticle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(Context context, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_webview, container, false);
        // Must run right after inflation so the @Id views exist before loadView and loadWebData
        // use them.
        ViewHelper.init(this, layout);
        mAdView = new AdView(context, "YOUR_BAIDU_AD_PLACE_ID");
        // The share badge is built in code and starts GONE; initArticleData shows it only after
        // the server returns a share count.
        shareView = new TextView(context);
        shareView.setId(R.id.menu_share);
        shareView.setVisibility(View.GONE);
        shareView.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dpToPx(App.getContext(), 4.0f);
        shareView.setPadding(padding, padding, padding, padding);
        shareView.setTextColor(App.getContext().getColor(R.color.white));
        shareView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The badge and the page's openShare callback both lead to openShareActivity.
        shareView.setOnClickListener(v -> openShareActivity());
        shareView.setBackgroundResource(R.drawable.share_num_bg);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before any request starts so a ShareEvent cannot arrive unseen; onDestroy
        // unregisters it.
        BusProvider.regist(this);
        loadView();
        initArticleData();
        loadWebData();
    }

    private void loadView() {
        mTitleBar = getTitleBar();
        // Back, like a swipe on mLayout, goes through articleFinish so the reading time is
        // reported first.
        mTitleBar.setBackListener(v -> articleFinish());
        mTitleBar.setIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha_gary);
        mTitleBar.setBackgroundResource(R.color.white);
        mTitleBar.setItemBackground(R.drawable.white_item_selector);
        mTitleBar.setItemDivideColor(App.getContext().getColor(R.color.line));
        mTitleBar.setTitleColor(App.getContext().getColor(R.color.text_color));
        mTitleBar.setDivideGravity(TitleBar.DIVIDE_BOTTOM);

        int padding = DisplayUtil.dpToPx(App.getContext(), 4.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.rightMargin = padding * 3;
        params.gravity = Gravity.CENTER_VERTICAL;
        // The badge is added now, while still hidden, so initArticleData only needs to make it
        // visible and set its text.
        mTitleBar.addItemView(shareView, params);

        // The touch listener compares vertical moves against this slop to ignore tiny jitters.
        mTouchSlop = ViewConfiguration.getTouchSlop();
        mLayout.setSwipeListener(this::articleFinish);

        // Only one banner is attached per screen; a null config or one matching no branch leaves
        // the bottom panel without an ad.
        AdUtils.loadAd(AdUtils.AdType.BANNEL, object -> {
            AdConfigNew configNew = (AdConfigNew) object;
            if (configNew != null && configNew.isBaiduBanner()) {
                loadBaidu();
            } else if (configNew != null && configNew.isTencentBanner()) {
                loadTencent();
            } else if (configNew != null && configNew.isAllBanner()) {
                // alternate between both ad networks by the stored counter
                int number = Preference.getInt(27, 0);
                // The counter rises by one in every onDestroy, so successive screens alternate: a
                // stored value of 4 gives loadBaidu, and after this screen closes 5 gives
                // loadTencent.
                if (number % 2 == 0) {
                    loadBaidu();
                } else {
                    loadTencent();
                }
            }
        });


    }

    /**
     * Wires the stat reports for show and click onto the AdView built in onCreateView and attaches
     * it to the bottom panel; ready, failed and switch events are ignored.
     */
    private void loadBaidu() {
        AdSettings.setKey(new String[]{"baidu", "中国"});
        mAdView.setListener(new AdViewListener() {
            public void onAdReady(AdView adView) {
            }

            public void onAdShow(JSONObject info) {
                CommonUtil.stat(4, "show", 2, 0);
            }

            public void onAdClick(JSONObject info) {
                CommonUtil.stat(4, "click", 2, 0);
            }

            public void onAdFailed(String reason) {
            }

            @Override
            public void onAdSwitch() {

            }
        });
        // The view is attached here only; onDestroy destroys mAdView even when this method never
        // ran.
        mBottomPanel.addView(mAdView);
    }

    /**
     * Without an attached activity no banner is built and mBannerView stays null, which onDestroy
     * checks before destroying it.
     */
    private void loadTencent() {
        if (getActivity() != null) {
            BannerView bv = mBannerView = new BannerView(getActivity(), ADSize.BANNER, "YOUR_GDT_APP_ID",
                    "YOUR_GDT_BANNER_POS_ID");
            bv.setRefresh(30);
            bv.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(int errorCode) {
                    LogUtil.i("AD_DEMO", "BannerNoAD，eCode=" + errorCode);
                }

                @Override
                public void onADReceiv() {
                    CommonUtil.stat(4, "show", 3, 0);
                    LogUtil.i("AD_DEMO", "ONBannerReceive");
                }
            });
            // Attached before loadAD so the banner has a parent when content arrives.
            mBottomPanel.addView(bv);
            bv.loadAD();

        }
    }

    /**
     * Registers the URL in the shared loadUrls before loading, so other detail screens see this
     * one as open.
     */
    private void loadWebData() {
        NetUtils.loadUrls.add(mArticle.url);
        ShareUtil.downloadThumb(mArticle.thumb);
        mWebView.setServerUrl(UrlUtil.getBaseUrl(mArticle.url));
        WebViewUtil.load((MyActivity) getActivity(), mWebView, getWebViewUrl(mArticle.url), mProgressBar);
        // The touch listener only watches moves for the bottom panel and returns false, so the
        // WebView still scrolls normally.
        mWebView.setOnTouchListener(onTouchListener);
        initjJsBridgeHandler();
        // The QQ and WeChat share objects are kept for the bridge callbacks, which run only after
        // the page is loaded.
        mTentctenQQ = AuthorizeManager.get().getTencentQQ(getActivity());
        mWeixin = AuthorizeManager.get().getTencentWx(getActivity());
    }

    /**
     * Runs again from onShareEvent and reloadWeb, so each share or article swap refreshes the
     * badge and replaces rid.
     */
    public void initArticleData() {
        App.getUserInfo(v -> {
            RxHttp.callParams("article_data", obj -> {
                        Map<?, ?> result = (Map<?, ?>) obj;
                        Map<String, String> data = JsonUtil.parseMap((String) result.get("items"));
                        // The response's "items" entry is a JSON string, parsed into a second map;
                        // if parsing yields null, neither badge nor rid changes.
                        if (data != null) {
                            int shareNum = JsonUtil.parseInt(data.get("share_num"));
                            // A share_num of -1 leaves the badge as it was, so a screen that never
                            // got a count keeps it hidden; any other value shows it with the
                            // formatted count.
                            if (-1 != shareNum) {
                                VisibilityUtil.show(shareView, true);
                                shareView.setText(App.string(R.string.share_count_value, shareNum));
                                GuideOverlay.get().showOnce(this, getActivity());
                            }
                            // Stored even when share_num is -1, so recordTime can still report
                            // this visit.
                            rid = data.get("rid");
                        }
                    }, mArticle.id, mArticle.catid
            );
        });
    }

    /**
     * Adds catid as a URL parameter only when it is non-empty; other fields of the article are not
     * sent.
     */
    private String getWebViewUrl(String url) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        if (!TextUtils.isEmpty(mArticle.catid)) {
            params.add(new Pair<>("catid", mArticle.catid));
        }
        return NetUtils.getNewUrl(url, params);
    }

    /**
     * Builds a fresh ShareInfo from the current article, so after reloadWeb the share list uses
     * the new article.
     */
    private void openShareActivity() {
        Intent intent = new Intent(getActivity(), ShareListActivity.class);
        intent.putExtra("share_info", new ShareInfo(mArticle));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The WebView's onResume is found and called by reflection; any exception from lookup
            // or call is only printed, so the fragment resumes anyway.
            Method method = mWebView.getClass().getMethod("onResume");
            method.invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Mirrors onResume so the page is paused while the fragment is hidden.
            Method method = mWebView.getClass().getMethod("onPause");
            method.invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Updates the counter that loadView uses to alternate ads; above 1000 it wraps, so 1001
        // becomes 0 and is stored as 1.
        int number = Preference.getInt(27, 0);
        if (number > 1000) {
            number = 0;
        }
        number = number + 1;
        Preference.setInt(27, number);
        // Unregistered before the views are destroyed so no late ShareEvent reaches a destroyed
        // WebView.
        BusProvider.unregist(this);
        if (mArticle != null) {
            // Frees this screen's slot in loadUrls so a later openArticle can open a new screen
            // again.
            NetUtils.loadUrls.remove(mArticle.url);
        }
        mWebView.destroy();
        mAdView.destroy();
        if (mBannerView != null) {
            mBannerView.destroy();
        }
        super.onDestroy();
    }

    private int mTouchSlop;

    /**
     * Watches vertical drags on the WebView to hide the bottom panel when the content is pushed up
     * and bring it back when pulled down.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        float lastY;
        int lastDirection;
        float currentY;
        int currentDirection;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    currentY = event.getY();
                    currentDirection = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curY = event.getY();
                    // lastY moves only after a step larger than the slop, so small moves add up:
                    // with slop 8 and lastY 500, a move to 490 gives a step of -10, which counts,
                    // while 495 does not.
                    if (Math.abs(curY - lastY) > mTouchSlop) {
                        currentY = curY;
                        currentDirection = (int) (currentY - lastY);
                        // lastDirection is never assigned, so it stays 0 and any counted step with
                        // a nonzero whole-pixel delta picks an animation: negative hides, positive
                        // restores.
                        if (lastDirection != currentDirection) {
                            if (currentDirection < 0) {
                                animateHide();
                            } else {
                                animateBack();
                            }
                        }
                        lastY = currentY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    currentDirection = 0;
                    break;
            }
            // Returning false leaves the event for the WebView's own scrolling.
            return false;
        }
    };


    private AnimatorSet backAnimatorSet;
    private AnimatorSet hideAnimatorSet;

    /**
     * Cancels a running hide and animates from the current translation back to 0; if a restore is
     * already running it is left alone, so repeated calls do not restart it.
     */
    final void animateBack() {
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
        }
        if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
            backAnimatorSet = new AnimatorSet();
            ObjectAnimator translateY = ObjectAnimator.ofFloat(mBottomPanel, "translationY", com.nineoldandroids.view.ViewHelper.getTranslationY(mBottomPanel), 0);
            backAnimatorSet.play(translateY);
            backAnimatorSet.start();
        }

    }

    /**
     * Counterpart of animateBack: stops a running restore and slides the panel down by its own
     * height, starting from wherever it stands, so a half-restored panel continues smoothly.
     */
    final void animateHide() {
        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            backAnimatorSet.cancel();
        }
        if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
            hideAnimatorSet = new AnimatorSet();
            // The end value uses getHeight, so before layout it is 0 and the panel does not move.
            ObjectAnimator translateY = ObjectAnimator.ofFloat(mBottomPanel, "translationY", com.nineoldandroids.view.ViewHelper.getTranslationY(mBottomPanel), mBottomPanel.getHeight());
            hideAnimatorSet.play(translateY);
            hideAnimatorSet.start();
        }
    }


    /**
     * Each lambda is passed to mWebView with a name, and receives the page's data string and a
     * second argument that no lambda here uses.
     */
    private void initjJsBridgeHandler() {
        mWebView.a("openSourceUrl", (data, function) -> {
                    Map<String, String> dataMap = JsonUtil.parseMap(data);
                    if (dataMap != null) {
                        String url = dataMap.get("url");
                        // Only non-empty URLs starting with "http" are opened, in a separate web
                        // view screen; anything else is dropped.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            WebViewActivity.toWebViewActivity(getActivity(), true, true, null, url);
                        }
                    }
                }
        );
        mWebView.a("downloadApp", (data, function) -> {
                    if (data != null) {
                        SpreadApp spread = JsonUtil.parseObject(data, SpreadApp.class);
                        if (spread != null && !TextUtils.isEmpty(spread.url)) {
                            spread.from = 4;
                            // The toast is shown only on Wi-Fi, but the download starts on any
                            // network.
                            if (RxHttp.isWIFI(App.getContext())) {
                                ToastUtil.show(App.string(R.string.download_app, spread.title));
                            }
                            com.quavanor.wshare.download.AppDownloader.download(getActivity(), spread);
                            CommonUtil.stat(4, "click", 1, spread.id);
                        }
                    }
                }
        );

        mWebView.a("shareWxf", (data, function) -> {
                    ShareInfo shareInfo = getShareInfo(data);
                    if (shareInfo != null) {
                        ShareUtil.downloadThumb(shareInfo.thumb);
                        // The share proceeds only inside checkShare's callback, which supplies the
                        // user whose id is saved in the ShareRecord after the share completes.
                        CommonUtil.checkShare(Preference.getInt(28, 0)
                                , Preference.getInt(35, 0)
                                , Preference.getInt(37, 0), shareInfo.id, 1, userInfo -> {
                                    mWeixin.shareWx(shareInfo, false, () -> {
                                        ShareUtil.reportShare(mArticle.id, 1, mArticle.catid, () ->
                                                BusProvider.post(new ShareEvent(mArticle.id)));
                                        // The user id string is parsed with Long.valueOf, so a
                                        // non-numeric id throws here after the share was already
                                        // reported.
                                        new ShareRecord(Long.valueOf(userInfo.userid), shareInfo.id, 1).save();
                                    });
                                }
                        );

                    }
                }

        );
        // Unlike shareWxf, this path skips checkShare and saves no ShareRecord; it only reports
        // the share as type 2.
        mWebView.a("shareWxhy", (data, function) -> {
                    ShareInfo shareInfo = getShareInfo(data);
                    if (shareInfo != null) {
                        ShareUtil.downloadThumb(shareInfo.thumb);
                        mWeixin.share(getActivity(), shareInfo, () -> {
                            ShareUtil.reportShare(mArticle.id, 2, mArticle.catid, () ->
                                    BusProvider.post(new ShareEvent(mArticle.id)));
                        });

                    }
                }
        );
        // Same check-then-share flow as shareWxf with type 2, but the report and ShareRecord are
        // made from the QQ auth listener's onComplete.
        mWebView.a("shareQzone", (data, function) -> {
                    ShareInfo shareInfo = getShareInfo(data);
                    if (shareInfo != null) {
                        CommonUtil.checkShare(Preference.getInt(30, 0)
                                , Preference.getInt(34, 0)
                                , Preference.getInt(36, 0), shareInfo.id, 2, userInfo -> {
                                    // The listener is set right before shareToQzone so its
                                    // completion reports this share, as type 4, with this
                                    // shareInfo.
                                    mTentctenQQ.setAuthListener(new AuthListener() {
                                        @Override
                                        public void onComplete(Object o) {
                                            ShareUtil.reportShare(mArticle.id, 4, mArticle.catid, () ->
                                                    BusProvider.post(new ShareEvent(mArticle.id)));
                                            new ShareRecord(Long.valueOf(userInfo.userid), shareInfo.id, 2).save();
                                        }

                                        @Override
                                        public void onFail(boolean cancel, Exception e) {
                                            ToastUtil.show(R.string.share_fail);
                                        }
                                    });
                                    mTentctenQQ.shareToQzone(getActivity(), shareInfo);
                                }
                        );

                    }
                }
        );
        // Shares without checkShare and records no ShareRecord; completion is reported as type 5.
        mWebView.a("shareQhy", (data, function) -> {
                    ShareInfo shareInfo = getShareInfo(data);
                    mTentctenQQ.setAuthListener(new AuthListener() {
                        @Override
                        public void onComplete(Object o) {
                            ShareUtil.reportShare(mArticle.id, 5, mArticle.catid, () ->
                                    BusProvider.post(new ShareEvent(mArticle.id)));
                        }

                        @Override
                        public void onFail(boolean cancel, Exception e) {
                            ToastUtil.show(R.string.share_fail);
                        }
                    });
                    mTentctenQQ.share(getActivity(), shareInfo);
                }
        );
        mWebView.a("onImgClick", (data, function) -> {
                    Map<String, String> dataMap = JsonUtil.parseMap(data);
                    if (dataMap != null) {
                        String urlData = dataMap.get("urls");
                        ArrayList<String> urls = JsonUtil.parseList(urlData, String.class);
                        if (urls != null && urls.size() > 0) {
                            // pos is read as a string and parsed to the starting index for the
                            // image viewer.
                            int position = Integer.valueOf(dataMap.get("pos"));
                            Intent intent = new Intent(getActivity(), WebImageActivity.class);
                            intent.putExtra("urls", urls.toArray(new String[urls.size()]));
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }

                    }
                }
        );
        mWebView.a("openShare", (data, function) -> openShareActivity());
        // Opens an article link from the page, either as an ad page or as another detail screen,
        // or reuses this screen when too many are open.
        mWebView.a("openArticle", (data, function) -> {
                    if (data != null) {
                        final Article article = JsonUtil.parseObject(data, Article.class);
                        if (article != null && article != null) {
                            // A non-empty ad_label marks an ad, which opens as a plain web page
                            // and reports an ad click by ad_id.
                            if (!TextUtils.isEmpty(article.ad_label)) {
                                WebViewActivity.toWebViewActivity(getActivity(), true, true, article.title, article.url);
                                CommonUtil.stat(4, "click", 1, article.ad_id);
                            } else {
                                // With MAX_OPEN_WINDOWS at 3, a fourth link finds loadUrls at size
                                // 3 and replaces this screen's content instead of opening another.
                                if (NetUtils.loadUrls.size() < MAX_OPEN_WINDOWS) {
                                    if (!TextUtils.isEmpty(article.url)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("item", article);
                                        bundle.putLong("time", System.currentTimeMillis());
                                        ArticleDetailActivity.toActivity(getActivity(), ArticleDetailFragment.class, bundle);
                                    } else
                                        ToastUtil.show(App.string(R.string.article_link_error));
                                } else {
                                    // 如果重用
                                    if (mArticle != null && !TextUtils.isEmpty(mArticle.url))
                                        NetUtils.loadUrls.remove(mArticle.url);
                                    // The current URL was removed just above and reloadWeb adds
                                    // the new one, so loadUrls keeps the same size.
                                    reloadWeb(article);

                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Empty data returns mShareInfo itself; otherwise the page's JSON is parsed and blank title,
     * description, thumb and url are taken from mShareInfo, and a failed parse returns null.
     */
    @Nullable
    private ShareInfo getShareInfo(String data) {
        ShareInfo shareInfo;
        if (!TextUtils.isEmpty(data)) {
            shareInfo = JsonUtil.parseObject(data, ShareInfo.class);
            if (shareInfo != null && mShareInfo != null) {
                if (TextUtils.isEmpty(shareInfo.title)) {
                    shareInfo.title = mShareInfo.title;
                }
                if (TextUtils.isEmpty(shareInfo.description)) {
                    shareInfo.description = mShareInfo.description;
                }
                if (TextUtils.isEmpty(shareInfo.thumb)) {
                    shareInfo.thumb = mShareInfo.thumb;
                }
                if (TextUtils.isEmpty(shareInfo.url)) {
                    shareInfo.url = mShareInfo.url;
                }
            }
        } else {
            shareInfo = mShareInfo;
        }
        return shareInfo;
    }

    /**
     * Swaps this screen to another article in place.
     */
    private void reloadWeb(Article article) {
        if (article != null) {
            NetUtils.loadUrls.add(article.url);
            // Runs before mArticle and rid are replaced, so the time is reported with the old
            // article's visit id.
            recordTime();
            mArticle = article;
            // Fetches the new share count and a new rid asynchronously.
            initArticleData();
            String thumb = mArticle.thumb;
            if (!TextUtils.isEmpty(thumb)) {
                File localPath = NetUtils.getShareImage(thumb);
                // The thumbnail is downloaded only when no local copy exists yet.
                if (!localPath.exists()) {
                    RxHttp.down(localPath, thumb, null);
                }
            }
            mShareInfo = new ShareInfo(article);
            mShareInfo.description = article.description;
            setTitle(mArticle.title);
            mWebView.setIsInjectedJS(false);
            mWebView.setServerUrl(UrlUtil.getBaseUrl(mArticle.url));
            // The load is posted through ThreadUtil.runOnMain so loadUrl runs on the main thread,
            // where WebView calls must happen.
            ThreadUtil.runOnMain(() -> {
                mWebView.loadUrl(getWebViewUrl(mArticle.url));
            });

        }
    }

    /**
     * Reports the visit, then finishes the activity when isRunning is true or returns to the main
     * screen when it is false; without an activity only the report is sent.
     */
    private void articleFinish() {
        recordTime();
        if (getActivity() != null) {
            if (isRunning) {
                getActivity().finish();
            } else {
                AppUtil.backToMain();
            }
        }
    }

    /**
     * Sends the visit id to "article_time" and only logs the reply; nothing is sent while rid is
     * null or empty.
     */
    private void recordTime() {
        if (!TextUtils.isEmpty(rid)) {
            RxHttp.call(null, "article_time", v -> {
                HttpResponse response = (HttpResponse) v;
                LogUtil.d("rid:" + rid + "message:" + response.message);
            }, rid);
        }
    }

    /**
     * Triggered by the ShareEvent posted after a share is reported, and refreshes the share count
     * only when the event's articleId matches the current article.
     */
    @Subscribe
    public void onShareEvent(ShareEvent event) {
        if (event != null && !TextUtils.isEmpty(mArticle.id)
                && mArticle.id.equals(event.articleId)) {
            initArticleData();
        }
    }
}

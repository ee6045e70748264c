/*
 * Shows one channel's article list, paged by pull-up, with native ads from two ad SDKs mixed into
 * the rows. The arguments carry the channel action and name, and nothing loads until a
 * ListLoadEvent whose id matches the action sets isInit. After that, loadData fetches a page
 * through RxHttp and either builds the ArticleAdapter or appends to it. Ads fetched by fetchAd and
 * loadTencent are kept in mNativeResponse and nativeItemADs: they go into the current adapter if
 * rows already exist, and they are added again to each page loaded later, offset from that page's
 * first row. The inflated view is cached until recycler() drops it, while onDestroyView and
 * recycler() both clear the adapter.
 */
package com.quavanor.wshare.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobad.feeds.AssetType;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ad.AdUtils;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.event.ListLoadEvent;
import com.quavanor.wshare.event.StartDownEvent;
import com.quavanor.wshare.list.ArticleAdapter;
import com.quavanor.wshare.model.Article;
import com.quavanor.wshare.preference.preference.ConfigManager;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.ui.ArticleDetailActivity;
import com.quavanor.wshare.ui.ArticleDetailFragment;
import com.quavanor.wshare.ui.MyFragment;
import com.quavanor.wshare.ui.WebViewActivity;
import com.quavanor.wshare.util.ListHttpAction;
import com.quavanor.wshare.util.LogUtil;
import com.quavanor.wshare.util.TipUtil;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.CommonUtil;
import com.quavanor.wshare.util.AdImageSize;
import com.quavanor.wshare.widget.FrameView;
import com.quavanor.wshare.widget.guide.GuideOverlay;
import com.quavanor.wshare.widget.listview.PullToRefreshListView;
import com.quavanor.wshare.widget.listview.Mode;
import com.quavanor.wshare.widget.listview.OnRefreshListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public class NewsListFragment extends MyFragment implements OnRefreshListener<ListView>
{
    /**
     * Page numbers start at 1; loadData treats a request for this page as a fresh load that
     * rebuilds the adapter, and any other page as an append.
     */
    private static final int START_PAGE = 1;
    private static final int LOAD_AD_COUNT = 15;
    /**
     * Action value of the home channel; it selects the home ad placement in fetchAd and stat code
     * 2 rather than 3 on clicks.
     */
    private static final String HOME_ACTION = "0";
    private String action;
    String mName;
    @Id(id = R.id.lv_home_list)
    private PullToRefreshListView mListView;
    @Id(id = R.id.fv_frame)
    private FrameView mFrameView;
    /**
     * Last page appended; pull-up asks for mLastPage + 1, and the value is raised only after that
     * page arrives, so a failed append requests the same page again.
     */
    private int mLastPage = START_PAGE;
    /**
     * Gate for loadData: false until OnListLoadEvent matches this channel, and reset by
     * onActivityCreated when no data is shown and by recycler().
     */
    private boolean isInit;
    private Runnable mAdAction;
    ArticleAdapter mAdapter;
    /**
     * Inflated root reused by onCreateView so a returning fragment keeps its list; recycler()
     * drops it so the next onCreateView inflates again.
     */
    private View mCacheView;
    private NativeAD nativeAD;
    /**
     * Ads from the last successful BaiduNative load, replaced whole on each load and nulled in
     * onDestroy.
     */
    LinkedList<NativeResponse> mNativeResponse;
    /**
     * Ads from the last successful NativeAD load, kept under the same rules as mNativeResponse.
     */
    LinkedList<NativeADDataRef> nativeItemADs;

    /**
     * The values go into the arguments Bundle so onCreate can read them back after the system
     * recreates the fragment.
     */
    public static NewsListFragment newInstance(String action, String name)
    {
        NewsListFragment frag = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("name", name)        ;
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            this.action = bundle.getString("action");
            mName = bundle.getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // ViewHelper.init fills the @Id fields from the inflated view, so it runs once per cached
        // view; returning the same view keeps those bound fields valid.
        if (mCacheView == null)
        {
            View contentView = inflater.inflate(R.layout.fragment_refreshlist, container, false);
            ViewHelper.init(this, contentView);
            mCacheView = contentView;
        }
        return mCacheView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        BusProvider.regist(this);
        mNativeResponse = new LinkedList<>();
        nativeItemADs = new LinkedList<>();
        mListView.setMode(Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setDividerHeight(0);
        mFrameView.setEmptyInfo(R.string.empty_article_info);
        // A retry from the empty state restarts at the first page; loadData still does nothing
        // until isInit is true.
        mFrameView.setEmptyListener(view -> {
            mFrameView.setProgressShown(true);
            mLastPage = START_PAGE;
            loadData(START_PAGE);
        });
        // A load starts only when there is nothing to show; because isInit is set false here, this
        // loadData call returns at once and the real first load comes from OnListLoadEvent.
        if (mCacheView == null || mAdapter == null || mAdapter.isEmpty())
        {
            isInit = false;
            mFrameView.setProgressShown(true);
            mLastPage = START_PAGE;
            loadData(START_PAGE);
        }
        // Both ad requests run on every onActivityCreated, whether or not article data loads.
        fetchAd(getActivity());
        loadTencent();
    }

    /**
     * Builds a new BaiduNative on each call, with the placement chosen by whether this is the home
     * channel, and requests ads; nothing happens when the fragment is detached.
     */
    public void fetchAd(final Activity activity)
    {
        if (getActivity() != null)
        {
            String appsid = HOME_ACTION.equals(action) ? "BAIDU_AD_PLACE_ID_HOME" : "BAIDU_AD_PLACE_ID_CHANNEL";
            BaiduNative nativeAD = new BaiduNative(activity, appsid, new BaiduNative.BaiduNativeNetworkListener()
            {
                @Override
                public void onNativeLoad(List<NativeResponse> list)
                {
                    if (list != null && !list.isEmpty())
                    {
                        // onDestroy may have nulled the list, so it is recreated here rather than
                        // assumed to exist.
                        if (mNativeResponse != null)
                        {
                            mNativeResponse.clear();
                        } else
                        {
                            mNativeResponse = new LinkedList<>();
                        }
                        mNativeResponse.addAll(list);
                        LogUtil.i("分栏:" + mName + " 获取" + list.size() + " 条广告");
                        LogUtil.i(NewsListFragment.this, "分栏:" + mName + " 获取" + list.size() + " 条广告");
                        // With no rows yet, the ads are only stored; loadData inserts them once
                        // the first page arrives.
                        if (mAdapter == null || mAdapter.isEmpty()) return;
                        AdUtils.addBaiduItem(mNativeResponse, mName, (position, response) -> {
                            if (mAdapter != null)
                            {
                                // The ad row is inserted only when isADExist reports false for the
                                // current items with type 1; the NativeAD path passes type 2.
                                AdUtils.isADExist(mAdapter.getItems(), 1, result -> {
                                    if (!result)
                                    {
                                        Article article = new Article((NativeResponse) response);
                                        mAdapter.insertItem(position, article);
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode error) {

                }
            });
            nativeAD.makeRequest(new RequestParameters.Builder()
                .a("金融,微信,健康")
                .a(AdImageSize.getWidth(1.0F))
                .b(AdImageSize.getHeight(1.0F))
                .d(LOAD_AD_COUNT)
                .c(3)
                .a(EnumSet.of(AssetType.TITLE, AssetType.DESC, AssetType.ICON_IMAGE, AssetType.MAIN_IMAGE))
                .a(true)
                .build());
        }
    }

    /**
     * Unlike fetchAd, this creates the NativeAD instance only once, on the application context, so
     * later calls only issue loadAD for LOAD_AD_COUNT ads.
     */
    private void loadTencent()
    {
        if (getActivity() != null)
        {
            if (nativeAD == null)
            {
                nativeAD = new NativeAD(App.getContext(), "TENCENT_APP_ID", "TENCENT_POS_ID", new NativeAD.NativeAdListener() {
                    public void onADLoaded(List<NativeADDataRef> list)
                    {
                        if (list != null && list.size() > 0)
                        {
                            if (nativeItemADs != null)
                            {
                                nativeItemADs.clear();
                            } else
                            {
                                nativeItemADs = new LinkedList<>();
                            }
                            nativeItemADs.addAll(list);
                            LogUtil.i("分栏:" + mName + " 获取" + list.size() + " 条广告");
                            LogUtil.i(NewsListFragment.this, "分栏:" + mName + " 获取" + list.size() + " 条广告");
                            //添加广告到列表中
                            if (mAdapter == null || mAdapter.isEmpty()) return;
                            // Follows the same insertion path as the BaiduNative callback, using
                            // NativeADDataRef rows and type 2 in the existence check.
                            AdUtils.addTencentItem(nativeItemADs, mName, (position, response) -> {
                                NativeADDataRef adData = (NativeADDataRef) response;
                                if (mAdapter != null)
                                {
                                    AdUtils.isADExist(mAdapter.getItems(), 2, result -> {
                                        if (!result)
                                        {
                                            Article article = new Article(adData);
                                            mAdapter.insertItem(position, article);
                                        }
                                    });
                                }
                            });
                        }
                        else
                            LogUtil.i("信息流:广点通没有获取到信息");
                    }

                    @Override
                    public void onNoAD(int i)
                    {
                        LogUtil.i("信息流:广点通本地加载失败:" + i);
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef mAdData)
                    {
                    }
                });
            }
            nativeAD.loadAD(LOAD_AD_COUNT);
        }
    }

    /**
     * flag is the page number to fetch. The method returns without a request while detached,
     * without an action, or before isInit. Otherwise it shows the full-frame progress for page 1
     * or the list footer for later pages, requests article_list with the action and page, and
     * gives ListHttpAction a retry that repeats the same call.
     */
    private void loadData(int flag)
    {
        LogUtil.i("activity:" + (getActivity() == null) + " action:" + action + " init:" + isInit);
        if (getActivity() == null || TextUtils.isEmpty(action) || !isInit) return;
        // Page 1 maps to load type 0 and any other page to 1; ListHttpAction receives the same
        // type.
        boolean isFirst = START_PAGE == flag;
        int loadType = isFirst ? 0 : 1;
        if (loadType == 0)
        {
            mFrameView.setProgressShown(true);
        } else if (1 == loadType)
        {
            mListView.setFooterShown(true);
        }
        RxHttp.callItems("article_list", Article.class, (response, cacheFlag) -> {
            ArrayList<Article> items = response;
            switch (loadType)
            {
                case 0:
                    // Type 0 replaces the adapter entirely, so an empty-state retry discards any
                    // earlier pages.
                    setAdapter(items);
                    break;
                case 1:
                    mAdapter.appendItems(items);
                    // mLastPage advances only after a successful append.
                    mLastPage++;
                    break;
                case 2:
                    mListView.postDelayed(() -> {
                        mAdapter.prependItems(items);
                        TipUtil.show(getActivity(), App.string(R.string.app_update_value, items.size()), R.id.fv_frame);
                    }, 500);
                    break;
            }
            // The rows just loaded sit at the end of the adapter, so their first index is the
            // count minus their size: with 20 rows shown and 10 appended, the count is 30 and
            // fromIndex is 20; on the first page fromIndex is 0.
            int justLoadSize = response.size();
            // 本次加载的数据在列表中的起始位置
            int fromIndex = mAdapter.getCount() - justLoadSize;

            // AdUtils gives ad positions relative to the new page, so in that example an ad at
            // position 3 goes in at index 23; an ad is inserted only where getItem returns a
            // non-null row.
            AdUtils.addBaiduItem(mNativeResponse, mName, (position, adResponse) -> {
                if (mAdapter != null)
                {
                    int index = fromIndex + position;
                    if (mAdapter.getItem(index) != null)
                    {
                        Article item = new Article((NativeResponse) adResponse);
                        mAdapter.insertItem(index, item);
                    }
                }
            });
            // NativeADDataRef ads use the same offset rule as the BaiduNative ads above.
            AdUtils.addTencentItem(nativeItemADs, mName, (position, adResponse) -> {
                if (mAdapter != null)
                {
                    int index = fromIndex + position;
                    if (mAdapter.getItem(index) != null)
                    {
                        Article item = new Article((NativeADDataRef) adResponse);
                        mAdapter.insertItem(index, item);
                    }
                }
            });
            // Ends the pull-up indicator after the rows and ads are in place.
            mListView.refreshComplete();
        }, new ListHttpAction(mListView, mFrameView, loadType, () -> loadData(flag)), new Object[] {action, flag});
    }

    /**
     * Pull-up from the end asks for the page after the last one appended, for example page 3 when
     * mLastPage is 2.
     */
    @Override
    public void onPullUpToRefresh(com.quavanor.wshare.widget.listview.PullToRefreshBase<ListView> refreshView)
    {
        LogUtil.d("首页下载刷新调用,当前页数:" + mLastPage);
        loadData(mLastPage + 1);
    }

    @Override
    public void onPullDownToRefresh(com.quavanor.wshare.widget.listview.PullToRefreshBase<ListView> refreshView)
    {
    }

    /**
     * Called for the first page: builds a fresh ArticleAdapter over the list, schedules the
     * one-time guide overlay 500 ms later, wires row clicks and reveals the list in the frame
     * view; a detached fragment skips all of it.
     */
    private void setAdapter(ArrayList<Article> list)
    {
        if (getActivity() == null) return;
        mAdapter = new ArticleAdapter(getActivity(), list, mListView.getRefreshableView(), action);
        mListView.setAdapter(mAdapter);
        mListView.postDelayed(() -> GuideOverlay.get().showOnce(NewsListFragment.this, getActivity()), 500);
        mAdapter.setOnItemClick((v, item) -> {
            // This listener does not handle rows that have a special_id.
            if (TextUtils.isEmpty(item.special_id))
            {
                // item_type 2 rows carry a BaiduNative response and item_type 9 rows a
                // NativeADDataRef; each passes the click to its SDK and records a stat of 2 for
                // the home channel or 3 otherwise.
                if (2 == item.item_type)
                {
                    if (item.nativeResponse != null)
                    {
                        item.nativeResponse.handleClick(v);
                        CommonUtil.stat(HOME_ACTION.equals(action) ? 2 : 3, "click", 2, 0);
                    }
                } else if (9 == item.item_type)
                {
                    if (item.tencentResponse != null)
                    {
                        item.tencentResponse.onClicked(v);
                        CommonUtil.stat(!HOME_ACTION.equals(action) ? 3 : 2, "click", 3, 0);
                    }
                } else if (item.article_type == 0 || 2 == item.article_type)
                {
                    // Article types 0 and 2 open the native detail screen, which needs a url; the
                    // channel action is copied into catid and the click time is passed along.
                    if (!TextUtils.isEmpty(item.url))
                    {
                        Bundle bundle = new Bundle();
                        item.catid = action;
                        bundle.putLong("time", System.currentTimeMillis());
                        bundle.putParcelable("item", item);
                        ArticleDetailActivity.toActivity(NewsListFragment.this, getActivity(), ArticleDetailFragment.class, bundle);
                    } else
                    {
                        ToastUtil.show(App.string(R.string.article_link_error));
                    }
                } else
                {
                    // Any other article type opens its url in a web view and records a click stat
                    // carrying the row's ad_id.
                    WebViewActivity.toWebViewActivity(getActivity(), item.title, item.url);
                    CommonUtil.stat(!HOME_ACTION.equals(action) ? 3 : 2, "click", 1, item.ad_id);
                }
            }
        });
        mFrameView.setContainerShown(true);
    }

    @Override
    public void onDestroy()
    {
        // Drops the ad SDK reference and the stored ads; the ad callbacks recreate the lists if
        // they fire later.
        nativeAD = null;
        if (mNativeResponse != null)
        {
            mNativeResponse.clear();
        }
        mNativeResponse = null;
        if (nativeItemADs != null)
        {
            nativeItemADs.clear();
        }
        nativeItemADs = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // Pairs with the registration in onActivityCreated so bus events stop while there is no
        // view; clearing the adapter means the next onActivityCreated finds no data and waits for
        // a ListLoadEvent before loading.
        BusProvider.unregist(this);
        removeCallbacks(mAdAction);
        if (mAdapter != null)
        {
            mAdapter.clearOnItemClick();
            mAdapter.clearItems();
            mAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Removes each given runnable from the list view's queue, and does nothing before the view is
     * bound.
     */
    private void removeCallbacks(Runnable... runnables)
    {
        if (mListView != null)
        {
            LogUtil.i("移除事件体" + mName + " 时间:" + System.currentTimeMillis());
            if (runnables != null)
            {
                for (int i = 0; i < runnables.length; i++)
                {
                    mListView.removeCallbacks(runnables[i]);
                }
            }
        }
    }

    @Subscribe
    public void OnListLoadEvent(ListLoadEvent event)
    {
        // Events for other channels are ignored, and only the first matching event after isInit
        // was cleared starts a load; later matching events do nothing.
        if (!TextUtils.isEmpty(action) && action.equals(event.id))
        {
            String mName = event.name;
            if (!isInit)
            {
                LogUtil.i("初始化列表:" + mName);
                isInit = true;
                mLastPage = START_PAGE;
                loadData(START_PAGE);
            }
        }
    }

    /**
     * Forgets the cached view and adapter and clears isInit, so the next onCreateView inflates
     * afresh and loading waits for another ListLoadEvent.
     */
    public void recycler()
    {
        isInit = false;
        mCacheView = null;
        if (mAdapter != null)
        {
            mAdapter.clearOnItemClick();
            mAdapter.clearItems();
            mAdapter = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page-start tracking runs only when the configuration's UiInfo has recordsItself set;
        // onPause ends the same page name under the same check.
        ConfigManager.get().uiInfo(this, new rx.functions.Action1<com.quavanor.wshare.preference.a.UiInfo>()
        {
            @Override
            public void call(com.quavanor.wshare.preference.a.UiInfo uiInfo)
            {
                if (uiInfo != null && uiInfo.recordsItself)
                {
                    MobclickAgent.onPageStart(mName);
                }
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ConfigManager.get().uiInfo(this, new rx.functions.Action1<com.quavanor.wshare.preference.a.UiInfo>()
        {
            @Override
            public void call(com.quavanor.wshare.preference.a.UiInfo uiInfo)
            {
                if (uiInfo != null && uiInfo.recordsItself)
                {
                    MobclickAgent.onPageEnd(mName);
                }
            }
        });
    }

    /**
     * Redraws the existing rows in place, without reloading, when a download starts.
     */
    @Subscribe
    public void onStartDownEvent(StartDownEvent event)
    {
        // The list is refreshed only when the adapter reports true from hasAds().
        if (mAdapter == null || !mAdapter.hasAds()) return;
        LogUtil.i("通知刷新下载列表");
        mAdapter.notifyDataSetChanged();
    }
}

/*
 * Shows the user's withdrawal records as a paged list, with smaller column titles above it.
 * onCreate builds the header from a string array, sets the pull-to-refresh list to pull from the
 * end, and loads page 1. loadList sends its request from inside the App.getUserInfo callback,
 * asking RxHttp for "cash_list" items with only the page number as the trailing argument. The
 * first successful page creates a WithdrawAdapter, and later pages are appended to it. The adapter
 * and currentPage are shared between those callbacks and onPullUpToRefresh, which requests the
 * page after currentPage.
 */
package com.quavanor.wshare.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.list.WithdrawAdapter;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.model.WithDrawInfo;
import com.quavanor.wshare.rxhttp.HttpAction;
import com.quavanor.wshare.rxhttp.HttpException;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.util.DisplayUtil;
import com.quavanor.wshare.widget.FrameView;
import com.quavanor.wshare.widget.listview.Mode;
import com.quavanor.wshare.widget.listview.OnRefreshListener;
import com.quavanor.wshare.widget.listview.PullToRefreshBase;
import com.quavanor.wshare.widget.listview.PullToRefreshListView;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 提现记录
 */
@TitleBarActivity.ToolBar(title = R.string.withdrawals_list)
public class UserWithdrawActivity extends TitleBarActivity implements OnRefreshListener<ListView> {
    /**
     * Header row, filled with one TextView per title in onCreate.
     */
    @Id(id = R.id.ll_layout)
    private LinearLayout tabLayout;
    @Id(id = R.id.fv_frame)
    private FrameView frameView;
    @Id(id = R.id.pl_list)
    private PullToRefreshListView list;
    /**
     * Last page merged into the list. It rises only when a later page is appended, so after a
     * failure the next pull repeats the same page.
     */
    private int currentPage;
    /**
     * Null until the first page succeeds; both the success callback and onPullUpToRefresh check
     * it.
     */
    private WithdrawAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // The @Id fields are used immediately after this call and assigned nowhere else in this
        // class, so it must follow setContentView.
        ViewHelper.init(this);
        frameView.setEmptyInfo(R.string.empty_withdraw_info);
        ((ListView)list.getRefreshableView()).setDividerHeight(0);
        list.setMode(Mode.PULL_FROM_END);
        list.setOnRefreshListener(this);

        String[] titles = App.getStringArray(R.array.withdraw_title);
        for (String title : titles) {
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            // The header is smaller than on the income screens, at 12sp text with 8dp vertical
            // padding.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int dpToPx = DisplayUtil.dpToPx(getApplicationContext(), 8);
            textView.setPadding(0, dpToPx, 0, dpToPx);
            textView.setText(title);
            // With width 0 and weight 1, each title takes an equal share; two titles would each
            // take half the row.
            tabLayout.addView(textView, new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1));
        }

        // The title-bar indicator replaces the frame's progress view while loading; both callbacks
        // turn it off.
        frameView.setProgressShown(false);
        showIndeterminate(true);
        currentPage = 1;
        loadList(1);
    }

    /**
     * 加载用户提现列表
     */
    private void loadList(final int page) {
        App.getUserInfo(new Action1<UserInfo>() {
            @Override
            public void call(UserInfo user) {
                RxHttp.callItems(
                        "cash_list",
                        WithDrawInfo.class,
                        new Action2() {
                            @Override
                            public void call(Object incomeInfo, Object nextPage) {
                                ArrayList<WithDrawInfo> data = (ArrayList<WithDrawInfo>) incomeInfo;
                                Boolean hasNext = (Boolean) nextPage;
                                showIndeterminate(false);
                                // First success: the adapter is built from this page and the
                                // container is revealed, with currentPage left at 1.
                                if (adapter == null) {
                                    list.setAdapter(adapter = new WithdrawAdapter(getBaseContext(), data));
                                    frameView.setContainerShown(true);
                                } else {
                                    // Later pages are appended and advance currentPage, for
                                    // example from 2 to 3 once page 3 arrives.
                                    adapter.appendItems(data);
                                    currentPage++;
                                }
                                // The footer is kept only while more pages are reported.
                                list.setFooterShown(hasNext);
                                if (list != null) {
                                    list.refreshComplete();
                                }
                            }
                        },
                        new HttpAction() {
                            @Override
                            public void call(boolean isNxtPage, HttpException e) {
                                // The pull is ended on failure too, so the user can pull again.
                                if (list != null) {
                                    list.refreshComplete();
                                }
                                showIndeterminate(false);
                                switch (e.code) {
                                    // Code 200001 shows the empty view, whose text was set in
                                    // onCreate, before anything has loaded. Afterwards it just
                                    // hides the footer.
                                    case 200001:
                                        if (adapter == null) {
                                            frameView.setEmptyShown(true);
                                        } else {
                                            list.setFooterShown(false);
                                        }
                                        break;
                                    default:
                                        // Any other code sets a retry on the frame for the same
                                        // page number.
                                        frameView.setRepeatRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadList(page);
                                            }
                                        });
                                        break;
                                }
                            }
                        },
                        page);
            }
        }, null);
    }

    /**
     * Does nothing; only pulling from the end is configured.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulls are ignored before the first page arrives; after that the page after currentPage
        // is requested.
        if (adapter != null) {
            loadList(currentPage+1);
        }
    }
}

/*
 * Shows the user's income records as a paged list, with a row of equal-width column titles above
 * it. onCreate builds that header from a string array, sets the pull-to-refresh list to pull from
 * the end, and loads page 1 through loadList. loadList sends its request from inside the
 * App.getUserInfo callback, asking RxHttp for "user_income_list" items with the extra argument
 * "person". The first successful page creates the adapter, and later pages are appended to it. The
 * adapter and currentPage are shared between those callbacks and onPullUpToRefresh, which requests
 * the page after currentPage.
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
import com.quavanor.wshare.list.IncomeAdapter;
import com.quavanor.wshare.model.IncomeInfo;
import com.quavanor.wshare.model.UserInfo;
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
 * 历史总收益
 */
@TitleBarActivity.ToolBar(title = R.string.user_total_income)
public class TotalIncomeActivity extends TitleBarActivity implements OnRefreshListener<ListView> {
    /**
     * Header row; onCreate adds one TextView per column title to it.
     */
    @Id(id = R.id.ll_layout)
    private LinearLayout tabLayout;
    @Id(id = R.id.fv_frame)
    private FrameView frameView;
    @Id(id = R.id.pl_list)
    private PullToRefreshListView list;
    /**
     * Last page merged into the list. It starts at 1 and rises only when a later page is appended,
     * so after a failed page the next pull asks for that same page again.
     */
    private int currentPage;
    /**
     * Null until the first page succeeds. The success callback uses it to tell the first response
     * from later ones.
     */
    private IncomeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // The @Id fields are used just below and assigned nowhere else in this class, so this call
        // must follow setContentView and precede any use of them.
        ViewHelper.init(this);
        frameView.setEmptyInfo(R.string.empty_income_info);
        ((ListView)list.getRefreshableView()).setDividerHeight(0);
        // Pulling at the end of the list is the gesture that requests further pages.
        list.setMode(Mode.PULL_FROM_END);
        list.setOnRefreshListener(this);
        String[] titles = App.getStringArray(R.array.total_income);
        for (String title : titles) {
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int dpToPx = DisplayUtil.dpToPx(getApplicationContext(), 10);
            textView.setPadding(0, dpToPx, 0, dpToPx);
            textView.setText(title);
            // Width 0 with weight 1 splits the row evenly; with three titles, each column gets a
            // third of the width.
            tabLayout.addView(textView, new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1));
        }

        // The frame's own progress view is hidden and the title-bar indicator is used instead;
        // both the success and the error callback turn it off.
        frameView.setProgressShown(false);
        showIndeterminate(true);
        currentPage = 1;
        loadList(1);
    }

    /**
     * 加载收益列表
     */
    private void loadList(final int page) {
        App.getUserInfo(new Action1<UserInfo>() {
            @Override
            public void call(UserInfo t1) {
                RxHttp.callItems("user_income_list",
                        IncomeInfo.class,
                        new Action2<ArrayList<IncomeInfo>, Boolean>() {
                            @Override
                            public void call(ArrayList<IncomeInfo> incomeInfo, Boolean nextPage) {
                                showIndeterminate(false);
                                // First success: the list is built from this page and the
                                // container is revealed. currentPage stays 1, because page 1 is
                                // what was loaded.
                                if (adapter == null) {
                                    list.setAdapter(adapter = new IncomeAdapter(getBaseContext(), incomeInfo));
                                    frameView.setContainerShown(true);
                                } else {
                                    // Later pages are appended and advance currentPage, for
                                    // example from 1 to 2 once page 2 arrives.
                                    adapter.appendItems(incomeInfo);
                                    currentPage++;
                                }
                                // The footer stays visible only while the response reports another
                                // page.
                                list.setFooterShown(nextPage);
                                if (list != null) {
                                    list.refreshComplete();
                                }
                            }
                        },
                        new HttpAction() {
                            @Override
                            public void call(boolean isNxtPage, HttpException e) {
                                // The pull is ended on failure as well, so the user can pull
                                // again.
                                if (list != null) {
                                    list.refreshComplete();
                                }
                                showIndeterminate(false);
                                switch (e.code) {
                                    // With no adapter yet, code 200001 shows the empty view whose
                                    // text was set in onCreate. Once items are shown, it only
                                    // hides the footer.
                                    case 200001:
                                        if (adapter == null) {
                                            frameView.setEmptyShown(true);
                                        } else {
                                            list.setFooterShown(false);
                                        }
                                        break;
                                    default:
                                        // Any other code registers a retry on the frame that
                                        // reloads the same page number this call was given.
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
                        "person",
                        page);
            }
        }, null);
    }

    /**
     * Does nothing; onCreate sets the list to pull only from the end.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulls before the first page arrives are ignored. After that, the next page is requested,
        // for example 2 after the initial load.
        if (adapter != null) {
            loadList(currentPage+1);
        }
    }
}

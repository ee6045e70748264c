/*
 * Shows one type of message as a paged list in a pull-to-refresh recycler view, with a full-screen
 * frame for the progress, empty and retry states. newInstance puts the type into the arguments and
 * onCreate reads it back. onCreateView inflates the layout and binds the @Id fields, and only then
 * can onActivityCreated set up the list and request page 1. loadData sends the type and page to
 * the "message_list" call. On success it creates the adapter or appends to it and moves
 * requestPage on; on failure it picks a retry or empty state from the error code.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.list.MessageAdapter;
import com.quavanor.wshare.model.AppMessage;
import com.quavanor.wshare.rxhttp.HttpException;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.widget.FrameView;
import com.ldzs.recyclerlibrary.PullToRefreshRecyclerView;
import com.ldzs.recyclerlibrary.anim.k;
import com.ldzs.recyclerlibrary.b_2;

import java.util.ArrayList;

/**
 * 类描述:　消息界面
 * 包名:com.quavanor.wshare.ui
 */
public class MessageListFragment extends MyFragment {

    /**
     * Bundle key that newInstance writes the message type under and onCreate reads it from.
     */
    private static final String PARAMS1 = "type";

    public static final int NOTIFY_ITEM = 1;//公告栏消息
    public static final int MESSAGE_ITEM = 2;//系统信息

    private int type;

    /**
     * The page that the next pull will request. It is set to 1 before the first load and becomes
     * the loaded page plus one only after a success, so a failed page is asked for again on the
     * next pull.
     */
    private int requestPage;

    @Id(id = R.id.lv_home_list)
    private PullToRefreshRecyclerView recyclerView;

    @Id(id = R.id.fv_frame)
    private FrameView frameView;

    private MessageAdapter adapter;

    /**
     * @param type 消息类型
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAMS1, type);
        // Passing the type through the arguments instead of a constructor lets it survive when the
        // system recreates the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取里面的参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the key is missing the type falls back to NOTIFY_ITEM; when there are no
            // arguments at all it keeps its default of 0.
            type = bundle.getInt(PARAMS1, NOTIFY_ITEM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_recycler, container, false);
        // Fills recyclerView and frameView from the inflated view, and onActivityCreated uses
        // both, so this must run before it.
        ViewHelper.init(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setItemAnimator(new k());
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        // 纵向列表
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // With pulling from the end, the listener below loads requestPage, which is the next page,
        // rather than reloading page 1.
        recyclerView.setRefreshMode(b_2.PULL_FROM_END);
        //刷新
        recyclerView.setOnPullDownToRefreshListener(() -> {
            loadData(requestPage);
        });

        recyclerView.setFooterBackgroundColor(App.getContext().getColor(R.color.app_bg));

        frameView.setProgressShown(true);
        requestPage=1;
        loadData(requestPage);

    }

    /**
     * params is the page number. Each retry lambda captures it, so a retry repeats exactly the
     * page that failed.
     */
    public void loadData(final int params) {
        RxHttp.callItems(this, "message_list", AppMessage.class, (list, hasnext) -> {
            // A response that arrives after the fragment has lost its activity is dropped before
            // any view or adapter is touched.
            if (getActivity() == null) {
                return;
            }
            // The first successful page builds the adapter and the click handler, and later pages
            // only append. For example, after pages 1 and 2 succeed, requestPage is 3.
            if (adapter == null) {
                adapter = new MessageAdapter(getActivity(), list);
                recyclerView.setAdapter(adapter);
                recyclerView.setOnItemClickListener((view, position) -> {
                    AppMessage message = (AppMessage) adapter.getItem(position);
                    // Only messages whose can_view is 1 open the detail screen, with the message
                    // passed in the "item" extra.
                    if(message.can_view==1){
                        Intent intent = new Intent(getContext(), MessageDetailActivity.class);
                        intent.putExtra("item", message);
                        startActivity(intent);
                    }
                });
            } else if (adapter != null) {
                adapter.appendItems(list);
            }
            requestPage = params +1;

            frameView.setContainerShown(true);
            recyclerView.t();
            // 没有下一页
            if (!hasnext) {
                recyclerView.u();
            }
        }, (success, e) -> {
            // For -1 and the default case, a list that already has items stays visible, and an
            // empty list puts the retry on the full-screen frame.
            switch (e.code) {
                case -1:
                    if (adapter != null && !adapter.isEmpty()) {

                    } else {
                        frameView.setRepeatRunnable(() -> loadData(params));
                    }
                    break;
                // 200001 is handled as the end of the data. A list with items gets the same u()
                // call used when hasnext is false, and an empty list shows the empty state.
                case 200001:
                    if (adapter != null && !adapter.isEmpty()) {
                        recyclerView.u();
                    } else {
                        frameView.setEmptyShown(true);
                    }
                    break;
                default:
                    if (adapter != null && !adapter.isEmpty()) {
                        recyclerView.setFooterRetryListener((view) -> {
                            loadData(params);
                        });
                    } else {
                        frameView.setRepeatRunnable(() -> loadData(params));
                    }
                    break;
            }
            // Whenever an adapter exists, the footer retry is set to reload the same page after
            // every error code, including -1 and 200001.
            if(adapter!=null){
                recyclerView.setFooterRetryListener((view) -> {
                    loadData(params);
                });
            }

        }, type, params);
    }
}

/*
 * Shows a list of high-price tasks fetched with the "gaojia_list" request every time the screen
 * resumes. loadData first waits for App.getUserInfo, then issues the request; the success callback
 * adds an optional notice header, fills or refreshes the adapter, and routes item clicks by
 * task_type to a web page or the share screen. selectPositon is written by the click handler and
 * read on the next reload to scroll back to the tapped task. The error callback shows a retry or
 * empty state only while nothing is listed.
 */
package com.quavanor.wshare.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.list.HighPriceTaskAdapter;
import com.quavanor.wshare.model.HighPriceTask;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.rxhttp.HttpException;
import com.quavanor.wshare.rxhttp.RxHttp;
import com.quavanor.wshare.util.DisplayUtil;
import com.quavanor.wshare.util.JsonUtil;
import com.quavanor.wshare.widget.FrameView;
import com.quavanor.wshare.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action1;

/**
 * 高价任务列表
 */
@TitleBarActivity.ToolBar(title = R.string.high_price_task)
public class HighPriceTaskActivity extends TitleBarActivity {

	@Id(id = R.id.lv_high_price_task)
	ListView highPriceTaskRView;
	@Id(id = R.id.fv_frame)
	FrameView frameView;
	HighPriceTaskAdapter adapter;
	/**
	 * Adapter index of the last tapped task with header rows already subtracted, so a later reload
	 * can scroll back to it.
	 */
	int selectPositon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_high_price_task);
		ViewHelper.init(this);
		TitleBar titleBar = getTitleBar();
		titleBar.setDivideGravity(TitleBar.DIVIDE_BOTTOM);
		titleBar.setDivideColor(App.getContext().getColor(R.color.red));
		// The progress view stays up until the first successful response calls setContainerShown.
		frameView.setProgressShown(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate refreshes the list each time the user comes back
		// from a task screen.
		loadData();
	}

	public void loadData() {
		App.getUserInfo(new Action1<UserInfo>() {
			@Override
			public void call(UserInfo userInfo) {

				// Inside the anonymous Action1, this is the Action1 instance rather than the
				// activity, which is why the lambdas below name HighPriceTaskActivity.this.
				RxHttp.callParams(this, "gaojia_list", (result) -> {
					@SuppressWarnings("unchecked")
					Map<String, String> data = (Map<String, String>) result;
					String notice = data.get("notice");
					// The header-count check keeps repeated reloads from stacking notices; once
					// one is added, a later different notice does not replace it.
					if (!TextUtils.isEmpty(notice)
							&& highPriceTaskRView.getHeaderViewsCount() == 0) {
						highPriceTaskRView.addHeaderView(getNoticeHeader(
								HighPriceTaskActivity.this, notice));
					}
					ArrayList<HighPriceTask> items = JsonUtil.parseList(data.get("items"),
							HighPriceTask.class);
					// The first response creates the adapter; later responses swap the items into
					// the same adapter.
					if (adapter == null) {
						adapter = new HighPriceTaskAdapter(HighPriceTaskActivity.this, items);
						highPriceTaskRView.setAdapter(adapter);
					} else {
						adapter.setItems(items);
						// The position is restored only when the new list is longer than the saved
						// index, e.g. a saved index of 5 is skipped if only 4 items came back.
						if (items != null && items.size() > selectPositon) {
							highPriceTaskRView.setSelection(selectPositon);
						}
						adapter.notifyDataSetChanged();
					}
					highPriceTaskRView.setOnItemClickListener((parent, view,
							position, id) -> {
						// ListView positions include header rows, so with a notice header a tap at
						// position 3 maps to adapter item 2.
						selectPositon = position
								- highPriceTaskRView.getHeaderViewsCount();
						HighPriceTask item = (HighPriceTask) adapter
								.getItem(selectPositon);
						if (item != null) {
							// Type 1 opens item.content in a web view, type 2 opens the share
							// screen with the whole task, and any other type does nothing.
							switch (item.task_type) {
							case 1:
								WebViewActivity.toWebViewActivity(
										HighPriceTaskActivity.this, "分享详情",
										item.content);
								break;
							case 2:
								ShareAdvertorialActivity.go(
										HighPriceTaskActivity.this, item);
								break;
							}
						}
					});
					frameView.setContainerShown(true);

				}, (boolean success, HttpException exception) -> {
					// Codes other than the two handled here leave the view as it is.
					switch (exception.code) {
					case -1:
						// A failed refresh keeps already-listed tasks visible; the retry action is
						// offered only when the list is empty.
						if (adapter == null || adapter.isEmpty()) {
							frameView.setRepeatRunnable(() -> {
								loadData();
							});
						}
						break;
					case 200001:
						if (adapter == null || adapter.isEmpty()) {
							frameView.setEmptyShown(true);
						}
						break;
					}
				});
			}
		});
	}

	/**
	 * The header is full-width, wrap-content in height, with 10dp padding and centered 12sp text.
	 */
	final TextView getNoticeHeader(Context context, String notice) {
		TextView header = new TextView(context);
		header.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		int padding = DisplayUtil.dpToPx(context, 10);
		header.setPadding(padding, padding, padding, padding);
		header.setTextSize(12);
		header.setTextColor(context.getResources().getColor(R.color.light_blue));
		header.setBackgroundColor(context.getResources().getColor(R.color.white));
		header.setGravity(Gravity.CENTER);
		header.setText(notice);
		return header;
	}
}

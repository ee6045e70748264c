/*
 * Shows an app-offers wall once the current user's info arrives. It registers that user's id with
 * the offers manager, along with a listener that toasts earned points or logs and reports
 * failures, and clears the listener again on destroy.
 */
package com.quavanor.wshare.ui;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.OffersView;
import com.baidu.mobads.appoffers.PointsUpdateListener;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.util.LogUtil;
import com.quavanor.wshare.util.ToastUtil;

@TitleBarActivity.ToolBar(title = R.string.install_app_cold)
public class BaiduWallActivity extends TitleBarActivity {
	@Id(id = R.id.rl_baidu_wall)
	RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_baidu_wall);
		// Binds the @Id-annotated layout field, which initData and the points callbacks rely on.
		ViewHelper.init(this);
		initData();
	}

	private void initData() {
		// All setup waits for the asynchronous user lookup, so the wall view is only added after
		// the user id is known.
		App.getUserInfo(userInfo -> {
			OffersManager.setUserName(App.getContext(), userInfo.userid);
			OffersManager.setPointsUpdateListener(App.getContext(),new PointsUpdateListener() {
				@Override
				public void onPointsUpdateSuccess(int points) {
					// Points callbacks are posted through the layout so the toasts run on the UI
					// thread; a zero or negative value shows nothing.
					layout.post(() -> {
						if (points > 0) {
							ToastUtil.showLong(App.string(R.string.app_install_cold_value, points));
						}
					});
				}

				@Override
				public void onPointsUpdateFailed(String message) {
					layout.post(() -> {
										LogUtil.w("百度积分墙下载：onPointsUpdateFailed:" + message);
										ToastUtil.show(App.string(R.string.download_error));
					});
				}
			});
			OffersView offersView = new OffersView(App.getContext(), false, "YOUR_BAIDU_MEDIA_ID");// 媒体ID，必填项。
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rl.addRule(RelativeLayout.BELOW, 100);
			layout.addView(offersView, rl);
		});
	}

	@Override
	protected void onDestroy() {
		// The manager is global, so its listener would otherwise keep this screen.
		OffersManager.setPointsUpdateListener(App.getContext(), null);
		super.onDestroy();
	}
}

/*
 * Shows the message center as two tabs, each a MessageListFragment created with 1 and 2, titled
 * from notify_items. After the tab strip reports its views loaded, the pager jumps to the tab
 * given by the "index" extra. The "isRun" extra decides whether finish closes the screen normally
 * or hands over to AppUtil.backToMain.
 */
package com.quavanor.wshare.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.a.OnCompleteListener;
import com.quavanor.wshare.list.SimpleFragmentStatePagerAdapter;
import com.quavanor.wshare.util.AppUtil;
import com.quavanor.wshare.widget.PagerSlidingTabStrip;

@TitleBarActivity.ToolBar(title = R.string.message_center)
public class MessageActivity extends TitleBarActivity {

	/**
	 * Intent key for the initial tab index; a missing value opens tab 0.
	 */
	public static final String PARAMS1 = "index";

	@Id(id = R.id.ps_sliding)
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	@Id(id = R.id.vp_pager)
	ViewPager viewPager;
	/**
	 * Read from the "isRun" extra with a default of true, so intents without it finish normally.
	 */
	private boolean isAppRuning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		ViewHelper.init(this);
		isAppRuning = getIntent().getBooleanExtra("isRun", true);

		viewPager.setAdapter(new SimpleFragmentStatePagerAdapter(
				getSupportFragmentManager(), new Fragment[] {
						MessageListFragment.newInstance(1),
						MessageListFragment.newInstance(2) },
				App.getStringArray(R.array.notify_items)));
		// The tab switch waits for the strip's load callback and runs without a scroll animation.
		pagerSlidingTabStrip.setOnViewLoadListener(new OnCompleteListener() {
			public void onComplete(Object... datas) {
				viewPager.setCurrentItem(
						getIntent().getIntExtra(PARAMS1, 0), false);
			};
		});
		pagerSlidingTabStrip.setViewPager(viewPager);
	}
	@Override
	public void finish() {
		if (isAppRuning) {
			super.finish();
		} else {
			//APP未在运行时交由 AppUtil.backToMain() 处理
			AppUtil.backToMain();
		}
	}
}

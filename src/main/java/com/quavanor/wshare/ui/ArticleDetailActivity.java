/*
 * Hosts one Fragment chosen at run time. The static toActivity helpers put the Fragment's class
 * name and any caller extras into an Intent. onCreate builds that class by reflection, hands it
 * the whole extras Bundle as arguments and places it in the container layout, closing the screen
 * if that fails.
 */
package com.quavanor.wshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.quavanor.wshare.R;
import com.quavanor.wshare.util.FragmentUtil;

/**
 * @描述 按Intent中给出的Fragment类名加载Fragment的容器Activity
 */
@MyActivity.SystemBar(show = false)
public class ArticleDetailActivity extends MyActivity {
	public static final String CLASS_TAG = "class";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		// Loads only on a fresh start; after recreation the FragmentManager restores the existing
		// Fragment, so loading again would add a second copy.
		if (savedInstanceState == null) {
			toFragmentManager();
		}
	}

	/**
	 * 完成向FragmentManager加载相应的Fragmnet
	 */
	private void toFragmentManager() {
		Intent intent = getIntent();
		if (intent != null) {
			String className = intent.getStringExtra(CLASS_TAG);
			if (!TextUtils.isEmpty(className)) {
				try {
					// Needs a public no-argument constructor; a missing class or constructor lands
					// in the catch and finishes the activity.
					Object object = Class.forName(className).newInstance();
					if (object instanceof Fragment) {
						Fragment fragment = (Fragment) object;
						// The arguments carry the class-name extra itself alongside the caller's
						// keys.
						Bundle pargs = getIntent().getExtras();
						if (pargs != null)
							fragment.setArguments(pargs);
						FragmentUtil.replace(this,
								fragment);
					} else {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}
	}

	public static void toActivity(Activity activity,
			Class<? extends Fragment> load, Bundle bundle) {
		if (activity == null)
			return;
		Intent intent = new Intent(activity, ArticleDetailActivity.class);
		intent.putExtra(CLASS_TAG, load.getName());
		// Extras are added after the class name, so a caller key named "class" would replace it.
		if (bundle != null)
			intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public static void toActivity(Fragment fragment,
			FragmentActivity activity, Class<? extends Fragment> load,
			Bundle bundle) {
		if (activity == null || fragment == null)
			return;
		Intent intent = new Intent(activity, ArticleDetailActivity.class);
		intent.putExtra(CLASS_TAG, load.getName());
		if (bundle != null)
			intent.putExtras(bundle);
		fragment.startActivity(intent);
	}
}

/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching intent, starting at
 * a given index, with a "current/total" counter and an optional save button. The intent extras
 * feed an ImagePagerAdapter, and the page-change listener keeps both the adapter's current
 * position and the counter in step with the visible page. The save button asks the adapter for the
 * bitmap at that position and writes it to the gallery.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.util.ViewHelper;
import com.quavanor.wshare.list.ImagePagerAdapter;
import com.quavanor.wshare.util.ToastUtil;
import com.quavanor.wshare.util.PictureUtil;

@MyActivity.SystemBar(R.color.black)
public class WebImageActivity extends MyActivity {

	ImagePagerAdapter adapter;
	String[] urls;
	private int mPosition;

	@Id(id = R.id.vp_pager)
	private ViewPager pager;

	@Id(id = R.id.tv_down)
	private View saveButton;

	@Id(id = R.id.tv_count)
	TextView countView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// These flags, plus FLAG_FULLSCREEN below, are set before the layout is inflated, so the
		// pager can draw edge to edge over the black system bar.
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(attrs);
		setContentView(R.layout.fragment_image_pager);
		// The @Id fields pager, saveButton and countView are first used after this call, which
		// must come after setContentView.
		ViewHelper.init(this);
		findViewById(R.id.tv_down).setOnClickListener(v -> saveImage());
		Intent intent = getIntent();
		// Callers must supply a "urls" array, because urls.length is read below; "position"
		// defaults to 0 and "show" to true, so the save button stays visible unless hidden on
		// purpose.
		urls = intent.getStringArrayExtra("urls");
		mPosition = intent.getIntExtra("position", 0);
		saveButton.setVisibility(intent.getBooleanExtra("show", true) ? View.VISIBLE : View.GONE);
		pager.setAdapter(adapter = new ImagePagerAdapter(this, urls, mPosition));
		adapter.setOnPictureClickListener(v -> finish());
		pager.setCurrentItem(mPosition);
		// The counter is 1-based: for example, index 2 of 5 URLs shows "3/5".
		countView.setText((mPosition + 1) + "/" + urls.length);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				adapter.setCurrentPosition(position);
				countView.setText((position + 1) + "/" + urls.length);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The listener was attached after setCurrentItem, so it did not see the starting page; the
		// adapter is told that position here instead.
		adapter.setCurrentPosition(mPosition);
	}

	public void saveImage() {
		if (adapter != null) {
			Bitmap bitmap = adapter.getCurrentBitmap();
			// A null bitmap, meaning the current page's image is not available yet, produces a
			// toast instead of a save.
			if (bitmap != null) {
				PictureUtil.saveToGallery(App.getContext(), bitmap, true);
			} else {
				ToastUtil.show(R.string.image_loaded);
			}
		}
	}

}

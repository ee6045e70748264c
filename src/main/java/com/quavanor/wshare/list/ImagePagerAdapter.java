/*
 * Pages through picture URLs, building one ImageView per page and loading its bitmap through
 * BitmapLoader. Each loaded bitmap is kept by page index, so getCurrentBitmap can return the
 * picture of the page last passed to setCurrentPosition. The caller has to update that position as
 * pages change.
 */
package com.quavanor.wshare.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavanor.wshare.util.BitmapLoader;

/**
 * Full-screen pages of pictures.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final String[] urls;
    /**
     * Bitmaps by page index; entries stay after their page is destroyed.
     */
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private int position;
    private View.OnClickListener clickListener;

    public ImagePagerAdapter(Activity activity, String[] urls, int position) {
        this.activity = activity;
        this.urls = urls;
        this.position = position;
    }

    /** What a tap on a picture does. */
    public void setOnPictureClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /** The page now shown. */
    public void setCurrentPosition(int position) {
        this.position = position;
    }

    /** The picture of the page now shown, or null while it loads. */
    public Bitmap getCurrentBitmap() {
        // Null until that page's load callback has run.
        return bitmaps.get(position);
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own ImageView.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Uses the listener set at this moment, so setting one later affects only pages built
        // afterwards.
        view.setOnClickListener(clickListener);
        BitmapLoader.load(urls[page], bitmap -> {
            bitmaps.put(page, bitmap);
            view.setImageBitmap(bitmap);
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object object) {
        container.removeView((View) object);
    }
}

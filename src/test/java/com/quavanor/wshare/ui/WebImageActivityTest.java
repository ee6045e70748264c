/*
 * Opens WebImageActivity with three image URLs, the first of which the stub server does not serve.
 * It checks the page counter and that the save button refuses an unloaded image but saves one that
 * has loaded. A final tap on a page closes the screen.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class WebImageActivityTest extends ServerTestCase {

    @Test
    public void pagesCountsAndSavesLoadedImages() {
        String[] urls = {server.baseUrl() + "/missing.png", server.baseUrl() + "/img/p1.png", server.baseUrl() + "/img/p2.png"};
        Intent intent = new Intent(App.getContext(), WebImageActivity.class).putExtra("urls", urls).putExtra("position", 0);
        WebImageActivity activity = start(Robolectric.buildActivity(WebImageActivity.class, intent));
        TextView count = activity.findViewById(R.id.tv_count);
        // The counter is one-based: position 0 of 3 reads "1/3".
        assertEquals("1/3", count.getText().toString());

        // the first picture never loads: nothing to save
        activity.findViewById(R.id.tv_down).performClick();
        assertEquals("图片尚未加载完成", ShadowToast.getTextOfLatestToast());

        ViewPager pager = activity.findViewById(R.id.vp_pager);
        pager.setCurrentItem(1);
        assertEquals("2/3", count.getText().toString());
        // The second image loads asynchronously, so the save is tapped again on each poll; only a
        // toast starting with the saved message ends the wait.
        await(() -> {
            activity.findViewById(R.id.tv_down).performClick();
            return ShadowToast.getTextOfLatestToast().startsWith("图片已保存到");
        });

        // Tapping a page view finishes the activity.
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}

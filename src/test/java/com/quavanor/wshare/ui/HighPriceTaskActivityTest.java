/*
 * Exercises the high-price task list. Tasks load into a ListView with one header, a pause and
 * resume leaves the count at four rather than adding rows, and a click opens either a web page or
 * the advertorial share screen, depending on the task. A second test removes the network to reach
 * the retry view, restores it and retries. It then points preference key 1 at a server path whose
 * reply holds no data, so the empty view shows.
 */
package com.quavanor.wshare.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.model.HighPriceTask;
import com.quavanor.wshare.preference.preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HighPriceTaskActivityTest extends ServerTestCase {

    @Test
    public void listsTasksUnderOneNoticeAndOpensThem() {
        signIn();
        ActivityController<HighPriceTaskActivity> controller = Robolectric.buildActivity(HighPriceTaskActivity.class);
        HighPriceTaskActivity activity = start(controller);
        ListView list = activity.findViewById(R.id.lv_high_price_task);
        await(() -> list.getAdapter() != null && 4 == list.getCount());
        // Pausing and resuming must not append a second copy of the rows, so the count stays at
        // four.
        controller.pause().resume();
        await(() -> 4 == list.getCount());
        assertEquals(1, list.getHeaderViewsCount());

        // row 1 is task 1, a web page; row 2 is task 2, an advertorial
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/task/1", page.getStringExtra("url"));
        list.performItemClick(null, 2, 2);
        Intent advertorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareAdvertorialActivity.class.getName(), advertorial.getComponent().getClassName());
        assertEquals("2", ((HighPriceTask) advertorial.getParcelableExtra("highPriceTask")).id);
    }

    @Test
    public void showsRetryWithoutNetworkAndEmptyWithoutData() {
        signIn();
        // Saves the active network info before clearing it, so the same object can be restored
        // before the retry.
        ConnectivityManager connectivity = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HighPriceTaskActivity activity = start(HighPriceTaskActivity.class);
        ListView list = activity.findViewById(R.id.lv_high_price_task);
        // The frame's child 3 is used as the retry view here, and child 2 further down as the
        // empty view.
        View retry = ((android.view.ViewGroup) activity.findViewById(R.id.fv_frame)).getChildAt(3);
        await(() -> View.VISIBLE == retry.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        // After the retry click the list loads the same four tasks as on a normal start.
        await(() -> list.getAdapter() != null && 4 == list.getCount());

        // a reply that holds no data (here the server's picture) answers 200001: the empty view shows
        Preference.setString(1, server.baseUrl() + "/img");
        HighPriceTaskActivity empty = start(HighPriceTaskActivity.class);
        View emptyView = ((android.view.ViewGroup) empty.findViewById(R.id.fv_frame)).getChildAt(2);
        await(() -> View.VISIBLE == emptyView.getVisibility());
        assertEquals(App.string(R.string.empty_data_info), ((android.widget.TextView) emptyView).getText().toString());
    }
}

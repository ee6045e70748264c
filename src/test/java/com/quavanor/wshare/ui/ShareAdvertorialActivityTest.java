/*
 * Drives ShareAdvertorialActivity under Robolectric against the stub server, opening it with a
 * HighPriceTask picked by id from the gaojia_list data. The text task test checks several things:
 * the menu row shows each platform's reward, a share finishes the screen with a reward toast, and
 * a reopened screen marks that platform as shared and drops its click listener. The image task
 * test checks that the picture view is shown and that tapping the image brings up the save dialog.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.model.HighPriceTask;
import com.quavanor.wshare.ui.dialog.SavePicDialog;
import com.quavanor.wshare.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class ShareAdvertorialActivityTest extends ServerTestCase {

    /**
     * Parses the list anew on every call, so each caller gets its own task object; an unknown id
     * throws an AssertionError carrying that id instead of passing null into the intent.
     */
    private static HighPriceTask task(String id) {
        for (HighPriceTask task : JsonUtil.parseList(ok("gaojia_list").itemValue, HighPriceTask.class)) {
            if (id.equals(task.id)) return task;
        }
        throw new AssertionError(id);
    }

    private ShareAdvertorialActivity open(String id) {
        return open(task(id));
    }

    /**
     * Taking the task object rather than an id lets a test alter a parsed task, as with the
     * cleared share block, before the screen is built from it.
     */
    private ShareAdvertorialActivity open(HighPriceTask task) {
        Intent intent = new Intent(App.getContext(), ShareAdvertorialActivity.class).putExtra("highPriceTask", task);
        return start(Robolectric.buildActivity(ShareAdvertorialActivity.class, intent));
    }

    /**
     * Joins the text of every ll_menu1 child with a trailing '|', so four buttons give e.g.
     * "+0.5元|爱心分享|+0.3元|+0.3元|"; the cast assumes every child is a TextView.
     */
    private static String labels(ShareAdvertorialActivity activity) {
        ViewGroup menu = activity.findViewById(R.id.ll_menu1);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.append(((TextView) menu.getChildAt(i)).getText()).append('|');
        }
        return labels.toString();
    }

    @Test
    public void textTaskSharesOncePerPlatformForItsReward() {
        signIn();
        ShareAdvertorialActivity activity = open("2");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share_txt).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.iv_share_txt)).getText().toString().startsWith("新店开业"));
        assertEquals("+0.5元|爱心分享|+0.3元|+0.3元|", labels(activity));

        ((ViewGroup) activity.findViewById(R.id.ll_menu1)).getChildAt(0).performClick();
        // The share completes asynchronously, so the reward toast is only read once the activity
        // has finished.
        await(activity::isFinishing);
        assertEquals("分享成功，奖励50", ShadowToast.getTextOfLatestToast());
        ShareAdvertorialActivity qq = open("2");
        assertEquals("已分享|爱心分享|+0.3元|+0.3元|", labels(qq));
        // Besides the changed label, the shared button loses its click listener, so the same
        // platform cannot be shared a second time.
        assertFalse(((ViewGroup) qq.findViewById(R.id.ll_menu1)).getChildAt(0).hasOnClickListeners());
        ((ViewGroup) qq.findViewById(R.id.ll_menu1)).getChildAt(3).performClick();
        await(qq::isFinishing);
        assertEquals("分享成功，奖励30", ShadowToast.getTextOfLatestToast());
        assertEquals("已分享|爱心分享|+0.3元|已分享|", labels(open("2")));
        // a task without a share block offers no platform
        HighPriceTask noShare = task("2");
        // Only this freshly parsed copy loses its share block, because task() parses the list
        // again on each call.
        noShare.share = null;
        assertEquals(View.GONE, open(noShare).findViewById(R.id.ll_menu2).getVisibility());
    }

    @Test
    public void imageTaskShowsThePictureAndOffersToSaveIt() {
        signIn();
        ShareAdvertorialActivity activity = open("3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sc_img).getVisibility());
        assertEquals("朋友圈|微信好友|", labels(activity));
        activity.findViewById(R.id.iv_share_img).performClick();
        // The save dialog may appear after a delay, so the wait polls until the latest dialog is a
        // showing SavePicDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof SavePicDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Checks that the dialog can be shown and dismissed from a background thread and still reaches
 * each matching state, which the test awaits on the main thread.
 */
package com.quavanor.wshare.ui;

import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;

import org.junit.Test;


public class MyProgressDialogTest extends ServerTestCase {

    private static void onOtherThread(Runnable runnable) throws InterruptedException {
        Thread thread = new Thread(runnable);
        thread.start();
        // join makes each call finish on the other thread before the test starts waiting.
        thread.join();
    }

    @Test
    public void showsAndDismissesOnTheMainThread() throws Exception {
        MyProgressDialog dialog = new MyProgressDialog(start(FeedBackActivity.class), R.string.commiting);
        onOtherThread(dialog::show);
        await(dialog::isShowing);
        onOtherThread(dialog::dismiss);
        await(() -> !dialog.isShowing());
    }
}

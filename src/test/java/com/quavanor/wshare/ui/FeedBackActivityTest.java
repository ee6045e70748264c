/*
 * Drives the feedback screen against the stub server. The character counter and confirm button
 * follow the typed text, and empty text is refused with a toast and sends nothing. Typed text is
 * posted as text feedback and closes the screen, and an image returned from the picker is uploaded
 * as picture feedback. The tests that submit sign in first, then read the server's feedback log
 * and compare either its size or its last entry.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedBackActivityTest extends ServerTestCase {

    /**
     * Returns the most recent feedback the stub server recorded. It needs at least one entry,
     * since on an empty list get(-1) throws.
     */
    private static StubServer.Feedback last() {
        List<StubServer.Feedback> feedbacks = server.feedbacks();
        return feedbacks.get(feedbacks.size() - 1);
    }

    @Test
    public void counterFollowsTheText() {
        FeedBackActivity activity = start(FeedBackActivity.class);
        TextView count = activity.findViewById(R.id.tv_count);
        ((EditText) activity.findViewById(R.id.et_editor)).setText("a".repeat(140));
        // At 140 characters the text sits exactly at the limit, so the counter reads 140/140 and
        // confirm stays enabled; one more character turns the counter red and disables confirm.
        assertEquals("140/140", count.getText().toString());
        assertTrue(activity.findViewById(R.id.cv_confirmation).isEnabled());
        ((EditText) activity.findViewById(R.id.et_editor)).setText("a".repeat(141));
        assertEquals("141/140", count.getText().toString());
        assertEquals(Color.RED, count.getCurrentTextColor());
        assertFalse(activity.findViewById(R.id.cv_confirmation).isEnabled());
    }

    @Test
    public void emptyTextIsRefused() {
        signIn();
        // Counts the feedbacks before the click, so the final assert proves that the refused
        // submission added none, whatever the server had already recorded.
        int sent = server.feedbacks().size();
        FeedBackActivity activity = start(FeedBackActivity.class);
        activity.findViewById(R.id.cv_confirmation).performClick();
        await(() -> null != ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.feed_back_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.feedbacks().size());
    }

    @Test
    public void textIsSentAndTheScreenCloses() {
        String userid = signIn().userid;
        FeedBackActivity activity = start(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.et_editor)).setText("很好用");
        activity.findViewById(R.id.cv_confirmation).performClick();
        await(activity::isFinishing);
        StubServer.Feedback feedback = last();
        assertEquals(userid, feedback.userid());
        assertEquals("text", feedback.type());
        assertEquals("很好用", feedback.content());
        assertNull(feedback.file());
        assertEquals(activity.getString(R.string.feed_back_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImageIsUploaded() throws Exception {
        signIn();
        FeedBackActivity activity = start(FeedBackActivity.class);
        File image = new File(activity.getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        // Hands the activity a picker result directly, with request code 1 and the file's URI; the
        // image's four bytes must reach the server unchanged.
        activity.onActivityResult(1, 0, new Intent().setData(Uri.fromFile(image)));
        await(activity::isFinishing);
        StubServer.Feedback feedback = last();
        assertEquals("picture", feedback.type());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, feedback.file());
    }
}

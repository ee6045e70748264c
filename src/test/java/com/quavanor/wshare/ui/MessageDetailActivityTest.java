/*
 * Checks that the message detail screen shows the title, content and formatted time of the
 * AppMessage passed as the item extra, and shows placeholder text when none is passed.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.widget.TextView;

import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.model.AppMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class MessageDetailActivityTest extends ServerTestCase {

    private static String text(MessageDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMessage() {
        AppMessage message = new AppMessage();
        message.title = "维护通知";
        message.content = "今晚维护";
        message.add_time = 1500000000L;
        MessageDetailActivity activity = start(Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("item", message)));
        assertEquals("维护通知", text(activity, R.id.tv_title));
        assertEquals("今晚维护", text(activity, R.id.tv_content));
        // The expected time multiplies add_time by 1000, treating it as seconds, and formats it
        // with the same pattern in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1500000000000L)), text(activity, R.id.tv_time));
    }

    @Test
    public void withoutMessageShowsPlaceholders() {
        // The screen is started with no extra at all, so the placeholder branch is taken.
        MessageDetailActivity activity = start(MessageDetailActivity.class);
        assertEquals(activity.getString(R.string.non), text(activity, R.id.tv_title));
        assertEquals(activity.getString(R.string.non), text(activity, R.id.tv_content));
    }
}

/*
 * Tests the share screens with a signed-in user and with the test registered on the bus,
 * collecting the article id of each ShareEvent. The share list shares to each of four platforms,
 * reports each share to the server and the bus, and copies the link from its fifth item; a daily
 * count in preference key 28 makes a second share fail. The share sheet names its platforms,
 * reports article shares, keeps a non-article share open without reporting, and hides entries
 * whose display names appear in the given array.
 */
package com.quavanor.wshare.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.event.ShareEvent;
import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.model.ShareRecord;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.provider.BusProvider;
import com.quavanor.wshare.share.ShareEnum;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;

public class ShareActivityTest extends ServerTestCase {
    /**
     * Article ids from ShareEvents in the order posted; the tests await each share by the list's
     * size.
     */
    private final ArrayList<String> events = new ArrayList<>();
    private UserInfo user;

    @Subscribe
    public void onShare(ShareEvent event) {
        events.add(event.articleId);
    }

    @Before
    public void listen() {
        user = signIn();
        BusProvider.regist(this);
    }

    @After
    public void stopListening() {
        BusProvider.unregist(this);
    }

    /**
     * Builds a ShareInfo whose URL ends in the id, so server counts and clipboard text can be
     * checked per id.
     */
    private static ShareInfo info(String id) {
        ShareInfo info = new ShareInfo("http://www.example.com/a" + id, "文章", null, "描述");
        info.id = id;
        info.from = "1";
        return info;
    }

    private <T extends Activity> T open(Class<T> clazz, Intent intent) {
        // setClass puts the component on the caller's intent, so its extras reach the built
        // activity.
        return start(Robolectric.buildActivity(clazz, intent.setClass(App.getContext(), clazz)));
    }

    @Test
    public void shareListSharesReportsAndCloses() {
        int[] items = {R.id.ll_item1, R.id.ll_item2, R.id.ll_item3, R.id.ll_item4};
        for (int i = 0; i < items.length; i++) {
            ShareListActivity sheet = open(ShareListActivity.class, new Intent().putExtra("share_info", info("8")));
            assertEquals("分享越多，收入越多", ((TextView) sheet.findViewById(R.id.tv_desc3)).getText().toString());
            sheet.findViewById(items[i]).performClick();
            // An effectively final copy for the lambda: after the first click one event and one
            // server share must exist, and after the fourth, four.
            int shared = i + 1;
            await(() -> sheet.isFinishing() && events.size() == shared);
            assertEquals(shared, server.shareCount("8"));
        }
        // Checks the last requests recorded by the WeChat and QQ SDK classes after all four
        // shares.
        assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastReq.scene);
        assertEquals("qq", Tencent.lastTarget);
        long userId = Long.parseLong(user.userid);
        // The local share records for article 8 count exactly one under each of the two queried
        // values.
        assertEquals(1, ShareRecord.count(userId, 1, "8", 0));
        assertEquals(1, ShareRecord.count(userId, 2, "8", 0));

        ShareListActivity sheet = open(ShareListActivity.class, new Intent().putExtra("share_info", info("8")));
        sheet.findViewById(R.id.ll_item5).performClick();
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.example.com/a8", clipboard.getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void shareGateRefusesPastTheDaysCount() {
        // With preference key 28 set to 1, the first share passes and the second is refused with a
        // toast, which leaves the sheet open and the server count for article 10 at zero.
        Preference.setInt(28, 1);
        ShareListActivity sheet = open(ShareListActivity.class, new Intent().putExtra("share_info", info("9")));
        sheet.findViewById(R.id.ll_item1).performClick();
        await(() -> sheet.isFinishing() && 1 == server.shareCount("9"));
        ShareListActivity again = open(ShareListActivity.class, new Intent().putExtra("share_info", info("10")));
        again.findViewById(R.id.ll_item1).performClick();
        await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(0, server.shareCount("10"));
    }

    @Test
    public void shareSheetSharesEachPlatformAndHidesListedItems() {
        String[] expected = {"微信朋友圈", "微信", "QQ空间", "手机QQ", "复制链接"};
        for (int i = 0; i < 4; i++) {
            ShareActivity sheet = open(ShareActivity.class, new Intent().putExtra("share_info", info("11")));
            ViewGroup row = sheet.findViewById(R.id.ll_platform_share);
            assertEquals(expected[i], ((TextView) row.getChildAt(i).findViewById(R.id.tv_share_title)).getText().toString());
            row.getChildAt(i).findViewById(R.id.ll_share_item).performClick();
            int shared = i + 1;
            await(() -> sheet.isFinishing() && events.size() == shared);
        }
        assertEquals(4, server.shareCount("11"));

        // a share that is no article (the invite) reports nothing and stays open
        ShareActivity invite = open(ShareActivity.class, new Intent().putExtra("share_info", info("11"))
                .putExtra("isArticle", false).putExtra("hideArrayStr", R.array.hide_share_item));
        ViewGroup row = invite.findViewById(R.id.ll_platform_share);
        // With this hidden-items array all five entries remain.
        assertEquals(5, row.getChildCount());
        row.getChildAt(1).findViewById(R.id.ll_share_item).performClick();
        // The WeChat request is still sent, but the server count stays at four and the sheet stays
        // open.
        await(() -> SendMessageToWX.Req.WXSceneSession == WXAPIFactory.lastReq.scene);
        assertFalse(invite.isFinishing());
        assertEquals(4, server.shareCount("11"));

        // hidden entries are matched by display name: here "系统信息" of R.array.notify_items
        ShareEnum.COPAY.setName("系统信息");
        // The copy entry is renamed to a name in the array so that it drops out; finally restores
        // the name, because the enum value persists into later tests.
        try {
            ShareActivity hidden = open(ShareActivity.class, new Intent().putExtra("share_info", info("11"))
                    .putExtra("hideArrayStr", R.array.notify_items));
            assertEquals(4, ((ViewGroup) hidden.findViewById(R.id.ll_platform_share)).getChildCount());
        } finally {
            ShareEnum.COPAY.setName("复制链接");
        }
    }
}

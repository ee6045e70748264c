/*
 * Drives ArticleDetailActivity with a freshly signed-in user against the test server, calling the
 * page's JavaScript bridge handlers directly and sending touch events. It checks the loaded URL,
 * the share counter after each share handler and the stored share records, the activities the page
 * opens, the limit on windows kept in NetUtils.loadUrls, the swipe that closes the screen and
 * reports reading time, the bottom panel hiding on scroll, and which banner class the ad config
 * picks.
 */
package com.quavanor.wshare.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.model.Article;
import com.quavanor.wshare.model.ShareInfo;
import com.quavanor.wshare.model.ShareRecord;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.rxhttp.NetUtils;
import com.quavanor.wshare.util.JsonUtil;
import com.qq.e.ads.banner.BannerView;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ArticleDetailActivityTest extends ServerTestCase {
    /**
     * A new user for each test; its userid is used to look up share records.
     */
    private UserInfo user;

    @Before
    public void signInUser() {
        // loadUrls is static and shared, so it is cleared or one test's windows would count in the
        // next.
        NetUtils.loadUrls.clear();
        user = signIn();
    }

    /**
     * Article built from JSON with its page and thumbnail on the test server; catid 1 reappears as
     * the ?catid=1 query on the loaded URL.
     */
    private static Article article(String id) {
        return JsonUtil.parseObject("{\"id\":\"" + id + "\",\"catid\":\"1\",\"title\":\"文章" + id + "\",\"url\":\"" + server.baseUrl()
                + "/article/" + id + "\",\"thumb\":\"" + server.baseUrl() + "/img/a" + id + ".png\"}", Article.class);
    }

    /**
     * The "class" extra names the fragment the activity hosts; start() sets it up and destroys it
     * after the test.
     */
    private ArticleDetailActivity open(Article article) {
        Intent intent = new Intent(App.getContext(), ArticleDetailActivity.class)
                .putExtra("class", ArticleDetailFragment.class.getName()).putExtra("item", article);
        return start(Robolectric.buildActivity(ArticleDetailActivity.class, intent));
    }

    private static TextView shareCount(ArticleDetailActivity activity) {
        return activity.findViewById(R.id.menu_share);
    }

    @Test
    public void loadsArticleSharesAndReportsReadingTime() throws Exception {
        ArticleDetailActivity activity = open(article("3"));
        BridgeWebView web = activity.findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "/article/3?catid=1", shadowOf(web).getLastLoadedUrl());
        // A new user starts at 0 shares; waiting for that text shows the server's count has
        // arrived.
        await(() -> "0".equals(shareCount(activity).getText().toString()));
        assertEquals(View.VISIBLE, shareCount(activity).getVisibility());

        // each share reports to the server, whose new count comes back through ShareEvent
        BridgeWebView.JsInterface page = new BridgeWebView.JsInterface(web);
        // Each of the four share handlers raises the count by one; shareQzone takes a JSON
        // argument, the others an empty one.
        page.callHandler("shareWxf", "");
        await(() -> "1".equals(shareCount(activity).getText().toString()));
        page.callHandler("shareWxhy", "");
        await(() -> "2".equals(shareCount(activity).getText().toString()));
        page.callHandler("shareQzone", "{\"id\":\"3\",\"title\":\"自定义\"}");
        await(() -> "3".equals(shareCount(activity).getText().toString()));
        page.callHandler("shareQhy", "");
        // The last share is also expected to go through Tencent with target "qq".
        await(() -> "4".equals(shareCount(activity).getText().toString()) && "qq".equals(Tencent.lastTarget));
        long userId = Long.parseLong(user.userid);
        // Only two records are checked: one each for second argument 1 and 2, article "3".
        assertEquals(1, ShareRecord.count(userId, 1, "3", 0));
        assertEquals(1, ShareRecord.count(userId, 2, "3", 0));

        page.callHandler("openShare", "");
        // peek waits without consuming; get then consumes, so each later await only sees a newly
        // started activity.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareListActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("3", ((ShareInfo) sheet.getParcelableExtra("share_info")).id);

        // "urls" is a JSON array inside a JSON string; "pos" arrives as the int extra position 1.
        page.callHandler("onImgClick", "{\"urls\":\"[\\\"u1\\\",\\\"u2\\\"]\",\"pos\":\"1\"}");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{"u1", "u2"}, images.getStringArrayExtra("urls"));
        assertEquals(1, images.getIntExtra("position", 0));

        page.callHandler("openSourceUrl", "{\"url\":\"http://www.example.com/src\"}");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("http://www.example.com/src", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // a swipe to the right closes the screen and sends the reading time
        Field ridField = ArticleDetailFragment.class.getDeclaredField("rid");
        ridField.setAccessible(true);
        String rid = (String) ridField.get(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        View layout = activity.findViewById(R.id.sl_layout);
        // The width must be laid out, since SwipeLayout's close distance is a third of it.
        assertTrue(layout.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        // By SwipeLayout's rules: the move gives dx = width/2 - 5, above the touch slop and above
        // 2 × 5 = 10, so the swipe is taken over; the release gives width - 10, more than width/3,
        // which runs the swipe listener.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, layout.getWidth() / 2f, 105, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, layout.getWidth() - 5, 105, 0));
        assertTrue(activity.isFinishing());
        // Non-null once the reading-time request has reached the server.
        await(() -> server.readMillis(rid) != null);
    }

    @Test
    public void openArticleKeepsAtMostThreeWindows() {
        ArticleDetailActivity activity = open(article("4"));
        BridgeWebView web = activity.findViewById(R.id.webview);
        BridgeWebView.JsInterface page = new BridgeWebView.JsInterface(web);
        // A link with an ad label opens WebViewActivity.
        page.callHandler("openArticle", "{\"title\":\"广告\",\"url\":\"http://www.example.com/ad\",\"ad_label\":\"广告\"}");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An article link opens another ArticleDetailActivity with the Article as its extra.
        String json = "{\"id\":\"5\",\"catid\":\"1\",\"title\":\"文章5\",\"url\":\"" + server.baseUrl() + "/article/5\"}";
        page.callHandler("openArticle", json);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", ((Article) next.getParcelableExtra("item")).id);

        // three windows open: the article is loaded into this one instead
        NetUtils.loadUrls.add("w2");
        NetUtils.loadUrls.add("w3");
        page.callHandler("openArticle", json);
        await(() -> (server.baseUrl() + "/article/5?catid=1").equals(shadowOf(web).getLastLoadedUrl()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(3, NetUtils.loadUrls.size());
        assertFalse(NetUtils.loadUrls.contains(server.baseUrl() + "/article/4"));
        ViewGroup titleBar = ((ArticleDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getTitleBar();
        assertEquals("文章5", ((TextView) titleBar.getChildAt(1)).getText().toString());

        // a scroll down the page hides the bottom bar
        View panel = activity.findViewById(R.id.ll_bottom_panel);
        // Fixed at 50 px so the hidden offset is known; the await waits for layout to apply it.
        panel.getLayoutParams().height = 50;
        panel.requestLayout();
        await(() -> 50 == panel.getHeight());
        long time = SystemClock.uptimeMillis();
        // A drag up of 100 px scrolls the page down; the panel should slide out by its full 50 px
        // height.
        web.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        await(() -> 50 == panel.getTranslationY());
    }

    @Test
    public void bannerFollowsAdConfig() {
        // Preference 48 holds the ad config JSON: banner 1 gives an AdView, 2 gives a BannerView,
        // 3 together with int preference 27 set to 7 gives a BannerView, 0 gives none.
        Preference.setString(48, "{\"banner\":1}");
        assertTrue(banner(open(article("6"))) instanceof AdView);
        Preference.setString(48, "{\"banner\":2}");
        assertTrue(banner(open(article("6"))) instanceof BannerView);
        Preference.setString(48, "{\"banner\":3}");
        Preference.setInt(27, 7);
        assertTrue(banner(open(article("6"))) instanceof BannerView);
        Preference.setString(48, "{\"banner\":0}");
        assertNull(banner(open(article("6"))));
    }

    /**
     * The banner is the bottom panel's first child, or null when the panel is empty.
     */
    private static View banner(ArticleDetailActivity activity) {
        ViewGroup panel = activity.findViewById(R.id.ll_bottom_panel);
        return panel.getChildCount() > 0 ? panel.getChildAt(0) : null;
    }
}

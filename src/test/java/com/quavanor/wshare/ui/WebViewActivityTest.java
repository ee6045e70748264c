/*
 * Opens WebViewActivity hosting WebViewFragment and checks the title bar, the loaded URL and how
 * the bar's close button and the back key treat the page history. It then calls each JS bridge
 * handler as the page would, through a JsInterface built on the activity's BridgeWebView. Each
 * handler's effect is read from the clipboard, started intents, toasts, dialogs, or static fields
 * on the WeChat and QQ SDK classes.
 */
package com.quavanor.wshare.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.ui.dialog.FollowDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends ServerTestCase {

    private WebViewActivity open(String url) {
        // The class extra names WebViewFragment, which the test later finds in R.id.container; the
        // title extra reappears as the text of the bar's second child.
        Intent intent = new Intent(App.getContext(), WebViewActivity.class).putExtra("class", WebViewFragment.class.getName())
                .putExtra("back", true).putExtra("show", true).putExtra("title", "页面").putExtra("url", url);
        return start(Robolectric.buildActivity(WebViewActivity.class, intent));
    }

    @Test
    public void opensTitledPageAndCloses() {
        String url = server.baseUrl() + "/article/1";
        WebViewActivity activity = open(url);
        ViewGroup titleBar = ((WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getTitleBar();
        assertEquals("页面", ((android.widget.TextView) titleBar.getChildAt(1)).getText().toString());
        BridgeWebView web = activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "/article/2");
        // Child 0 of the title bar closes the screen outright even with two history entries, so
        // goBack is never called.
        titleBar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(web).getGoBackInvocations());

        // the back key steps back through the page's history, then closes
        WebViewActivity second = open(url);
        BridgeWebView secondWeb = second.findViewById(R.id.webview);
        shadowOf(secondWeb).pushEntryToHistory(url);
        shadowOf(secondWeb).pushEntryToHistory(server.baseUrl() + "/article/2");
        // With two history entries the first back press goes back a page and keeps the activity
        // open; the second back press closes it.
        second.onBackPressed();
        assertEquals(1, shadowOf(secondWeb).getGoBackInvocations());
        assertFalse(second.isFinishing());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void bridgeHandlersDoWhatThePageAsks() {
        WebViewActivity activity = open(server.baseUrl() + "/article/2");
        BridgeWebView.JsInterface page = new BridgeWebView.JsInterface(activity.findViewById(R.id.webview));
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        page.callHandler("copyText", "复制的文字");
        // Handler effects may land after callHandler returns, so each one is awaited rather than
        // asserted at once.
        await(() -> clipboard.getPrimaryClip() != null && "复制的文字".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));

        page.callHandler("inviteQQ", "groupkey");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // %3D is the URL-encoded '=', so the intent's data ends with k=groupkey built from the
        // page's argument.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("k%3Dgroupkey"));

        page.callHandler("openSourceUrl", "{\"url\":\"http://www.example.com/a\"}");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("http://www.example.com/a", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        page.callHandler("downloadApp", "{\"url\":\"" + server.baseUrl() + "/img/app.apk\",\"title\":\"推广应用\",\"id\":7}");
        // The download handler fetches the apk from the stub server and toasts the title with
        // "下载完成" when done.
        await(() -> "推广应用 下载完成".equals(ShadowToast.getTextOfLatestToast()));

        String share = "{\"url\":\"http://www.example.com/s\",\"title\":\"标题\",\"thumb\":\"" + server.baseUrl() + "/img/t.png\"}";
        page.callHandler("shareWxf", share);
        // shareWxf sends to the timeline scene and shareWxhy to the session scene; both take url,
        // title and thumb from the same JSON.
        await(() -> WXAPIFactory.lastReq != null && SendMessageToWX.Req.WXSceneTimeline == WXAPIFactory.lastReq.scene);
        page.callHandler("shareWxhy", share);
        await(() -> SendMessageToWX.Req.WXSceneSession == WXAPIFactory.lastReq.scene);
        assertEquals("标题", WXAPIFactory.lastReq.title);
        page.callHandler("shareQzone", share);
        // shareQzone and shareQhy are told apart by the target recorded on Tencent.
        await(() -> "qzone".equals(Tencent.lastTarget));
        page.callHandler("shareQhy", share);
        await(() -> "qq".equals(Tencent.lastTarget));

        page.callHandler("copyTextAndToWx", "公众号");
        // copyTextAndToWx both copies its argument to the clipboard and shows FollowDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof FollowDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        page.callHandler("startWx", "");
        await(() -> true);
        // startWx leaves the web screen open.
        assertFalse(activity.isFinishing());
    }
}

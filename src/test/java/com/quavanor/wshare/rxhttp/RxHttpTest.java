/*
 * Tests the app's RxHttp layer against the shared test server: the failure codes for transport
 * problems, a server error's code and message, how replies are parsed for callParams, callItems
 * and callItem, and ErrorCode's choice of toast. Every asynchronous call is driven by await from
 * ServerTestCase, which runs the main looper until a callback has stored a value.
 */
package com.quavanor.wshare.rxhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Pair;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;
import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.model.AppMessage;
import com.quavanor.wshare.model.RedPacket;
import com.quavanor.wshare.rxhttp.impl.RXHttp;
import com.quavanor.wshare.util.JsonUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RxHttpTest extends ServerTestCase {

    /** The code of the failure that a GET of the url gives. */
    private static int failureOf(String url) {
        // Success is ignored; the test waits for the error, so a URL that succeeds ends in the 10
        // s timeout, and an error that isn't an HttpException fails the cast.
        AtomicReference<Throwable> error = new AtomicReference<>();
        new RXHttp().request(url, "get", new ArrayList<Pair<String, String>>()).subscribe(r -> { }, error::set);
        await(() -> null != error.get());
        return ((HttpException) error.get()).code;
    }

    @Test
    public void transportFailuresHaveTheirCodes() throws Exception {
        // The asserted codes: an unknown path gives 0, article 1 gives 200001, an empty reply
        // gives 1, no network gives -1.
        assertEquals(0, failureOf(server.baseUrl() + "/missing"));
        assertEquals(200001, failureOf(server.baseUrl() + "/article/1"));
        // A second local server on a free port whose every reply is status 200 with no body, since
        // length -1 sends none.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            assertEquals(1, failureOf("http://127.0.0.1:" + empty.getAddress().getPort() + "/"));
        } finally {
            // Stopped in finally, so the port is released even when the assertion fails.
            empty.stop(0);
        }
        // Counted before, so the check below proves the offline call never reached the server.
        int before = server.requests("user/login");
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call fails with -1 and the request count is unchanged.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(-1, ((HttpException) call("user_login", "13800138000", "123456")).code);
        assertEquals(before, server.requests("user/login"));
    }

    @Test
    public void serverFailureCarriesItsCodeAndMessage() {
        // A wrong password gives code 201002, and the exception carries the server's message text.
        HttpException e = (HttpException) call("user_login", "13800138000", "wrong1");
        assertEquals(201002, e.code);
        assertEquals("账号或密码错误", e.message);
    }

    @Test
    public void repliesAreParsedForEachCallForm() {
        AtomicReference<Map<String, ?>> params = new AtomicReference<>();
        // callParams hands back reply fields as a map whose "items" and "param" values are JSON
        // strings, hence the second parse.
        RxHttp.callParams("user_login", params::set, (s, e) -> { }, "13800138000", "123456");
        await(() -> null != params.get());
        assertEquals("10001", JsonUtil.parseMap((String) params.get().get("items")).get("userid"));
        assertEquals(server.baseUrl(), JsonUtil.parseMap((String) params.get().get("param")).get("server_url"));

        AtomicReference<Object[]> page = new AtomicReference<>();
        // With arguments 1, 1 the server returns ten messages and the flag true; with 1, 3 the
        // error callback gets 200001.
        RxHttp.callItems("message_list", AppMessage.class, (list, next) -> page.set(new Object[]{list, next}), null, 1, 1);
        await(() -> null != page.get());
        assertEquals(10, ((ArrayList<?>) page.get()[0]).size());
        assertTrue((Boolean) page.get()[1]);
        AtomicReference<HttpException> end = new AtomicReference<>();
        RxHttp.callItems("message_list", AppMessage.class, (list, next) -> { }, (s, e) -> end.set(e), 1, 3);
        await(() -> null != end.get());
        assertEquals(200001, end.get().code);

        AtomicReference<RedPacket> packet = new AtomicReference<>();
        // callItem parses one item into a RedPacket; a positive money shows the field was filled.
        RxHttp.callItem("job_packet", RedPacket.class, packet::set, null);
        await(() -> null != packet.get());
        assertTrue(0 < packet.get().money);
    }

    @Test
    public void errorCodeShowsTheMessageOfTheCode() {
        // Code 201022 matches the second addInfo, so its string is toasted; code 0 matches no
        // entry, so the default string is toasted.
        new ErrorCode.Builder(R.string.withdraw_pay_fail, new HttpException(null, "", 201022))
                .addInfo(R.string.payee_name_empty, 201016).addInfo(R.string.not_sufficient_funds, 201022).check();
        assertEquals(App.string(R.string.not_sufficient_funds), ShadowToast.getTextOfLatestToast());
        new ErrorCode.Builder(R.string.withdraw_pay_fail, new HttpException(null, "", 0))
                .addInfo(R.string.not_sufficient_funds, 201022).check();
        assertEquals(App.string(R.string.withdraw_pay_fail), ShadowToast.getTextOfLatestToast());
    }
}

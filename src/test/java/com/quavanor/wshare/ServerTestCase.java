package com.quavanor.wshare;

import android.app.Activity;
import android.os.Looper;

import com.nineoldandroids.animation.ValueAnimator;
import com.quavanor.wshare.model.UserInfo;
import com.quavanor.wshare.preference.preference.Preference;
import com.quavanor.wshare.rxhttp.HttpException;
import com.quavanor.wshare.rxhttp.HttpResponse;
import com.quavanor.wshare.rxhttp.RxHttp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server, points the app at it, and waits for the app's asynchronous work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected static StubServer server;

    private static int phones;

    private final ArrayList<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        Preference.setString(1, server.baseUrl());
        App.clearUserInfo();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // NineOldAndroids keeps running animations in static lists, while Robolectric drops the looper's
        // queued frames between tests: a stale list would keep the next test's animations from running.
        ValueAnimator.clearAllAnimations();
    }

    /** Creates, starts and resumes the activity; it is destroyed after the test. */
    protected <T extends Activity> T start(ActivityController<T> controller) {
        controllers.add(controller);
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> clazz) {
        return start(Robolectric.buildActivity(clazz));
    }

    /** Runs the main looper, its clock going on in steps of 20 ms, until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs an action through the app's RxHttp and returns the reply or the failure. */
    protected static Object call(String action, Object... params) {
        AtomicReference<Object> result = new AtomicReference<>();
        RxHttp.call(action, result::set, (success, e) -> result.set(e), params);
        await(() -> null != result.get());
        return result.get();
    }

    protected static HttpResponse ok(String action, Object... params) {
        Object result = call(action, params);
        if (result instanceof HttpException) fail(action + ": " + ((HttpException) result).code);
        return (HttpResponse) result;
    }

    /** Registers a new phone number through the app's requests and stores the user as a login does. */
    protected static UserInfo signIn() {
        String phone = String.valueOf(13900000000L + ++phones);
        ok("get_check_sms", phone, "register");
        HttpResponse reply = ok("user_register", phone, server.smsCode(phone), "123456", "");
        Preference.setString(15, reply.itemValue);
        App.clearUserInfo();
        return App.getUserInfo();
    }
}

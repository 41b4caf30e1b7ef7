/*
 * Robolectric base for SDK tests: startSdk starts the test HTTP server, points InternalConfig at
 * its port, builds an activity, runs CHPlatform.init and waits for the update check request. await
 * pumps the main looper between polls, so the replies HttpClient posts there get delivered.
 */
package com.ixdevel.mwsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected HttpServer server;
    protected Activity activity;

    /** update: the package file, version and force flag the stand-in offers, if any. */
    protected void startSdk(String... update) throws Exception {
        SdkServer.requests.clear();
        // Any update arguments are appended after the two fixed ones.
        server = SdkServer.start(Stream.concat(Stream.of("0", "stubs/pay.txt"), Stream.of(update)).toArray(String[]::new));
        InternalConfig.getInstance().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CHPlatform.getInstance().init(activity);
        await(() -> requested("game/checkUpdate"));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Matches recorded requests by substring, such as a path followed by part of its body.
     */
    protected static long count(String part) {
        return SdkServer.requests.stream().filter(r -> r.contains(part)).count();
    }

    protected static boolean requested(String part) {
        return count(part) > 0;
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds in all, then fails the test.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}

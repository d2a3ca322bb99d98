/*
 * Tests the translate client against a local translation server whose base URL is handed over
 * through a system property, checking the result object that each call passes to its callback.
 * Setup starts that server on a free port and points the property at it; teardown clears the
 * property and stops it, plus any second HTTP server a test started to serve a fixed body.
 * Asynchronous calls answer through the main looper, so tests pump Robolectric's looper in await
 * until the callback has filled an AtomicReference. Synchronous calls have filled it by the time
 * they return. Tests that swap the property do so before creating the client they call.
 */
package com.baidu.baidutranslate.openapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.baidutranslate.openapi.callback.IDictResultCallback;
import com.baidu.baidutranslate.openapi.callback.ITransResultCallback;
import com.baidu.baidutranslate.openapi.core.TranslateClient2;
import com.baidu.baidutranslate.openapi.entity.DictMean;
import com.baidu.baidutranslate.openapi.entity.DictResult;
import com.baidu.baidutranslate.openapi.entity.TransResult;
import com.baidu.baidutranslate.server.TranslateServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TranslateClientTest {
    private TranslateServer server;
    private HttpServer other;
    private Context app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, and getBaseUrl reports it. Its credentials
        // match client("SECRET"), so only a different secret gets the sign error.
        server = new TranslateServer(0, "APPID", "SECRET");
        System.setProperty(TranslateClient2.SERVER_PROPERTY, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServers() {
        // System properties are JVM-wide, so a URL left here would redirect the next test's
        // client.
        System.clearProperty(TranslateClient2.SERVER_PROPERTY);
        server.stop();
        // Only tests that call otherServer set this field.
        if (other != null) {
            other.stop(0);
        }
    }

    /**
     * A new client per call, always with the server's app id; only the secret varies between
     * tests.
     */
    private TranslateClient client(String secret) {
        return new TranslateClient(app, "APPID", secret);
    }

    /** Lets the main looper run until the callback has answered, as the app's looper would. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. The sleep gives the worker thread time to
        // post, and idle runs whatever it posted to the main looper. On timeout this returns null,
        // and the caller's first field access fails the test.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /**
     * Adapter that stores whatever the callback is given, so the test can read it after await or
     * after a sync call.
     */
    private static ITransResultCallback into(final AtomicReference<TransResult> ref) {
        return new ITransResultCallback() {
            public void onResult(TransResult result) {
                ref.set(result);
            }
        };
    }

    private static IDictResultCallback intoDict(final AtomicReference<DictResult> ref) {
        return new IDictResultCallback() {
            public void onResult(DictResult result) {
                ref.set(result);
            }
        };
    }

    /** Starts a server that answers every request with this body once {@code gate} opens. */
    private String otherServer(final String body, final CountDownLatch hit, final CountDownLatch gate)
            throws Exception {
        // Bound to loopback on a free port; a second call in one test would overwrite the field,
        // so only the last server is stopped.
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            // Counting down hit tells the test the request has arrived. The handler then holds the
            // response until gate opens or five seconds pass. A latch of count zero lets both
            // steps through at once.
            hit.countDown();
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes("UTF-8");
            // The length given is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        return "http://127.0.0.1:" + other.getAddress().getPort();
    }

    @Test
    public void translateAnswersEachLineOnTheCallersLooper() throws Exception {
        final AtomicReference<TransResult> result = new AtomicReference<TransResult>();
        final AtomicReference<Looper> looper = new AtomicReference<Looper>();
        // The asserted query shows each line trimmed and the trailing empty line dropped: "  hello
        // world\ngood morning \n" becomes "hello world\ngood morning". The translated lines come
        // back joined by "\n".
        client("SECRET").translate("  hello world\ngood morning \n", "en", "zh", new ITransResultCallback() {
            public void onResult(TransResult r) {
                // Records the looper the callback ran on, so the test can require the main looper,
                // which await is pumping.
                looper.set(Looper.myLooper());
                result.set(r);
            }
        });
        TransResult r = await(result);
        assertEquals(0, r.error_code);
        assertEquals("hello world\ngood morning", r.query);
        assertEquals("你好世界\n好早上", r.trans_result);
        assertEquals("en", r.from);
        assertEquals("zh", r.to);
        assertSame(Looper.getMainLooper(), looper.get());
    }

    @Test
    public void translateSyncAnswersBeforeItReturns() {
        AtomicReference<TransResult> result = new AtomicReference<TransResult>();
        // No await: the sync call must have filled the reference before it returns.
        client("SECRET").translateSync("我爱猫", "zh", "en", into(result));
        assertEquals(0, result.get().error_code);
        assertEquals("i love cat", result.get().trans_result);
    }

    @Test
    public void dictReadsAnEnglishWordIntoItsChineseEntry() throws Exception {
        AtomicReference<DictResult> result = new AtomicReference<DictResult>();
        // The trailing space in "book " is gone from the returned word_name.
        client("SECRET").dict("book ", "en", "zh", intoDict(result));
        DictResult r = await(result);
        assertEquals(0, r.error_code);
        assertEquals("book", r.word_name);
        DictMean mean = r.symbols.get(0).dict_means.get(0);
        assertEquals("n.", mean.part);
        assertEquals("书", mean.means.get(0));
        assertEquals("books", r.exchange.word_pl.get(0));
    }

    @Test
    public void dictSyncReadsChineseEntriesAndRefusesOtherPairs() {
        AtomicReference<DictResult> result = new AtomicReference<DictResult>();
        client("SECRET").dictSync("猫", "zh", "en", intoDict(result));
        assertEquals("cat", result.get().symbols.get(0).dict_means.get(0).means.get(0));

        // The same reference is reused, so this overwrites the zh-to-en entry with the result for
        // an en-to-fra request, which carries an error code.
        client("SECRET").dictSync("cat", "en", "fra", intoDict(result));
        assertEquals(7348224, result.get().error_code);
    }

    @Test
    public void noNetworkAnswersAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the asserts below run without await, so both callbacks must have
        // run before translate and dict returned.
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<TransResult> result = new AtomicReference<TransResult>();
        AtomicReference<DictResult> dict = new AtomicReference<DictResult>();
        client("SECRET").translate("hello", "en", "zh", into(result));
        client("SECRET").dict("hello", "en", "zh", intoDict(dict));
        assertEquals(7340034, result.get().error_code);
        assertEquals("无网络", result.get().error_msg);
        assertEquals(7340034, dict.get().error_code);
    }

    @Test
    public void aWrongSecretGetsTheServersSignError() {
        AtomicReference<TransResult> result = new AtomicReference<TransResult>();
        // The server was started with "SECRET", so this client's signature does not match. The
        // server's code and message reach the callback unchanged.
        client("WRONG").translateSync("hello", "en", "zh", into(result));
        assertEquals(54001, result.get().error_code);
        assertEquals("Invalid Sign", result.get().error_msg);
    }

    @Test
    public void anUnreadableBodyIsAServerErrorForTranslateAndAFormatErrorForDict() throws Exception {
        // Count zero makes hit.countDown and gate.await no-ops, so the HTML body is sent at once.
        CountDownLatch open = new CountDownLatch(0);
        System.setProperty(TranslateClient2.SERVER_PROPERTY, otherServer("<html>busy</html>", open, open));
        AtomicReference<TransResult> result = new AtomicReference<TransResult>();
        AtomicReference<DictResult> dict = new AtomicReference<DictResult>();
        client("SECRET").translateSync("hello", "en", "zh", into(result));
        client("SECRET").dictSync("hello", "en", "zh", intoDict(dict));
        // The same unreadable body yields different codes for translate and dict.
        assertEquals(7340040, result.get().error_code);
        assertEquals(7340048, dict.get().error_code);
    }

    @Test
    public void onDestroyCancelsTheContextsPendingRequests() throws Exception {
        CountDownLatch hit = new CountDownLatch(1);
        CountDownLatch gate = new CountDownLatch(1);
        System.setProperty(TranslateClient2.SERVER_PROPERTY,
                otherServer("{\"from\":\"en\",\"to\":\"zh\",\"trans_result\":[{\"src\":\"a\",\"dst\":\"b\"}]}", hit, gate));
        AtomicReference<TransResult> result = new AtomicReference<TransResult>();
        TranslateClient client = client("SECRET");
        client.translate("a", "en", "zh", into(result));
        // Waits until the request has reached the server, so it is still pending when onDestroy
        // runs.
        assertTrue(hit.await(5, TimeUnit.SECONDS));
        // Called off the main thread, the client cancels before onDestroy returns (on it, later on
        // a pool thread), so the answer is sent only after the cancel.
        Thread destroying = new Thread(client::onDestroy);
        destroying.start();
        // Joining makes sure onDestroy has finished before the gate opens the response.
        destroying.join();
        gate.countDown();
        // About half a second of pumping gives a late callback every chance to be delivered.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still null, so the callback never ran for the cancelled request.
        assertNull(result.get());
    }
}

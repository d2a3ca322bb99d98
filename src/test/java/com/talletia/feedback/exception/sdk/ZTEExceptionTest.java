/*
 * Tests the exception-reporting module against a local ExceptionServer: errors are stored in a
 * database, uploaded by sendCollectionInfo, and deleted once sent. Each test resets the DBHelper
 * and PayloadManager singletons and initializes the module again. It also saves and restores the
 * default uncaught-exception handler, which init replaces. Uploads run on another thread and
 * report through a callback map keyed by record type, and send turns this into a blocking call
 * that retries while the module answers BUSY.
 */
package com.talletia.feedback.exception.sdk;

import static org.junit.Assert.*;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RecordType;
import com.talletia.feedback.exception.sdk.comm.PayloadManager;
import com.talletia.feedback.exception.sdk.db.DBHelper;
import com.talletia.feedback.exception.sdk.db.ExceptDao;
import com.talletia.feedback.server.ExceptionServer;
import com.yo.voicetranslate.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ZTEExceptionTest {
    /** One server for the class: the upload address is fixed once the client class loads. */
    private static ExceptionServer server;
    /**
     * Port of the first server. It is kept so that a server recreated after a test stopped one
     * listens where the client still sends.
     */
    private static int port;
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void init() throws Exception {
        TestSupport.resetSingletons(DBHelper.class, PayloadManager.class);
        // A test that stops the server sets it to null, so the next setup builds a new one on the
        // kept port. On the very first setup, port is still 0.
        if (server == null) {
            server = new ExceptionServer(port);
            // Takes the digits between the last colon and the trailing slash of the base URL.
            port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        }
        // Captured before init, so the After method can remove the handler init installs.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        ZTEException.init(RuntimeEnvironment.getApplication(), server.getBaseUrl());
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    /** Sends, waiting out the end of a previous pass (it answers BUSY until its thread ends). */
    private static Map send() throws InterruptedException {
        Map result;
        // BUSY means the thread of an earlier pass is still running, so this polls every 10 ms
        // until another result comes back.
        while ((result = sendOnce()).get(RecordType.EXCEPTION) == RESULT.BUSY) {
            Thread.sleep(10);
        }
        return result;
    }

    private static Map sendOnce() throws InterruptedException {
        // The latch turns the callback into a wait capped at 10 seconds, and the AtomicReference
        // carries the map across threads.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Map> result = new AtomicReference<Map>();
        ZTEException.sendCollectionInfo(new ExceptionSendResult() {
            public void result(Map map) {
                result.set(map);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void anExceptionIsStoredThenUploadedAndDeleted() throws Exception {
        // Records pile up on the shared server across tests, so the new one is looked up at index
        // before.
        int before = server.getRecords().size();
        ZTEException.onError(new IllegalStateException("boom"));
        assertEquals(1, new ExceptDao().getExceptionCount().size());

        assertEquals(RESULT.OK, send().get(RecordType.EXCEPTION));
        assertEquals(0, new ExceptDao().getExceptionCount().size());
        List<JSONObject> records = server.getRecords();
        assertEquals(before + 1, records.size());
        JSONObject record = records.get(before);
        assertEquals("exception", record.getString("type"));
        // An error passed to onError is stored with kind "0", while a crash caught by the handler
        // is stored with kind "1".
        assertEquals("0", record.getJSONObject("exception").getString("kind"));
        assertTrue(record.getJSONObject("exception").getString("content").contains("boom"));
    }

    @Test
    public void aRecordStaysWhenTheServerCantBeReached() throws Exception {
        ZTEException.onError(new IllegalStateException("kept"));
        // With the server stopped, the upload fails with ERR and the record stays in the database.
        // The next setup starts a new server.
        server.stop();
        server = null;
        assertEquals(RESULT.ERR, send().get(RecordType.EXCEPTION));
        assertEquals(1, new ExceptDao().getExceptionCount().size());

        // After clear, nothing is stored, so send reports EMP.
        ZTEException.clear();
        assertEquals(RESULT.EMP, send().get(RecordType.EXCEPTION));
    }

    @Test
    public void aCrashIsStoredUploadedAndDeletedBeforeTheAppLeaves() throws Exception {
        int before = server.getRecords().size();
        final CountDownLatch exited = new CountDownLatch(1);
        // This is the handler init installed. Comparing it with previous afterwards shows the
        // crash went through a handler other than the original.
        final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        SecurityManager keep = System.getSecurityManager();
        // The module ends the process after the upload; the test only notes the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                Thread.setDefaultUncaughtExceptionHandler(previous);
                // The latch is counted down and the exit refused, so the process stays alive and
                // the old handler is back in place.
                exited.countDown();
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crashing = new Thread(new Runnable() {
                public void run() {
                    throw new IllegalStateException("crashed");
                }
            });
            // The uncaught exception reaches the module's handler, which stores, uploads and
            // deletes the record and then tries to exit.
            crashing.start();
            crashing.join();
            assertTrue(exited.await(10, TimeUnit.SECONDS));
        } finally {
            // Restored in finally, so a failed wait doesn't leave later tests with exits blocked.
            System.setSecurityManager(keep);
        }
        assertNotSame(previous, crashHandler);
        assertEquals(0, new ExceptDao().getExceptionCount().size());
        JSONObject record = server.getRecords().get(before);
        assertEquals("1", record.getJSONObject("exception").getString("kind"));
        assertTrue(record.getJSONObject("exception").getString("content").contains("crashed"));
    }
}

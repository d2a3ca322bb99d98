/*
 * Exercises the expression-pack download path end to end. A row inserted through DownloadInfo's
 * provider queues a DownloadService start. The service fetches from a local ExpressionPackServer
 * into a .tmp file in the expressions folder and unzips it, and the row's state, reason and
 * lengths report the outcome. The private runUntil plays the system's part: it delivers each
 * queued start to a service controller, (re)creating it when needed, and idles the main looper
 * until a condition holds. setUp registers free space for the folder's parent and empties the
 * folder; tearDown stops the server and destroys any service.
 */
package com.yo.voicetranslate.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.activity.TranslateMainActivity;
import com.yo.voicetranslate.server.ExpressionPackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File expressions = new File(OfflineFileUtils.getExpressionsDir(app));
    private ExpressionPackServer server;
    private ServiceController<DownloadService> service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        server = new ExpressionPackServer();
        // Registers 1 << 20 = 1048576 total, free and available blocks; errorsFollowTheRow later
        // shrinks this to run out of room.
        ShadowStatFs.registerStats(expressions.getParentFile(), 1 << 20, 1 << 20, 1 << 20);
        // Utility keeps the first test's data folder; empty it.
        delete(expressions);
    }

    /**
     * Children are deleted first because File.delete leaves a non-empty folder in place. listFiles
     * returns null for a plain file or a missing path, which ends the recursion; delete results
     * are ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }

    @After
    public void tearDown() {
        server.stop();
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * A seeded Random gives the same bytes for the same seed, so greetings() can be called again
     * later to compare unzipped files with what was packed.
     */
    private static byte[] audio(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    private Map<String, byte[]> greetings() {
        // LinkedHashMap keeps entry order; the pack holds two files of 30000 and 20000 bytes.
        Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
        m.put("hello.wav", audio(30000, 1));
        m.put("thanks.wav", audio(20000, 2));
        return m;
    }

    private void insert(String url) {
        // A row needs only url and state 1; the insert itself makes the provider request a
        // DownloadService start.
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("state", 1);
        app.getContentResolver().insert(DownloadInfo.CONTENT_URI, v);
    }

    /** state, reason, down_length and total_length of the row. */
    private long[] row(String url) {
        // Columns 4, 5, 3 and 2 of DownloadInfo.PROJECTION are read in that order, so index 0 is
        // state and 3 is total_length. A missing row fails at moveToFirst, and the cursor is
        // closed either way.
        Cursor c = app.getContentResolver().query(DownloadInfo.CONTENT_URI, DownloadInfo.PROJECTION,
                "url=?", new String[]{url}, null);
        try {
            assertTrue(c.moveToFirst());
            return new long[]{c.getInt(4), c.getInt(5), c.getLong(3), c.getLong(2)};
        } finally {
            c.close();
        }
    }

    /** Plays the system until done holds: runs the service starts the provider asks for and the main looper. */
    private void runUntil(Callable<Boolean> done) throws Exception {
        // A 30-second deadline is checked on each pass, so a stuck condition fails with "timed
        // out" and does not hang the run.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            Intent start;
            // Every started intent must target DownloadService. A new controller is built when
            // none exists or the last instance stopped itself, and the old one is destroyed first.
            // Each start then gets an increasing startId.
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
                if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                    if (service != null) {
                        service.destroy();
                    }
                    service = Robolectric.buildService(DownloadService.class, start).create();
                }
                service.withIntent(start).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Only the main looper is idled here; the pause lets work off that looper progress
            // between passes.
            Thread.sleep(20);
        }
        // A last idle delivers main-thread work posted just as the condition became true, such as
        // the toasts tests read next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void network(int type, NetworkInfo.DetailedState state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The info is always available, and connected only when state is CONNECTED. It becomes
        // both the active network and that type's network, and the CONNECTIVITY_ACTION broadcast
        // lets registered receivers react.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(type, info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void insertedRowIsFetchedWithRangeAndUnzippedIntoExpressions() throws Exception {
        final String url = server.url("greet.zip");
        byte[] zip = server.addPack("greet.zip", "greet", greetings());
        // A part fetched before: the rest comes with a Range request.
        expressions.mkdirs();
        // Only the first 5000 bytes are written, so the pack unzips correctly only if the rest is
        // appended in place; at the end greet.zip is gone and total_length equals the full pack
        // size.
        try (FileOutputStream part = new FileOutputStream(new File(expressions, "greet.zip.tmp"))) {
            part.write(zip, 0, 5000);
        }

        insert(url);
        runUntil(() -> row(url)[0] == 4);

        assertArrayEquals(greetings().get("hello.wav"), Files.readAllBytes(new File(expressions, "greet/hello.wav").toPath()));
        assertArrayEquals(greetings().get("thanks.wav"), Files.readAllBytes(new File(expressions, "greet/thanks.wav").toPath()));
        assertFalse(new File(expressions, "greet.zip").exists());
        assertEquals(zip.length, row(url)[3]);
    }

    @Test
    public void errorsFollowTheRow() throws Exception {
        // The misspelled scheme cannot be fetched and must end with state 2, reason 2 and the
        // malformed-URL toast. broken.zip is replaced by the first half of a real pack, so it
        // downloads but fails to unzip, ending with state 0, reason 7 and the unzip toast.
        final String badUrl = "htp://127.0.0.1/bad.zip";
        final String broken = server.url("broken.zip");
        byte[] zip = server.addPack("broken.zip", "greet", greetings());
        server.addFile("broken.zip", Arrays.copyOf(zip, zip.length / 2));
        insert(badUrl);
        insert(broken);
        runUntil(() -> row(badUrl)[1] == 2 && row(broken)[1] == 7);
        assertEquals(2, row(badUrl)[0]);
        assertEquals(0, row(broken)[0]);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.download_mal_url_err)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.unzip_failed)));

        final String big = server.url("big.zip");
        server.addPack("big.zip", "greet", greetings());
        // 100 total blocks with 1 free and available leaves too little room, so the next pack ends
        // with state 2 and reason 5.
        ShadowStatFs.registerStats(expressions.getParentFile(), 100, 1, 1);
        insert(big);
        runUntil(() -> row(big)[1] == 5);
        assertEquals(2, row(big)[0]);
    }

    @Test
    public void aFailedUnzipKeepsTheInstalledExpressions() throws Exception {
        expressions.mkdirs();
        // A file already in the folder must still exist after the broken pack fails to unzip.
        File installed = new File(expressions, "1.wav");
        assertTrue(installed.createNewFile());
        final String broken = server.url("broken.zip");
        byte[] zip = server.addPack("broken.zip", "greet", greetings());
        server.addFile("broken.zip", Arrays.copyOf(zip, zip.length / 2));
        insert(broken);
        runUntil(() -> row(broken)[1] == 7);
        assertTrue(installed.exists());
    }

    @Test
    public void packOneEntryShortOfTheTotalIsPartial() throws Exception {
        expressions.mkdirs();
        // Creates files 1.wav up to TOTAL_EXPRESSION − 1, one short of the full set. The folder
        // must then count as partial and not complete.
        for (int i = 1; i < OfflineFileUtils.TOTAL_EXPRESSION; i++) {
            assertTrue(new File(expressions, i + ".wav").createNewFile());
        }
        assertFalse(OfflineFileUtils.isExpressionsComplete(app, null));
        assertTrue(OfflineFileUtils.isExpressionsPartial(app, null));
    }

    @Test
    public void mobileNetworkPausesAWifiDownloadAndWifiResumesIt() throws Exception {
        final String url = server.url("greet.zip");
        final byte[] zip = server.addPack("greet.zip", "greet", greetings());
        // 200 ms per chunk slows the transfer so the network change lands mid-download.
        server.chunkDelayMillis = 200;
        final File part = new File(expressions, "greet.zip.tmp");
        // The main screen registers the receiver that resumes paused packs on Wi-Fi.
        Robolectric.buildActivity(TranslateMainActivity.class).setup();
        // Wi-Fi is connected before the insert; the wait ends as soon as the .tmp file holds any
        // bytes.
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
        insert(url);
        runUntil(() -> part.length() > 0);

        // Switching to mobile must leave the row at state 2 and reason 8 with the network-change
        // toast. The log wait shows the download thread reached its user-stop result, and the
        // partial file stays shorter than the pack.
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED);
        runUntil(() -> row(url)[0] == 2 && row(url)[1] == 8);
        assertEquals(app.getString(R.string.download_network_change), ShadowToast.getTextOfLatestToast());
        runUntil(() -> ShadowLog.getLogsForTag("DownloadThread").stream()
                .anyMatch(log -> log.msg.startsWith("updateDownloadResult-DOWNLOAD_USER_STOP")));
        assertTrue(part.length() < zip.length);

        // With the delay off and Wi-Fi back, the receiver registered by the main screen restarts
        // the row, which ends at state 4 with the content unzipped intact.
        server.chunkDelayMillis = 0;
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
        runUntil(() -> row(url)[0] == 4);
        assertArrayEquals(greetings().get("hello.wav"), Files.readAllBytes(new File(expressions, "greet/hello.wav").toPath()));
    }
}

// Stand-in for the offline package server that DownloadThread fetches download_info urls from:
// a JDK HttpServer on 127.0.0.1 that serves zips of expression audio and answers "Range: bytes=N-"
// with 206 and Content-Range, sending the body in chunks at a set pace.
package com.yo.voicetranslate.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExpressionPackServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** Pause after each 4 KB chunk of a body, in ms. */
    public volatile int chunkDelayMillis;

    public ExpressionPackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** Serves {@code bytes} as they are at /name. */
    public void addFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** Zips the audio files into the folder {@code dir}/ and serves the zip at /name; returns it. */
    public byte[] addPack(String name, String dir, Map<String, byte[]> audio) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry(dir + "/"));
        for (Map.Entry<String, byte[]> e : audio.entrySet()) {
            zip.putNextEntry(new ZipEntry(dir + "/" + e.getKey()));
            zip.write(e.getValue());
        }
        zip.close();
        addFile(name, out.toByteArray());
        return out.toByteArray();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = files.get(ex.getRequestURI().getPath().substring(1));
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String first = range.substring(6, range.indexOf('-'));
            from = first.isEmpty() ? 0 : Integer.parseInt(first);
        }
        if (from >= body.length && body.length > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, body.length - from);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = from; i < body.length; i += 4096) {
                os.write(body, i, Math.min(4096, body.length - i));
                os.flush();
                if (chunkDelayMillis > 0) {
                    Thread.sleep(chunkDelayMillis);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away or paused
        }
        ex.close();
    }
}

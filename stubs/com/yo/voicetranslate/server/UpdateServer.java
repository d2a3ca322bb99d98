// Stand-in for the app upgrade server that UpdateApiClient posts to (AppUpgradeServer/api/singleUpdate):
// a JDK HttpServer on 127.0.0.1 holding a table of releases. It checks the token header as TokenUtil
// builds it, answers the posted [DeviceInfo] with the newest release of that package when it is newer
// (resultCode 1), with resultCode 0 when it is not, and with a negative code for a bad token or an
// unknown package; it serves each release's APK bytes at the downloadURL it gives.
package com.yo.voicetranslate.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yo.voicetranslate.update.TokenUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves two contexts on an ephemeral loopback port. update() rebuilds the token from the device,
 * imei, version, versioncode and timestamp headers, then takes the first element of the posted
 * JSON array and picks the highest versionCode among releases with its pkgName. Any exception,
 * such as a body that is not a JSON array, gives HTTP 400 with resultCode -3; every other answer
 * is HTTP 200. apk() serves the release whose download URL ends with the request path, else 404.
 */
public class UpdateServer {
    private static class Release {
        String pkgName;
        int versionCode;
        String version;
        String notes;
        byte[] apk;
    }

    private final HttpServer server;
    private final List<Release> releases = new CopyOnWriteArrayList<Release>();

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/AppUpgradeServer/api/singleUpdate", this::update);
        server.createContext("/apk/", this::apk);
        server.start();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address for UpdateApiClient.updateUrl. */
    public String url() {
        return base() + "/AppUpgradeServer/api/singleUpdate";
    }

    public void addRelease(String pkgName, int versionCode, String version, String notes, byte[] apk) {
        Release r = new Release();
        r.pkgName = pkgName;
        r.versionCode = versionCode;
        r.version = version;
        r.notes = notes;
        r.apk = apk;
        releases.add(r);
    }

    public void stop() {
        server.stop(0);
    }

    private String downloadUrl(Release r) {
        return base() + "/apk/" + r.pkgName + "_" + r.versionCode + ".apk";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String result(int code) {
        return "{\"result\":{\"resultCode\":" + code + "}}";
    }

    private void update(HttpExchange ex) throws IOException {
        try {
            Headers h = ex.getRequestHeaders();
            // A phone that gives no IMEI sends an empty header; its token was built with null.
            String imei = h.getFirst("imei");
            String token = TokenUtil.buildToken(h.getFirst("device"), "".equals(imei) ? null : imei, h.getFirst("version"),
                    h.getFirst("versioncode"), h.getFirst("timestamp"));
            String answer;
            if (!"POST".equals(ex.getRequestMethod()) || !token.equals(h.getFirst("token"))) {
                answer = result(-2);
            } else {
                JSONObject device = new JSONArray(read(ex.getRequestBody())).getJSONObject(0);
                Release newest = null;
                for (Release r : releases) {
                    if (r.pkgName.equals(device.getString("pkgName"))
                            && (newest == null || r.versionCode > newest.versionCode)) {
                        newest = r;
                    }
                }
                if (newest == null) {
                    answer = result(-1);
                } else if (newest.versionCode <= device.getInt("versionCode")) {
                    answer = result(0);
                } else {
                    JSONObject data = new JSONObject();
                    data.put("pkgName", newest.pkgName);
                    data.put("versionCode", newest.versionCode);
                    data.put("version", newest.version);
                    data.put("downloadURL", downloadUrl(newest));
                    data.put("apkSize", newest.apk.length);
                    data.put("releaseNotes", newest.notes);
                    JSONObject reply = new JSONObject(result(1));
                    reply.put("data", new JSONArray().put(data));
                    answer = reply.toString();
                }
            }
            send(ex, 200, answer.getBytes("UTF-8"), "application/json;charset=UTF-8");
        } catch (Exception e) {
            send(ex, 400, result(-3).getBytes("UTF-8"), "application/json;charset=UTF-8");
        }
    }

    private void apk(HttpExchange ex) throws IOException {
        for (Release r : releases) {
            if (downloadUrl(r).endsWith(ex.getRequestURI().getPath())) {
                send(ex, 200, r.apk, "application/vnd.android.package-archive");
                return;
            }
        }
        ex.sendResponseHeaders(404, -1);
        ex.close();
    }
}

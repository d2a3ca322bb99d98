// Stand-in for the translate and dictionary servers that TranslateClient2 posts to, which can't be
// reached here. A JDK HttpServer on 127.0.0.1 serving both paths. It checks each request's sign,
// md5(appid + q + salt + secret) over UTF-8, against the secrets it was given, and answers in the
// JSON the SDK's parsers read. Translation goes word by word through a small en/zh glossary;
// words it doesn't know are passed on unchanged. Point the client at it with
// -Dbaidu.translate.server=http://127.0.0.1:PORT (TranslateClient2.SERVER_PROPERTY).
// Run alone: java ... TranslateServer PORT APPID SECRET [APPID SECRET ...]
package com.baidu.baidutranslate.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts listening as soon as it is built, and registers app ids and secrets from consecutive
 * argument pairs; an unpaired last argument is dropped. Each request body is read whole, split on
 * & into URL-decoded parameters, and checked in order. An unknown appid gives error 52003, and
 * after that a missing q or a wrong sign gives 54001; both come back in a JSON body with HTTP 200.
 * The translate path returns one src/dst pair per line of q. The dictionary path trims q and
 * returns errno 0, with an empty symbols array when the word is not in the glossary.
 */
public class TranslateServer {
    /** English word, part of speech, Chinese. */
    private static final String[][] GLOSSARY = {
            {"hello", "int.", "你好"}, {"world", "n.", "世界"}, {"good", "adj.", "好"},
            {"morning", "n.", "早上"}, {"thank", "v.", "谢谢"}, {"you", "pron.", "你"},
            {"i", "pron.", "我"}, {"love", "v.", "爱"}, {"book", "n.", "书"},
            {"water", "n.", "水"}, {"friend", "n.", "朋友"}, {"apple", "n.", "苹果"},
            {"cat", "n.", "猫"}, {"dog", "n.", "狗"}, {"tea", "n.", "茶"}, {"china", "n.", "中国"},
    };

    private final HttpServer server;
    private final Map<String, String> secrets = new HashMap<String, String>();

    /** Takes the registered apps as pairs: app id, secret key. */
    public TranslateServer(int port, String... appIdSecretPairs) throws IOException {
        for (int i = 0; i + 1 < appIdSecretPairs.length; i += 2) {
            secrets.put(appIdSecretPairs[i], appIdSecretPairs[i + 1]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/trans/vip/translate", new Endpoint(false));
        server.createContext("/public/2.0/translate/dict/simple", new Endpoint(true));
        server.start();
    }

    /** The base to put in the client's setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String[] apps = new String[args.length - 1];
        System.arraycopy(args, 1, apps, 0, apps.length);
        System.out.println(new TranslateServer(Integer.parseInt(args[0]), apps).getBaseUrl());
    }

    private class Endpoint implements HttpHandler {
        private final boolean dict;

        Endpoint(boolean dict) {
            this.dict = dict;
        }

        public void handle(HttpExchange exchange) throws IOException {
            byte[] body;
            try {
                body = answer(form(read(exchange.getRequestBody())), dict).toString().getBytes("UTF-8");
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private JSONObject answer(Map<String, String> p, boolean dict) throws JSONException {
        String appId = p.get("appid");
        String q = p.get("q");
        String secret = secrets.get(appId);
        if (secret == null) {
            return error("52003", "UNAUTHORIZED USER");
        }
        if (q == null || !md5(appId + q + p.get("salt") + secret).equals(p.get("sign"))) {
            return error("54001", "Invalid Sign");
        }
        String from = p.get("from");
        String to = p.get("to");
        // Unlike the public service, which detects many languages, auto here picks only zh or en:
        // any character from U+4E00 to U+9FFF makes it zh, so "hello 世界" counts as zh. A missing
        // or auto target then becomes the other of the two.
        if (from == null || "auto".equals(from)) {
            from = q.matches(".*[\\u4e00-\\u9fff].*") ? "zh" : "en";
        }
        if (to == null || "auto".equals(to)) {
            to = "zh".equals(from) ? "en" : "zh";
        }
        JSONObject result = new JSONObject().put("from", from).put("to", to);
        return dict ? result.put("errno", 0).put("data", lookUp(q.trim(), from, to))
                : result.put("trans_result", translate(q, from, to));
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }

    private static JSONArray translate(String q, String from, String to) throws JSONException {
        JSONArray lines = new JSONArray();
        for (String line : q.split("\n")) {
            lines.put(new JSONObject().put("src", line).put("dst", translateLine(line, from, to)));
        }
        return lines;
    }

    private static String translateLine(String line, String from, String to) {
        StringBuilder out = new StringBuilder();
        if ("en".equals(from) && "zh".equals(to)) {
            for (String word : line.split("(?<=\\W)|(?=\\W)")) {
                String[] entry = find(word.toLowerCase(), 0);
                out.append(entry != null ? entry[2] : word.equals(" ") ? "" : word);
            }
        } else if ("zh".equals(from) && "en".equals(to)) {
            int i = 0;
            while (i < line.length()) {
                String[] match = null;
                for (String[] entry : GLOSSARY) {
                    if (line.startsWith(entry[2], i) && (match == null || entry[2].length() > match[2].length())) {
                        match = entry;
                    }
                }
                if (match != null && out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                    out.append(' ');
                }
                out.append(match != null ? match[0] : line.substring(i, i + 1));
                i += match != null ? match[2].length() : 1;
            }
        } else {
            out.append(line);
        }
        return out.toString();
    }

    /** en to zh in the simple form (part, means as strings), zh to en in the full form. */
    private static JSONObject lookUp(String word, String from, String to) throws JSONException {
        JSONObject data = new JSONObject().put("word_name", word);
        JSONArray symbols = new JSONArray();
        String[] entry = find("en".equals(from) ? word.toLowerCase() : word, "en".equals(from) ? 0 : 2);
        if (entry != null && "en".equals(from) && "zh".equals(to)) {
            symbols.put(new JSONObject().put("parts", new JSONArray().put(
                    new JSONObject().put("part", entry[1]).put("means", new JSONArray().put(entry[2])))));
            if ("n.".equals(entry[1])) {
                data.put("exchange", new JSONObject().put("word_pl", new JSONArray().put(word + "s")));
            }
        } else if (entry != null && "zh".equals(from) && "en".equals(to)) {
            symbols.put(new JSONObject().put("parts", new JSONArray().put(new JSONObject()
                    .put("part_name", entry[1])
                    .put("means", new JSONArray().put(new JSONObject().put("word_mean", entry[0]))))));
        }
        return data.put("symbols", symbols);
    }

    private static String[] find(String word, int column) {
        for (String[] entry : GLOSSARY) {
            if (entry[column].equals(word)) {
                return entry;
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(body, "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

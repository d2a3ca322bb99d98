// Stand-in for the exception-report server that the feedback SDK's exception module uploads to,
// which can't be reached here. A JDK HttpServer on 127.0.0.1 taking POST exception/do?cmd=saveData
// with one JSON record (gzipped when Content-Encoding says so): 200 and the record kept, or 400
// for a body that isn't a JSON object. Point the module at it with
// ZTEException.init(context, getBaseUrl()).
package com.talletia.feedback.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class ExceptionServer {
    private final HttpServer server;
    private final List<JSONObject> records = new ArrayList<JSONObject>();

    public ExceptionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/exception/do", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                int status = 400;
                String query = exchange.getRequestURI().getQuery();
                if ("POST".equals(exchange.getRequestMethod()) && "cmd=saveData".equals(query)) {
                    InputStream in = exchange.getRequestBody();
                    if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                        in = new GZIPInputStream(in);
                    }
                    try {
                        JSONObject record = new JSONObject(read(in));
                        synchronized (records) {
                            records.add(record);
                        }
                        status = 200;
                    } catch (JSONException e) {
                        status = 400;
                    }
                }
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
    }

    /** The base for ZTEException.init, ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The records received so far. */
    public List<JSONObject> getRecords() {
        synchronized (records) {
            return new ArrayList<JSONObject>(records);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}

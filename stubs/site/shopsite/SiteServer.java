/*
 * Stand-in for the site www.shop.example, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the API calls the app makes, computed from the request and the data in
 * stubs/site/site.properties. The app keeps its own addresses and reaches it as its HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so each request line holds the whole address.
 */
package shopsite;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class SiteServer {
    private static final String APK_PATH = "/download/app.apk";
    private final Properties data = new Properties();

    private SiteServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/site/site.properties"), StandardCharsets.UTF_8)) {
            data.load(in);
        }
    }

    /** Starts the stand-in on the port that http.proxyPort names, unless one already listens there. */
    public static void start() throws IOException {
        int port = Integer.getInteger("http.proxyPort", 18080);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        final SiteServer site = new SiteServer();
        server.createContext("/", exchange -> {
            try {
                site.answer(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        if (uri.getPath().equals(APK_PATH)) {
            send(exchange, 200, Files.readAllBytes(Paths.get(data.getProperty("apkFile"))));
            return;
        }
        Map<String, String> query = query(uri.getRawQuery());
        String api = query.get("mod") + "&" + query.get("act");
        switch (api) {
            case "api&app":
                Map<String, String> update = new LinkedHashMap<>();
                for (String key : new String[]{"versionName", "changeLog", "tbtmpid", "zfb_kl"}) {
                    update.put(key, data.getProperty(key));
                }
                update.put("apkUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + APK_PATH);
                sendEncoded(exchange, update);
                break;
            case "about&qq":
                Map<String, String> qq = new HashMap<>();
                qq.put("qq", data.getProperty("qq"));
                sendEncoded(exchange, qq);
                break;
            case "yzjx&get_url":
                sendJson(exchange, coupon(data.getProperty("item." + query.get("id"))));
                break;
            case "tao&get_url":
            case "yzjx&get_jiuurl":
                sendJson(exchange, coupon(data.getProperty("item." + query.get("iid"))));
                break;
            case "tao&ticket_search_app":
                sendJson(exchange, coupon(findByTitle(query.get("keyword"))));
                break;
            default:
                send(exchange, 404, new byte[0]);
        }
    }

    /** The item whose title holds the keyword, or null. */
    private String findByTitle(String keyword) {
        for (String key : data.stringPropertyNames()) {
            String item = data.getProperty(key);
            if (key.startsWith("item.") && keyword != null && !keyword.isEmpty() && item.split("\\|")[0].contains(keyword)) {
                return item;
            }
        }
        return null;
    }

    /** {"status":1,"url":...,"tkl":...} for a known item, {"status":0} otherwise. */
    private static Map<String, Object> coupon(String item) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (item == null) {
            answer.put("status", 0);
            return answer;
        }
        String[] fields = item.split("\\|", -1);
        answer.put("status", 1);
        answer.put("url", fields[1]);
        answer.put("tkl", fields[2]);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** The update and QQ answers come URL-encoded, as the app decodes them before parsing. */
    private static void sendEncoded(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, URLEncoder.encode(new Gson().toJson(answer), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

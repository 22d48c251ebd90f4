// Stand-in for the carrier's subscription and SMS API (a billing and sign-in service, so not
// rebuilt): PhoneFormat, SMS, Subscription/Check, Create, Details, Renew and Cancel on 127.0.0.1.
// It answers unpaid: every number is "NotExist" whatever Create or Renew asked (those are only
// recorded); only a test's own call to setStatus gives a number another status.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarrierApiStandIn {

    /** Messages sent through the SMS call: {MSISDN, SMS}. */
    public static final List<String[]> outbox = new ArrayList<>();
    /** Create and Renew calls: {operation, MSISDN, SubType}. */
    public static final List<String[]> requests = new ArrayList<>();
    private static final Map<String, String[]> statuses = new HashMap<>();
    private static HttpServer server;

    /** Starts the stand-in on a free port of 127.0.0.1, empty, and returns its root address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", CarrierApiStandIn::handle);
            server.start();
        }
        outbox.clear();
        requests.clear();
        statuses.clear();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A test's own call: gives the number a status ("Active", "expired", "NotActive") and expiry. */
    public static synchronized void setStatus(String msisdn, String status, String expDate) {
        statuses.put(national(msisdn), new String[]{status, expDate});
    }

    /** The number without its 218 or 0 prefix. */
    static String national(String msisdn) {
        String digits = msisdn == null ? "" : msisdn.trim();
        if (digits.startsWith("+")) digits = digits.substring(1);
        if (digits.startsWith("218")) digits = digits.substring(3);
        else if (digits.startsWith("0")) digits = digits.substring(1);
        return digits;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String msisdn = q.getOrDefault("MSISDN", "");
        String json;
        synchronized (CarrierApiStandIn.class) {
            if (path.endsWith("/PhoneFormat")) {
                boolean libyanMobile = national(msisdn).matches("9[1-5][0-9]{7}");
                json = "{\"Status\":\"" + (libyanMobile ? "Success" : "Failed") + "\"}";
            } else if (path.endsWith("/SMS")) {
                outbox.add(new String[]{msisdn, q.getOrDefault("SMS", "")});
                System.out.println("[carrier stand-in] SMS to " + msisdn + ": " + q.get("SMS"));
                json = "{\"Status\":\"Success\"}";
            } else if (path.endsWith("/Subscription/Create") || path.endsWith("/Subscription/Renew")) {
                requests.add(new String[]{path.substring(path.lastIndexOf('/') + 1), msisdn, q.getOrDefault("SubType", "")});
                json = "{\"Status\":\"Pending\"}";
            } else if (path.endsWith("/Subscription/Cancel")) {
                statuses.remove(national(msisdn));
                json = "{\"Status\":\"Success\"}";
            } else if (path.endsWith("/Subscription/Check") || path.endsWith("/Subscription/Details")) {
                String[] status = statuses.getOrDefault(national(msisdn), new String[]{"NotExist", "0000-00-00 00:00:00"});
                json = "{\"Status\":\"" + status[0] + "\",\"ExpDate\":\"" + status[1] + "\"}";
            } else {
                reply(exchange, 404, "application/json; charset=utf-8", "{\"Status\":\"Failed\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}

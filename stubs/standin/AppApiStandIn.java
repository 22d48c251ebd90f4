// Stand-in for the app's own web API (Api.base_url): one endpoint on 127.0.0.1 whose form field
// "action" picks the operation. It keeps users, a number directory, search histories and
// notifications in memory, starting from seed.json beside this file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppApiStandIn {

    static final int PAGE_SIZE = 10;
    /** Where a row without a picture of its own points. */
    static final String BLANK_PICTURE = "/pictures/blank.png";

    /** The app's subscription status ("ON" or "OFF") that App_subscription_status answers. */
    public static String appSubscriptionStatus = "ON";
    /** The last form of each action, as the app sent it. */
    public static final Map<String, Map<String, String>> lastRequest = new HashMap<>();

    private static HttpServer server;
    private static String root;
    private static JSONObject seed;
    private static final List<JSONObject> users = new ArrayList<>();
    private static final Map<String, List<JSONObject>> histories = new HashMap<>();
    private static final Map<String, byte[]> pictures = new HashMap<>();

    /** Starts the stand-in on a free port of 127.0.0.1 and returns the endpoint's address. */
    public static synchronized String start() throws IOException, JSONException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", AppApiStandIn::handle);
            server.start();
            root = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        reset();
        return root + "/apis?token=stand-in";
    }

    /** Back to the seed data. */
    public static synchronized void reset() throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/seed.json")), StandardCharsets.UTF_8));
        appSubscriptionStatus = seed.getString("app_subscription_status");
        users.clear();
        JSONArray seeded = seed.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) users.add(seeded.getJSONObject(i));
        histories.clear();
        pictures.clear();
        lastRequest.clear();
    }

    public static synchronized JSONObject user(String userId) {
        for (JSONObject user : users) if (user.optString("user_id").equals(userId)) return user;
        return null;
    }

    public static synchronized JSONObject userByNumber(String number) {
        for (JSONObject user : users) {
            if (CarrierApiStandIn.national(user.optString("mobile_number")).equals(CarrierApiStandIn.national(number))) return user;
        }
        return null;
    }

    public static synchronized List<JSONObject> history(String device) {
        return histories.computeIfAbsent(device, d -> new ArrayList<>());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/terms")) {
                CarrierApiStandIn.reply(exchange, 200, "text/html; charset=utf-8", seed.getString("terms_page").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals(BLANK_PICTURE)) {
                CarrierApiStandIn.reply(exchange, 200, "image/png", Files.readAllBytes(Paths.get("src/main/res/drawable/user.png")));
                return;
            }
            if (path.startsWith("/pictures/") && pictures.containsKey(path)) {
                CarrierApiStandIn.reply(exchange, 200, "image/jpeg", pictures.get(path));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), form, files);
            } else {
                form.putAll(CarrierApiStandIn.query(new String(body, StandardCharsets.UTF_8)));
            }
            JSONObject reply;
            synchronized (AppApiStandIn.class) {
                lastRequest.put(form.getOrDefault("action", ""), form);
                reply = act(form, files);
            }
            CarrierApiStandIn.reply(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            CarrierApiStandIn.reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, split).contains("filename=")) {
                files.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                form.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static JSONObject failed(String msg) throws JSONException {
        return new JSONObject().put("status", "Failed").put("msg", msg);
    }

    private static JSONObject success(String msg) throws JSONException {
        return new JSONObject().put("status", "Success").put("msg", msg);
    }

    private static String missing(Map<String, String> form, String... fields) {
        for (String field : fields) if (!form.containsKey(field)) return field + " is required";
        return null;
    }

    private static JSONObject profile(JSONObject user) throws JSONException {
        JSONObject profile = new JSONObject();
        for (String key : new String[]{"user_id", "full_name", "email_address", "mobile_number", "notification_status", "profile_pic_url"}) {
            if (user.has(key)) profile.put(key, user.get(key));
        }
        return profile;
    }

    private static void setIfGiven(JSONObject user, Map<String, String> form, String key) throws JSONException {
        if (form.get(key) != null && !form.get(key).isEmpty()) user.put(key, form.get(key));
    }

    private static JSONObject act(Map<String, String> form, Map<String, byte[]> files) throws JSONException {
        String action = form.getOrDefault("action", "");
        String missing;
        switch (action) {
            case "App_subscription_status":
                return success("").put("app_subscription_status", appSubscriptionStatus)
                        .put("remaining_trial_count", seed.getString("remaining_trial_count"));
            case "Staticpages":
                return success("").put("term_of_use", root + "/terms");
            case "Signup": {
                if ((missing = missing(form, "mobile_number", "device_unique_id")) != null) return failed(missing);
                JSONObject user = userByNumber(form.get("mobile_number"));
                if (user == null) {
                    user = new JSONObject().put("user_id", String.valueOf(users.size() + 1)).put("full_name", "")
                            .put("notification_status", "on").put("notifications", new JSONArray());
                    users.add(user);
                }
                for (String key : new String[]{"mobile_number", "device_unique_id", "subscribe_status", "expired_date", "device_token", "device_type"}) {
                    setIfGiven(user, form, key);
                }
                return success("").put("response", profile(user));
            }
            case "Search_contacts": {
                if ((missing = missing(form, "device_unique_id", "mobile_number")) != null) return failed(missing);
                String number = CarrierApiStandIn.national(form.get("mobile_number"));
                JSONArray rows = new JSONArray();
                JSONArray directory = seed.getJSONArray("directory");
                for (int i = 0; i < directory.length(); i++) {
                    if (CarrierApiStandIn.national(directory.getJSONObject(i).getString("mobile_number")).equals(number)) {
                        rows.put(new JSONObject(directory.getJSONObject(i).toString()));
                    }
                }
                JSONObject user = userByNumber(number);
                if (user != null && !user.optString("full_name").isEmpty()) {
                    rows.put(new JSONObject().put("name", user.getString("full_name")).put("mobile_number", "0" + number)
                            .put("contact_pic_url", user.optString("profile_pic_url")));
                }
                for (int i = 0; i < rows.length(); i++) {
                    if (rows.getJSONObject(i).getString("contact_pic_url").isEmpty()) rows.getJSONObject(i).put("contact_pic_url", root + BLANK_PICTURE);
                }
                List<JSONObject> history = history(form.get("device_unique_id"));
                for (int i = 0; i < rows.length(); i++) history.add(0, rows.getJSONObject(i));
                return success("").put("response", rows);
            }
            case "Search_contacts_history": {
                if ((missing = missing(form, "device_unique_id", "page")) != null) return failed(missing);
                List<JSONObject> history = history(form.get("device_unique_id"));
                int from = Integer.parseInt(form.get("page")) * PAGE_SIZE;
                JSONArray rows = new JSONArray();
                for (int i = from; i < Math.min(from + PAGE_SIZE, history.size()); i++) rows.put(history.get(i));
                return success("").put("pageCount", String.valueOf(history.size())).put("response", rows);
            }
            case "Delete_contacts_history":
                if ((missing = missing(form, "device_unique_id")) != null) return failed(missing);
                history(form.get("device_unique_id")).clear();
                return success("History deleted");
            case "Notification_history": {
                JSONObject user = user(form.get("user_id"));
                if (user == null) return failed("Unknown user");
                if ((missing = missing(form, "page")) != null) return failed(missing);
                JSONArray notifications = user.getJSONArray("notifications");
                int from = Integer.parseInt(form.get("page")) * PAGE_SIZE;
                JSONArray rows = new JSONArray();
                for (int i = from; i < Math.min(from + PAGE_SIZE, notifications.length()); i++) rows.put(notifications.get(i));
                return success("").put("total_count", String.valueOf(notifications.length())).put("response", rows);
            }
            case "Profilesetting": {
                JSONObject user = user(form.get("user_id"));
                if (user == null) return failed("Unknown user");
                for (String key : new String[]{"full_name", "email_address", "mobile_number"}) setIfGiven(user, form, key);
                if (files.containsKey("profile_pic")) {
                    String picture = "/pictures/" + user.getString("user_id") + "-" + pictures.size() + ".jpg";
                    pictures.put(picture, files.get("profile_pic"));
                    user.put("profile_pic_url", root + picture);
                }
                return success("Profile updated").put("response", profile(user));
            }
            case "Update_notification_status": {
                JSONObject user = user(form.get("user_id"));
                if (user == null) return failed("Unknown user");
                if ((missing = missing(form, "status")) != null) return failed(missing);
                user.put("notification_status", form.get("status"));
                return success("Notification status updated");
            }
            case "Update_subscribe_status": {
                JSONObject user = userByNumber(form.get("mobile_number"));
                if (user == null) return failed("Unknown user");
                if ((missing = missing(form, "subscribe_status", "expired_date")) != null) return failed(missing);
                setIfGiven(user, form, "subscribe_status");
                setIfGiven(user, form, "expired_date");
                return success("Subscription status updated");
            }
            default:
                return failed("Unknown action");
        }
    }
}

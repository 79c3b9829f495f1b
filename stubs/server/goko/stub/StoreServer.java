/*
 * Stand-in for the store's REST server, which is not to be had here. A small working replacement:
 * the JDK's HTTP server on 127.0.0.1 with a free port, holding its data in memory, seeded from
 * store.json beside this file. Every answer is computed from the request's parameters and from
 * what earlier requests stored. The requestType parameter picks the operation, as in RestService.
 */
package goko.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StoreServer {

    private static final int ROW_SIZE = 10;

    private final HttpServer server;
    private final JsonObject seed;
    private final List<JsonObject> apps = new ArrayList<>();
    private final Map<String, Integer> userIds = new HashMap<>();
    private final Map<Integer, JsonObject> users = new HashMap<>();
    private final Map<String, JsonArray> sentApps = new HashMap<>();
    private final Set<String> suggestions = new HashSet<>();

    private StoreServer() throws IOException {
        seed = new JsonParser().parse(new InputStreamReader(
                StoreServer.class.getResourceAsStream("store.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement app : seed.getAsJsonArray("apps")) {
            apps.add(app.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StoreServer start() throws IOException {
        return new StoreServer();
    }

    /**
     * The base URL the app is pointed at (system property store.baseUrl).
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/vrapps/appinfo/v17/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What the server holds for a user (null when unknown), for the caller to check.
     */
    public synchronized JsonObject getUser(int userId) {
        return users.get(userId);
    }

    /**
     * The apps sent for a device (null when none were sent).
     */
    public synchronized JsonArray getSentApps(String androidId) {
        return sentApps.get(androidId);
    }

    private static class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        int status = 200;
        JsonElement answer;
        try {
            answer = answer(p);
        } catch (NotFound e) {
            status = 404;
            answer = info(false, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = info(false, String.valueOf(e.getMessage()));
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> p = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static int num(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static double rating(JsonObject app) {
        return app.get("rating_app").getAsDouble();
    }

    private JsonElement answer(Map<String, String> p) throws NotFound {
        switch (num(p, "requestType")) {
            case 1: return main(num(p, "device"));
            case 2: return categories(num(p, "type"), num(p, "device"));
            case 3: return wrap("apps", filterApps(p));
            case 4: return wrap("app", app(num(p, "appId")));
            case 5: return devs(num(p, "device"));
            case 6: return info(suggestions.add(p.get("appUrl")), "suggestion of " + p.get("androidId"));
            case 7: return wrap("apps", favoApps(p.get("appIds")));
            case 8: return register(p);
            case 9: return startInfo(p);
            case 10: return storeSentApps(p.get("androidId"), p.get("apps"));
            case 11: return storeOnUser(p, "fcm_token", p.get("fcmToken"));
            case 12: return wrap("translations", seed.get("translations"));
            case 13: return storeOnUser(p, "notification", Boolean.parseBoolean(p.get("notification")) ? 1 : 0);
            case 14: return toggleFavo(p);
            default: throw new IllegalArgumentException("unknown requestType " + p.get("requestType"));
        }
    }

    private static JsonObject wrap(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    private static JsonObject info(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    private static boolean forDevice(JsonObject app, int device) {
        return device == 0 || num(app, "device") == 0 || (num(app, "device") & device) != 0;
    }

    private List<JsonObject> select(Predicate<JsonObject> filter, Comparator<JsonObject> order, int limit) {
        return apps.stream().filter(filter).sorted(order).limit(limit > 0 ? limit : Long.MAX_VALUE).collect(Collectors.toList());
    }

    private static Comparator<JsonObject> newest() {
        return Comparator.comparingInt((JsonObject a) -> num(a, "id_app")).reversed();
    }

    /**
     * requestType 1. An app's "special" is the mask of the devices it is special for (2 Cardboard,
     * 4 Daydream); device 0 takes every special app.
     */
    private JsonObject main(int device) throws NotFound {
        Predicate<JsonObject> shown = a -> forDevice(a, device);
        JsonObject o = new JsonObject();
        o.add("apps_new", tree(select(shown, newest(), ROW_SIZE)));
        o.add("apps_special", tree(select(a -> device == 0 ? num(a, "special") != 0 : (num(a, "special") & device) != 0, newest(), ROW_SIZE)));
        o.add("apps_special_string", seed.get("special_title"));
        o.add("apps_top", tree(select(shown, Comparator.comparingInt((JsonObject a) -> num(a, "rating_count")).reversed(), ROW_SIZE)));
        o.add("apps_best", tree(select(shown, Comparator.comparingDouble(StoreServer::rating).reversed(), ROW_SIZE)));
        o.add("apps_goko", tree(select(a -> num(a, "id_dev") == num(seed, "own_dev_id"), newest(), 0)));
        JsonArray spot = new JsonArray();
        spot.add(app(num(seed, "spotlight")));
        o.add("apps_spot", spot);
        return o;
    }

    private static JsonArray tree(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private JsonObject categories(int type, int device) {
        JsonArray result = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            if (num(category, "type") == type) {
                int id = num(category, "id_category");
                category.addProperty("count", select(a -> num(a, "type") == type && num(a, "id_category") == id && forDevice(a, device), newest(), 0).size());
                result.add(category);
            }
        }
        return wrap("categories", result);
    }

    /**
     * requestType 3: types 7 and 8 take every type (newest first, best rated first by default).
     */
    private List<JsonObject> filterApps(Map<String, String> p) {
        int type = num(p, "type");
        int category = num(p, "categoryId");
        int special = num(p, "special");
        boolean specialOnly = Boolean.parseBoolean(p.get("specialOnly"));
        String search = Boolean.parseBoolean(p.get("search")) ? p.getOrDefault("searchText", "").toLowerCase() : null;
        int devId = num(p, "devId");
        int free = num(p, "free");
        double minRating = p.get("rating") == null ? 0 : Double.parseDouble(p.get("rating"));
        int minCount = num(p, "ratingCount");
        int device = num(p, "device");
        Predicate<JsonObject> filter = a -> (type == 7 || type == 8 || num(a, "type") == type)
                && (category == 0 || num(a, "id_category") == category)
                && (!specialOnly || (num(a, "special") != 0 && (special == 0 || (num(a, "special") & special) != 0)))
                && (search == null || a.get("name_app").getAsString().toLowerCase().contains(search))
                && (devId == 0 || num(a, "id_dev") == devId)
                && (free == 0 || (free == 1) == (num(a, "free") == 1))
                && rating(a) >= minRating && num(a, "rating_count") >= minCount && forDevice(a, device);
        List<JsonObject> found = select(filter, newest(), num(p, "countLimit"));

        Comparator<JsonObject> order;
        switch (num(p, "orderBy")) {
            case 1: order = Comparator.comparingInt(a -> num(a, "id_app")); break;
            case 2: order = Comparator.comparingDouble(StoreServer::rating); break;
            case 3: order = Comparator.comparingInt(a -> num(a, "rating_count")); break;
            case 4: order = Comparator.comparing(a -> a.get("name_app").getAsString().toLowerCase()); break;
            default: order = type == 8 ? Comparator.comparingDouble(StoreServer::rating) : Comparator.comparingInt(a -> num(a, "id_app"));
        }
        found.sort(num(p, "orderWay") == 1 ? order : order.reversed());

        int appIdLast = num(p, "appIdLast");
        int start = 0;
        for (int i = 0; appIdLast > 0 && i < found.size(); i++) {
            if (num(found.get(i), "id_app") == appIdLast) {
                start = i + 1;
            }
        }
        int limit = num(p, "limit");
        return found.subList(start, limit > 0 ? Math.min(found.size(), start + limit) : found.size());
    }

    private JsonObject app(int appId) throws NotFound {
        for (JsonObject app : apps) {
            if (num(app, "id_app") == appId) {
                return app;
            }
        }
        throw new NotFound("no app " + appId);
    }

    private JsonObject devs(int device) {
        Map<Integer, JsonObject> devs = new LinkedHashMap<>();
        for (JsonObject app : select(a -> forDevice(a, device), Comparator.comparing(a -> a.get("name_dev").getAsString()), 0)) {
            JsonObject dev = devs.computeIfAbsent(num(app, "id_dev"), id -> {
                JsonObject o = new JsonObject();
                o.addProperty("id_dev", id);
                o.add("name_dev", app.get("name_dev"));
                return o;
            });
            dev.addProperty("count", num(dev, "count") + 1);
        }
        return wrap("devs", tree(new ArrayList<>(devs.values())));
    }

    private List<JsonObject> favoApps(String appIds) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : appIds == null ? new String[0] : appIds.split(",")) {
            apps.stream().filter(a -> String.valueOf(num(a, "id_app")).equals(id.trim())).forEach(found::add);
        }
        return found;
    }

    private JsonObject register(Map<String, String> p) {
        String androidId = p.get("androidId");
        int userId = userIds.computeIfAbsent(androidId, id -> userIds.size() + 1);
        JsonObject user = users.computeIfAbsent(userId, id -> {
            JsonObject o = new JsonObject();
            o.addProperty("notification", 1);
            o.add("favos", new JsonArray());
            return o;
        });
        user.addProperty("android_id", androidId);
        user.addProperty("android_sdk", num(p, "androidSdk"));
        user.addProperty("version_code", num(p, "versionCode"));
        user.addProperty("locale", p.get("locale"));
        user.addProperty("device", p.get("device"));
        user.addProperty("density", p.get("density"));
        return startContent(userId, user, 0);
    }

    private JsonObject user(Map<String, String> p) throws NotFound {
        JsonObject user = users.get(num(p, "userId"));
        if (user == null) {
            throw new NotFound("unknown user " + p.get("userId"));
        }
        return user;
    }

    private JsonObject startInfo(Map<String, String> p) throws NotFound {
        JsonObject user = user(p);
        int appIdLast = num(p, "appIdLast");
        user.addProperty("notification", num(p, "notificationActive"));
        user.addProperty("app_id_last", appIdLast);
        user.addProperty("version_code", num(p, "versionCode"));
        user.addProperty("locale", p.get("locale"));
        int newApps = select(a -> num(a, "id_app") > appIdLast, newest(), 0).size();
        return startContent(num(p, "userId"), user, newApps);
    }

    private JsonObject startContent(int userId, JsonObject user, int newAppsCount) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        for (String key : new String[]{"version", "min_version", "promote", "advert_count", "advert_full"}) {
            o.add(key, seed.get(key));
        }
        o.add("notification", user.get("notification"));
        o.addProperty("new_apps_count", newAppsCount);
        String language = user.get("locale").getAsString().split("_")[0];
        boolean translated = false;
        for (JsonElement t : seed.getAsJsonArray("translations")) {
            translated |= t.getAsJsonObject().get("locale").getAsString().equals(language) && num(t.getAsJsonObject(), "percent") == 100;
        }
        o.addProperty("translation_needed", !translated);
        return o;
    }

    private JsonObject storeSentApps(String androidId, String appsJson) {
        JsonArray stored = sentApps.computeIfAbsent(androidId, id -> new JsonArray());
        for (JsonElement sent : new JsonParser().parse(appsJson).getAsJsonArray()) {
            String packageApp = sent.getAsJsonObject().get("package_app").getAsString();
            for (int i = stored.size() - 1; i >= 0; i--) {
                if (stored.get(i).getAsJsonObject().get("package_app").getAsString().equals(packageApp)) {
                    stored.remove(i);
                }
            }
            stored.add(sent);
        }
        JsonObject o = info(true, "apps stored");
        o.addProperty("count", stored.size());
        return o;
    }

    private JsonObject storeOnUser(Map<String, String> p, String key, Object value) throws NotFound {
        user(p).add(key, new Gson().toJsonTree(value));
        return info(true, key + " stored");
    }

    private JsonObject toggleFavo(Map<String, String> p) throws NotFound {
        JsonArray favos = user(p).getAsJsonArray("favos");
        JsonElement appId = new Gson().toJsonTree(num(p, "appId"));
        favos.remove(appId);
        boolean add = Boolean.parseBoolean(p.get("toggleFavo"));
        if (add) {
            favos.add(appId);
        }
        return info(true, add ? "favourite added" : "favourite removed");
    }
}

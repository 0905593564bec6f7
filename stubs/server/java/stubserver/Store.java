// Stand-in for the app's API server, used for local runs and tests (not the real server).
// This part holds the in-memory state: settings, users and tokens, login codes, orders,
// injected failures and the record of requests. Callers hold the store's lock.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

final class Store {
    static final class Order {
        int id;
        String userId, title, icon, link;
        int price;
        int status = 1; // 0 paid, 1 waiting for payment, 2 payment failed
    }

    private final Path dir;
    private final SecureRandom random = new SecureRandom();

    boolean requireLogin;
    int minSubVersion;
    final Map<String, String> userOfToken = new HashMap<>();
    final Map<String, String> userOfPhone = new HashMap<>();
    final Map<String, String> pendingCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, int[]> failures = new HashMap<>(); // path -> {times left, status}
    final Map<String, String> failurePages = new HashMap<>(); // path -> a non-JSON body, e.g. a gateway's page
    JsonArray requests = new JsonArray();
    private int nextUser, nextOrder;

    Store(Path dir) {
        this.dir = dir;
        reset();
    }

    void reset() {
        userOfToken.clear();
        userOfPhone.clear();
        pendingCodes.clear();
        lastCodes.clear();
        orders.clear();
        failures.clear();
        failurePages.clear();
        requests = new JsonArray();
        nextUser = 1;
        nextOrder = 1;
        try {
            JsonObject s = Data.read(dir, "settings.json", "");
            requireLogin = s.has("requireLogin") && s.get("requireLogin").getAsBoolean();
            minSubVersion = s.has("minSubVersion") ? s.get("minSubVersion").getAsInt() : 1000;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String newUser() {
        return "u" + nextUser++;
    }

    String newToken(String userId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        userOfToken.put(token, userId);
        return token;
    }

    String newCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        pendingCodes.put(phone, code);
        lastCodes.put(phone, code);
        return code;
    }

    /** Uses up a right code and answers a new token of the phone's user; null for a wrong code. */
    String confirm(String phone, String code) {
        if (code == null || !code.equals(pendingCodes.get(phone))) return null;
        pendingCodes.remove(phone);
        return newToken(userOfPhone.computeIfAbsent(phone, p -> newUser()));
    }

    Order addOrder(String userId, Data.Found found, String link) {
        JsonObject pack = found.pack();
        Order o = new Order();
        o.id = nextOrder++;
        o.userId = userId;
        o.link = link;
        o.title = pack.get("count").getAsInt() + " " + pack.get("title").getAsString();
        o.icon = found.service().get("icon").getAsString();
        o.price = pack.get("price").getAsInt() * (100 - pack.get("discount").getAsInt()) / 100;
        orders.add(o);
        return o;
    }

    Order order(int id) {
        for (Order o : orders) if (o.id == id) return o;
        return null;
    }

    /** The status to answer instead of handling this request, or 0 when none is due. */
    int takeFailure(String path) {
        int[] f = failures.get(path);
        if (f == null) return 0;
        if (--f[0] <= 0) failures.remove(path);
        return f[1];
    }

    void record(String method, String path, String token, String body) {
        JsonObject r = new JsonObject();
        r.addProperty("method", method);
        r.addProperty("path", path);
        r.addProperty("token", token);
        r.addProperty("body", body);
        requests.add(r);
    }
}

// Stand-in for the app's API server, used for local runs and tests (not the real server).
// Answers the app's endpoints from the data files and in-memory state, plus a plain payment
// page and _control/ endpoints that tests use to steer and inspect it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 12;
    private static final Pattern USER = Pattern.compile("user/([^/]+)");
    private static final Pattern PAY = Pattern.compile("pay/(\\d+)(?:/(error|success)\\.html)?");
    private static final String[] STATUS_TEXT = {"Paid", "Waiting for payment", "Payment failed"};

    /** An answer; next is the X-Next header of the payment pages. */
    private record Reply(int status, String type, byte[] body, String next) {}

    /** Thrown by a handler to answer {"message": ...} with the given status. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Data data;
    private final Store store;

    private StubServer(int port) throws IOException {
        Path dir = Path.of(System.getProperty("stub.data", "stubs/data"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        data = new Data(dir, base);
        store = new Store(dir);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        System.out.println("[stub] listening on " + base + " (data " + dir.toAbsolutePath() + ")");
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("[stub] " + method + " " + ex.getRequestURI());
            Reply r;
            synchronized (store) {
                try {
                    r = route(method, path, ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders());
                } catch (Fail f) {
                    r = message(f.status, f.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r = message(500, "Stub error: " + e);
                }
            }
            if (r.next != null) ex.getResponseHeaders().set("X-Next", r.next);
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            ex.getResponseBody().write(r.body);
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, String query, String body, Headers headers) {
        String token = headers.getFirst("x-access-token");
        if (path.startsWith("_control/")) return control(method, path.substring(9), query, body);
        store.record(method, path, token, body);
        int failStatus = store.takeFailure(path);
        String failPage = store.failurePages.get(path);
        if (failStatus != 0 && failPage != null)
            return new Reply(failStatus, "text/html; charset=utf-8", failPage.getBytes(StandardCharsets.UTF_8), null);
        if (failStatus != 0) return message(failStatus, "Failure injected for " + path + ".");

        switch (method + " " + path) {
            case "GET intro": {
                String sub = headers.getFirst("sub_version");
                boolean force;
                try {
                    force = sub == null || Integer.parseInt(sub.trim()) < store.minSubVersion;
                } catch (NumberFormatException e) {
                    force = true;
                }
                JsonObject o = new JsonObject();
                o.addProperty("needToAuth", store.requireLogin);
                o.addProperty("forceToLogin", force);
                return json(200, o);
            }
            case "POST register":
                return tokenReply(store.newToken(store.newUser()));
            case "POST login": {
                String phone = string(parse(body), "phone");
                if (!phone.matches("\\d{10,12}")) throw new Fail(400, "The phone number is not valid.");
                System.out.println("[stub] login code for " + phone + ": " + store.newCode(phone));
                return json(200, new JsonObject());
            }
            case "POST login/confirm": {
                JsonObject req = parse(body);
                String newToken = store.confirm(string(req, "phone"), string(req, "code"));
                if (newToken == null) throw new Fail(400, "The confirmation code is wrong.");
                return tokenReply(newToken);
            }
            case "GET list":
                return json(200, wrap("tabs", data.tabs));
            case "POST user/posts":
                return posts(parse(body));
            case "GET page/checkout":
                return json(200, wrap("components", data.components));
            case "POST request": {
                String userId = user(token);
                JsonObject req = parse(body);
                int packageId = integer(req, "packageId");
                String serviceType = string(req, "serviceType"), region = string(req, "region");
                Data.Found found = data.findPackage(packageId, serviceType, region);
                if (found == null)
                    throw new Fail(400, "Package " + packageId + " is not offered for " + serviceType + " in " + region + ".");
                return order(userId, found, string(req, "link"));
            }
            case "POST order/submit": {
                String userId = user(token);
                JsonObject req = parse(body);
                if (string(req, "link").isBlank()) throw new Fail(400, "The link is empty.");
                int packageId = integer(req, "packageId");
                Data.Found found = data.findPackage(packageId, null, null);
                if (found == null) throw new Fail(400, "Package " + packageId + " does not exist.");
                return order(userId, found, string(req, "link"));
            }
            case "GET order/list": {
                String userId = user(token);
                JsonArray list = new JsonArray();
                for (int i = store.orders.size() - 1; i >= 0; i--) {
                    Store.Order o = store.orders.get(i);
                    if (!o.userId.equals(userId)) continue;
                    boolean waiting = o.status == 1;
                    JsonObject item = new JsonObject();
                    item.addProperty("orderId", String.valueOf(o.id));
                    item.addProperty("title", o.title);
                    item.addProperty("icon", o.icon);
                    item.addProperty("buttonText", waiting ? "Pay" : "Track");
                    String track = o.link.startsWith("http") ? o.link : "https://instagram.com/" + o.link.trim();
                    item.addProperty("buttonLink", waiting ? payUrl(o) : track);
                    item.addProperty("status", o.status);
                    item.addProperty("statusText", STATUS_TEXT[o.status]);
                    item.addProperty("price", o.price);
                    list.add(item);
                }
                return json(200, wrap("orderList", list));
            }
            case "GET question/list":
                return json(200, wrap("questionList", data.questions));
        }

        if (method.equals("GET")) {
            Matcher m = USER.matcher(path);
            if (m.matches()) return userInfo(m.group(1));
            if (path.startsWith("static/") && path.endsWith(".png"))
                return new Reply(200, "image/png", data.placeholder, null);
            m = PAY.matcher(path);
            if (m.matches()) return payPage(Integer.parseInt(m.group(1)), m.group(2));
        }
        throw new Fail(404, "No such endpoint: " + method + " /" + path);
    }

    private Reply control(String method, String path, String query, String body) {
        switch (method + " " + path) {
            case "POST reset":
                store.reset();
                return json(200, new JsonObject());
            case "GET code": {
                String phone = "";
                for (String pair : query == null ? new String[0] : query.split("&"))
                    if (pair.startsWith("phone=")) phone = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                String code = store.lastCodes.get(phone);
                if (code == null) throw new Fail(404, "No code was made for " + phone + ".");
                JsonObject o = new JsonObject();
                o.addProperty("code", code);
                return json(200, o);
            }
            case "POST settings": {
                JsonObject req = parse(body);
                if (req.has("requireLogin")) store.requireLogin = req.get("requireLogin").getAsBoolean();
                if (req.has("minSubVersion")) store.minSubVersion = req.get("minSubVersion").getAsInt();
                JsonObject o = new JsonObject();
                o.addProperty("requireLogin", store.requireLogin);
                o.addProperty("minSubVersion", store.minSubVersion);
                return json(200, o);
            }
            case "POST fail": {
                JsonObject req = parse(body);
                int times = req.has("times") ? req.get("times").getAsInt() : 1;
                int status = req.has("status") ? req.get("status").getAsInt() : 500;
                String failPath = string(req, "path").replaceFirst("^/+", "");
                store.failures.put(failPath, new int[]{times, status});
                if (req.has("page")) store.failurePages.put(failPath, string(req, "page"));
                else store.failurePages.remove(failPath);
                return json(200, new JsonObject());
            }
            case "GET requests":
                return json(200, store.requests);
        }
        if (method.equals("POST") && path.matches("pay/\\d+")) {
            Store.Order o = store.order(Integer.parseInt(path.substring(4)));
            if (o == null) throw new Fail(404, "Order " + path.substring(4) + " was not found.");
            o.status = 0;
            JsonObject r = new JsonObject();
            r.addProperty("orderId", String.valueOf(o.id));
            r.addProperty("status", o.status);
            return json(200, r);
        }
        throw new Fail(404, "No such control endpoint: " + method + " /_control/" + path);
    }

    private Reply userInfo(String username) {
        JsonObject a = data.account(username);
        if (a == null) throw new Fail(404, "User " + username + " was not found.");
        JsonObject o = new JsonObject();
        o.addProperty("isPrivate", a.get("isPrivate").getAsBoolean());
        o.addProperty("avatar", a.get("avatar").getAsString());
        o.addProperty("follower", a.get("follower").getAsLong());
        o.addProperty("userId", a.get("userId").getAsString());
        o.addProperty("username", a.get("username").getAsString());
        return json(200, o);
    }

    private Reply posts(JsonObject req) {
        String userId = string(req, "userId"), pageToken = string(req, "pageToken");
        JsonObject account = data.accountById(userId);
        if (account == null) throw new Fail(404, "User " + userId + " was not found.");
        if (account.get("isPrivate").getAsBoolean())
            throw new Fail(403, "Account " + account.get("username").getAsString() + " is private.");
        List<JsonObject> all = data.posts(account, string(req, "mediaType"));
        int from;
        try {
            from = pageToken.isEmpty() ? 0 : Integer.parseInt(pageToken);
        } catch (NumberFormatException e) {
            from = -1;
        }
        if (from < 0 || from > all.size()) throw new Fail(400, "Unknown page token " + pageToken + ".");
        int to = Math.min(from + PAGE_SIZE, all.size());
        JsonArray page = new JsonArray();
        all.subList(from, to).forEach(page::add);
        JsonObject o = new JsonObject();
        o.addProperty("hasNextPage", to < all.size());
        o.add("posts", page);
        o.addProperty("pageToken", to < all.size() ? String.valueOf(to) : "");
        return json(200, o);
    }

    private Reply order(String userId, Data.Found found, String link) {
        if (link.isBlank()) throw new Fail(400, "The link is empty.");
        JsonObject account = data.accountOfLink(link);
        if (account != null && account.get("isPrivate").getAsBoolean())
            throw new Fail(403, "Account " + account.get("username").getAsString() + " is private. Make it public and order again.");
        Store.Order o = store.addOrder(userId, found, link);
        JsonObject r = new JsonObject();
        r.addProperty("url", payUrl(o));
        r.addProperty("message", "Order " + o.id + " registered.");
        return json(200, r);
    }

    /** The plain payment stand-in: the page of an order, and its error/success end pages. */
    private Reply payPage(int id, String end) {
        Store.Order o = store.order(id);
        if (o == null) throw new Fail(404, "Order " + id + " was not found.");
        if (end == null) {
            String next = payUrl(o) + (o.status == 0 ? "/success.html" : "/error.html");
            return html("<h1>Order " + id + "</h1><p>" + o.title + ": " + o.price + " EUR</p>"
                    + "<a id=\"next\" href=\"" + next + "\">Continue</a>", next);
        }
        if (end.equals("error") && o.status != 0) o.status = 2;
        return html("<h1>Order " + id + "</h1><p id=\"status\">" + STATUS_TEXT[o.status] + "</p>", null);
    }

    private String user(String token) {
        String userId = token == null ? null : store.userOfToken.get(token);
        if (userId == null) throw new Fail(401, "Please log in first.");
        return userId;
    }

    private String payUrl(Store.Order o) {
        return base + "pay/" + o.id;
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new Fail(400, "The request body is not a JSON object.");
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int integer(JsonObject o, String key) {
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            throw new Fail(400, key + " must be a number.");
        }
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static Reply tokenReply(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return json(200, o);
    }

    private static Reply message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return json(status, o);
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply html(String inner, String next) {
        String page = "<!doctype html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>"
                + inner + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), next);
    }
}

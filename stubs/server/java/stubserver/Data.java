// Stand-in for the app's API server, used for local runs and tests (not the real server).
// This part holds the read-only data loaded from the data dir: catalogue, accounts and their
// generated posts, checkout form, questions and the placeholder image.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Data {
    /** A post link as the app builds it: https://instagram.com/p/<code> or /tv/<code>. */
    private static final Pattern POST_LINK =
            Pattern.compile("https?://(?:www\\.)?instagram\\.com/(?:p|tv)/([^/?#]+)/?(?:[?#].*)?");

    record Found(JsonObject service, JsonObject pack) {}

    final String base;
    final JsonArray tabs;
    final JsonArray components;
    final JsonArray questions;
    final byte[] placeholder;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();

    Data(Path dir, String base) throws IOException {
        this.base = base;
        tabs = read(dir, "catalogue.json", base).getAsJsonArray("tabs");
        components = read(dir, "checkout.json", base).getAsJsonArray("components");
        questions = read(dir, "questions.json", base).getAsJsonArray("questionList");
        for (JsonElement e : read(dir, "accounts.json", base).getAsJsonArray("accounts"))
            accounts.put(e.getAsJsonObject().get("username").getAsString(), e.getAsJsonObject());
        placeholder = Files.readAllBytes(dir.resolve("placeholder.png"));
    }

    /** Reads a data file; "{base}" in it becomes the server's own base url. */
    static JsonObject read(Path dir, String name, String base) throws IOException {
        String text = Files.readString(dir.resolve(name), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
    }

    /** The package with that id; serviceType and region narrow the search when not null. */
    Found findPackage(int id, String serviceType, String region) {
        for (JsonElement t : tabs) {
            JsonObject tab = t.getAsJsonObject();
            if (region != null && !region.equals(tab.get("region").getAsString())) continue;
            for (JsonElement s : tab.getAsJsonArray("services")) {
                JsonObject service = s.getAsJsonObject();
                if (serviceType != null && !serviceType.equals(service.get("serviceType").getAsString())) continue;
                for (JsonElement p : service.getAsJsonArray("packages"))
                    if (p.getAsJsonObject().get("id").getAsInt() == id) return new Found(service, p.getAsJsonObject());
            }
        }
        return null;
    }

    JsonObject account(String username) {
        return accounts.get(username);
    }

    JsonObject accountById(String userId) {
        for (JsonObject a : accounts.values())
            if (a.get("userId").getAsString().equals(userId)) return a;
        return null;
    }

    /** The account a link names: a username, or a post url whose code is "<username>_p<i>". */
    JsonObject accountOfLink(String link) {
        String name = link.trim();
        Matcher m = POST_LINK.matcher(name);
        if (m.matches()) {
            String code = m.group(1);
            int cut = code.lastIndexOf("_p");
            name = cut < 0 ? code : code.substring(0, cut);
        }
        return accounts.get(name);
    }

    /** The account's posts, newest (1) first; the "views" service only sees videos. */
    List<JsonObject> posts(JsonObject account, String mediaType) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 1; i <= account.get("postCount").getAsInt(); i++) {
            JsonObject post = post(account.get("username").getAsString(), i);
            if (!"views".equals(mediaType) || post.get("media_type").getAsString().equals("video")) list.add(post);
        }
        return list;
    }

    /** Post i of a user, computed from the name and index alone so every run gives the same posts. */
    private JsonObject post(String user, int i) {
        String code = user + "_p" + i;
        String type = i % 3 == 0 ? "video" : i % 3 == 1 ? "image" : "slider";
        int seed = Math.abs((user.hashCode() * 31 + i * 7919) % 1000);
        JsonObject post = new JsonObject();
        post.addProperty("media_type", type);
        post.addProperty("short_code", code);
        post.addProperty("preview", base + "static/post_" + code + ".png");
        post.addProperty("likes", String.valueOf(seed * 7 + 20));
        if (type.equals("video")) {
            post.addProperty("views", String.valueOf(seed * 40 + 300));
            post.addProperty("is_ig_tv", i % 6 == 0);
        }
        return post;
    }
}

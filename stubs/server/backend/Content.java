package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static backend.StubServer.*;

/** Messages, channels, articles with their share counts and reading times, and the web pages. */
final class Content {
    private Content() {}

    static void register(StubServer s) {
        Map<String, List<JsonObject>> messages = new HashMap<>();
        long time = now();
        for (Map.Entry<String, JsonElement> type : s.seed.getAsJsonObject("messages").entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : type.getValue().getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("add_time", time -= 5 * 3600);
                rows.add(row);
            }
            messages.put(type.getKey(), rows);
        }
        Action messageList = c -> page(messages.getOrDefault(c.get("type"), List.of()), c.getInt("page", 1));
        s.route("message/list", true, messageList);
        s.route("message/notify", true, messageList);
        s.route("article/channels", false, c -> ok(s.seed.get("channels")));
        s.route("article/list", false, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (c.get("catid").equals("0") || c.get("catid").equals(a.get("catid").getAsString())) rows.add(article(s, a));
            }
            return page(rows, c.getInt("page", 1));
        });
        s.route("article/data", true, c -> {
            if (find(s, "articles", c.get("id")) == null) return fail(201060, "文章不存在");
            String rid = Long.toHexString(s.random.nextLong());
            s.readIssued.put(rid, System.currentTimeMillis());
            return ok(row("share_num", s.shareCounts.getOrDefault(c.get("id"), 0), "rid", rid));
        });
        s.route("article/time", true, c -> {
            Long issued = s.readIssued.get(c.get("rid"));
            if (issued == null) return fail(201061, "阅读记录不存在");
            s.readMillis.put(c.get("rid"), System.currentTimeMillis() - issued);
            return ok(new JsonObject());
        });
        s.route("article/share", false, c -> {
            if (find(s, "articles", c.get("id")) == null) return fail(201060, "文章不存在");
            if (!List.of("1", "2", "4", "5").contains(c.get("type"))) return fail(201062, "分享平台无效");
            s.shareCounts.merge(c.get("id"), 1, Integer::sum);
            return ok(new JsonObject());
        });
    }

    static JsonObject find(StubServer s, String list, String id) {
        for (JsonElement e : s.seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject article(StubServer s, JsonObject a) {
        String id = a.get("id").getAsString();
        return row("id", id, "catid", a.get("catid").getAsString(), "title", a.get("title").getAsString(),
                "url", s.baseUrl() + "/article/" + id, "thumb", s.baseUrl() + "/img/article" + id + ".png",
                "description", a.get("description").getAsString(), "article_type", 0, "item_type", 0,
                "special_id", "", "ad_id", 0, "ad_label", "", "share_num", s.shareCounts.getOrDefault(id, 0));
    }

    /** The small HTML pages: /article/<id>, /task/<id> and /share?uid=<id>; null when unknown. */
    static String webPage(StubServer s, String path, Map<String, String> query) {
        String[] parts = path.split("/");
        if (path.equals("share")) {
            String uid = query.getOrDefault("uid", "").replaceAll("\\D", "");
            return html("邀请好友", "<p>好友 " + uid + " 邀请您一起分享赚钱，注册时填写邀请人 " + uid + "。</p>");
        }
        String list = Map.of("article", "articles", "task", "tasks").get(parts[0]);
        JsonObject item = parts.length == 2 && list != null ? find(s, list, parts[1]) : null;
        if (item == null) return null;
        if (parts[0].equals("task")) item = item.getAsJsonObject("share");
        return html(item.get("title").getAsString(), "<img src=\"" + s.baseUrl() + "/img/page.png\"><p>"
                + item.get("description").getAsString() + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import static backend.StubServer.*;

/** Red packets, high-price tasks and their rewards, income and withdrawal lists, withdrawals. */
final class Money {
    private Money() {}

    static void register(StubServer s) {
        s.route("task/red_packet", true, c -> packet(s, c.user));
        s.route("task/list", true, c -> tasks(s, c.user));
        s.route("task/back", true, c -> backTask(s, c));
        s.route("money/income", true, c -> {
            List<JsonObject> rows = switch (c.get("type")) {
                case "person" -> c.user.income;
                case "invite" -> c.user.invites;
                default -> List.of();
            };
            return page(rows, c.getInt("page", 1));
        });
        s.route("money/cash_list", true, c -> page(c.user.cash, c.getInt("page", 1)));
        s.route("money/cash", true, Money::alipay);
        s.route("money/phone_cash", true, c -> PHONE.matcher(c.get("phone")).matches()
                ? withdraw(c, c.get("phone")) : fail(201003, "不支持该手机号"));
    }

    private static JsonObject packet(StubServer s, User user) {
        JsonElement count = s.seed.getAsJsonObject("config").get("47");
        int limit = count == null ? 4 : count.getAsInt();
        String today = LocalDate.now().toString();
        if (!today.equals(user.packetDay)) {
            user.packetDay = today;
            user.packetsToday = 0;
        }
        if (user.packetsToday >= limit) return fail(201030, "每天最多领取" + limit + "个红包，今天的红包已经领完了，明天再来吧");
        user.packetsToday++;
        long cents = 10 + s.random.nextInt(91);
        user.addIncome("红包奖励", cents, false);
        return ok(row("money", cents / 100.0, "message", "恭喜您获得<font color=\"#ff4a4a\">" + yuan(cents) + "</font>元红包"));
    }

    private static JsonObject tasks(StubServer s, User user) {
        JsonArray items = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            for (JsonElement p : task.getAsJsonArray("share_list")) {
                String key = task.get("id").getAsString() + ":" + p.getAsJsonObject().get("id").getAsString();
                p.getAsJsonObject().addProperty("status", user.sharedTasks.contains(key) ? 1 : 0);
            }
            items.add(task);
        }
        if (items.isEmpty()) return fail(200001, "暂无任务");
        JsonObject reply = ok(items);
        reply.addProperty("notice", s.seed.get("task_notice").getAsString());
        return reply;
    }

    /** Credits a task's reward for one platform once; score is the reward in cents. */
    private static JsonObject backTask(StubServer s, Call c) {
        JsonObject task = Content.find(s, "tasks", c.get("task_id")), platform = null;
        for (JsonElement p : task == null ? new JsonArray() : task.getAsJsonArray("share_list")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(c.get("type"))) platform = p.getAsJsonObject();
        }
        if (platform == null) return fail(201051, "任务不存在");
        if (!c.user.sharedTasks.add(c.get("task_id") + ":" + c.get("type"))) return fail(201050, "该任务已经分享过了");
        long cents = Math.max(0, cents(platform.get("money").getAsString()));
        if (cents > 0) c.user.addIncome("任务奖励 " + task.getAsJsonObject("share").get("title").getAsString(), cents, false);
        JsonObject reply = ok(new JsonObject());
        reply.addProperty("score", cents);
        return reply;
    }

    private static JsonObject alipay(Call c) {
        String name = c.get("name"), account = c.get("account");
        if (name.isEmpty()) return fail(201016, "收款人姓名不能为空");
        if (!name.matches("\\p{IsHan}+")) return fail(201017, "收款人姓名必须是中文");
        int length = name.codePointCount(0, name.length());
        if (length < 2 || length > 10) return fail(201018, "收款人姓名应为2到10个字");
        if (account.isEmpty()) return fail(201019, "支付宝账号不能为空");
        return withdraw(c, account);
    }

    private static JsonObject withdraw(Call c, String account) {
        long cents = cents(c.get("money"));
        if (cents < 0) return fail(201020, "提现金额无效");
        if (cents > c.user.money) return fail(201022, "余额不足");
        c.user.money -= cents;
        c.user.cash.add(0, row("money", yuan(cents), "account", account, "status", "审核中", "add_time", now()));
        return ok(new JsonObject());
    }
}

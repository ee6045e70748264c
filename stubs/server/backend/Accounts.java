package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.StubServer.*;

/** Accounts (SMS codes, register, login, password reset, user info), app config and feedback. */
final class Accounts {
    private Accounts() {}

    static void register(StubServer s) {
        for (JsonElement e : s.seed.getAsJsonArray("users")) seedUser(s, e.getAsJsonObject());
        s.route("user/sms", false, c -> sms(s, c));
        s.route("user/register", false, c -> signUp(s, c));
        s.route("user/login", false, c -> {
            User user = s.users.get(c.get("phone"));
            boolean good = user != null && user.password.equals(c.params.get("password"));
            return good ? s.signIn(c, user) : fail(201002, "账号或密码错误");
        });
        s.route("user/reset_password", false, c -> reset(s, c));
        s.route("user/info", true, c -> ok(c.user.json()));
        s.route("app/config", false, c -> ok(s.seed.get("config")));
        s.route("user/feedback", true, c -> feedback(s, c));
    }

    private static User newUser(StubServer s, String phone, String password) {
        User user = new User();
        user.id = String.valueOf(10001 + s.users.size());
        user.phone = phone;
        user.password = password;
        s.users.put(phone, user);
        return user;
    }

    private static void seedUser(StubServer s, JsonObject o) {
        User user = newUser(s, o.get("phone").getAsString(), o.get("password").getAsString());
        user.noticePoint = o.get("notice_point").getAsInt();
        user.notifiPoint = o.get("notifi_point").getAsInt();
        long day = 86400, time = now() - day;
        for (JsonElement e : o.getAsJsonArray("income")) user.income.add(dated(e, time -= day));
        for (JsonElement e : o.getAsJsonArray("invite")) user.invites.add(dated(e, time -= day));
        for (JsonElement e : o.getAsJsonArray("cash")) user.cash.add(dated(e, time -= day));
        for (JsonObject row : user.income) user.total += cents(row.get("money").getAsString());
        for (JsonObject row : user.invites) user.invite += cents(row.get("money").getAsString());
        user.total += user.invite;
        user.money = user.total;
        for (JsonObject row : user.cash) user.money -= cents(row.get("money").getAsString());
    }

    private static JsonObject dated(JsonElement row, long time) {
        JsonObject copy = row.getAsJsonObject().deepCopy();
        copy.addProperty("add_time", time);
        return copy;
    }

    private static JsonObject sms(StubServer s, Call c) {
        String phone = c.get("phone");
        if (!PHONE.matcher(phone).matches()) return fail(201003, "手机号格式不正确");
        boolean known = s.users.containsKey(phone);
        if ("register".equals(c.get("type")) && known) return fail(201004, "该手机号已注册");
        if ("changepass".equals(c.get("type")) && !known) return fail(201005, "该手机号未注册");
        String code = String.format("%06d", s.random.nextInt(1_000_000));
        s.smsCodes.put(phone, code);
        // The code is only printed to standard output, where a real SMS endpoint would text it to
        // the phone; signUp and reset then compare against it.
        System.out.println("[stub] sms code for " + phone + ": " + code);
        return ok(new JsonObject());
    }

    /** Checks the SMS code and the new password; null when both are fine. */
    private static JsonObject checkCode(StubServer s, Call c) {
        String code = s.smsCodes.get(c.get("phone"));
        if (code == null || !code.equals(c.get("code"))) return fail(201006, "验证码错误");
        if (c.params.getOrDefault("password", "").length() < 6) return fail(201007, "密码至少6位");
        s.smsCodes.remove(c.get("phone"));
        return null;
    }

    private static JsonObject signUp(StubServer s, Call c) {
        String phone = c.get("phone");
        if (!PHONE.matcher(phone).matches()) return fail(201003, "手机号格式不正确");
        if (s.users.containsKey(phone)) return fail(201004, "该手机号已注册");
        JsonObject error = checkCode(s, c);
        if (error != null) return error;
        User user = newUser(s, phone, c.params.get("password"));
        String recommend = c.get("recommend");
        for (User inviter : s.users.values()) {
            if (inviter != user && !recommend.isEmpty() && (recommend.equals(inviter.id) || recommend.equals(inviter.phone))) {
                inviter.addIncome("邀请好友 " + user.id, cents(s.seed.getAsJsonObject("config").get("20").getAsString()), true);
            }
        }
        return s.signIn(c, user);
    }

    private static JsonObject reset(StubServer s, Call c) {
        User user = s.users.get(c.get("phone"));
        if (user == null) return fail(201005, "该手机号未注册");
        JsonObject error = checkCode(s, c);
        if (error != null) return error;
        user.password = c.params.get("password");
        return s.signIn(c, user);
    }

    private static JsonObject feedback(StubServer s, Call c) {
        String type = c.get("type"), content = c.get("content");
        byte[] file = c.files.get("file");
        if ("picture".equals(type) && file == null) return fail(201041, "请选择图片");
        if (!"picture".equals(type) && content.isEmpty()) return fail(201040, "反馈内容不能为空");
        s.feedbacks.add(new Feedback(c.user.id, type, content, c.fileNames.get("file"), file));
        return ok(new JsonObject());
    }
}

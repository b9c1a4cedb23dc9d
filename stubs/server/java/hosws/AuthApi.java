// Replacement server (a stand-in for the hospital backend that can't be had): token handshake, configuration, version check, login, registration, SMS codes and passwords.
package hosws;

import static hosws.Api.*;

import java.util.*;
import org.json.*;

final class AuthApi {

    static void register(Map<String, Handler> r, State st) {
        r.put("100102", a -> {
            if (!s(a, "authCode").equals("1001002")) return fail("系统认证失败，请稍后重试");
            String token = UUID.randomUUID().toString().replace("-", "");
            st.tokens.add(token);
            return ok(obj("token", token, "timeout", 6 * 3600 * 1000L, "connTime", System.currentTimeMillis()));
        });
        r.put("300101", a -> ok(st.seed.get("sysConfig")));
        r.put("300106", a -> ok(st.seed.get("menu")));
        r.put("100103", a -> ok(obj("terms", st.seed.get("cardTypes"))));
        r.put("100219", a -> ok(st.seed.get("agreement")));
        r.put("100404", a -> ok(st.seed.getJSONObject("texts").get(s(a, "typeFlag").equals("0") ? "0" : "1")));
        r.put("100104", a -> {
            // "update" is "1" when the seed's version is newer than the app's.
            JSONObject cfg = copy(st.seed.getJSONObject("startup"), "version");
            boolean newer = !s(a, "version").isEmpty() && compare(st.seed.getJSONObject("startup").getString("version"), s(a, "version")) > 0;
            return ok(cfg.put("update", newer ? "1" : "0").put("forceUpdate", newer ? cfg.getString("forceUpdate") : "0"));
        });
        r.put("100301", a -> {
            if (!a.has("user")) return BookingApi.queueBoard(st, s(a, "type"));
            State.User u = st.userByPhone(s(a, "user"));
            if (u == null || !st.passwordMatches(u, s(a, "password"))) return fail("用户名或密码错误");
            return ok(obj("psnId", u.psnId, "name", u.name, "mobile", u.phone, "idCard", u.idCard), "登录成功");
        });
        r.put("100202", a -> {
            String phone = s(a, "phone");
            if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
            if (st.userByPhone(phone) != null) return fail("该手机号已注册，请直接登录");
            return ok(obj("captcha", st.sendSms(phone, "1")), "验证码已发送");
        });
        r.put("10021301", a -> {
            if (st.userByPhone(s(a, "user")) == null) return fail("该手机号尚未注册");
            return ok(obj("captcha", st.sendSms(s(a, "user"), "2")), "验证码已发送");
        });
        r.put("100222", a -> st.smsMatches(s(a, "phone"), s(a, "codeType").equals("2") ? "2" : "1", s(a, "verifyCode"))
                ? ok(new JSONObject()) : fail("验证码错误"));
        r.put("100201", a -> {
            String phone = s(a, "phone");
            if (st.userByPhone(phone) != null) return fail("该手机号已注册，请直接登录");
            if (!st.smsMatches(phone, "1", s(a, "verifyCode"))) return fail("验证码错误");
            if (s(a, "password").isEmpty()) return fail("请设置密码");
            State.User u = new State.User();
            u.psnId = String.valueOf(st.nextPsnId++);
            u.phone = phone;
            u.password = s(a, "password").toLowerCase(Locale.US);
            st.users.put(u.psnId, u);
            st.smsCodes.remove(phone + "/1");
            return ok(obj("psnId", u.psnId), "注册成功");
        });
        r.put("100213", a -> {
            State.User u = st.userByPhone(s(a, "user"));
            if (u == null) return fail("该手机号尚未注册");
            if (!st.smsMatches(u.phone, "2", s(a, "verifyCode"))) return fail("验证码错误");
            setPassword(u, s(a, "newPassword"));
            st.smsCodes.remove(u.phone + "/2");
            return ok(new JSONObject(), "密码已重置");
        });
        r.put("100212", user(st, (u, a) -> {
            if (!st.passwordMatches(u, s(a, "oldPassword"))) return fail("原密码错误");
            setPassword(u, s(a, "newPassword"));
            return ok(new JSONObject(), "修改密码成功");
        }));
        r.put("100220", user(st, (u, a) -> {
            String phone = s(a, "phone");
            if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
            if (st.userByPhone(phone) != null) return fail("该手机已经注册了，不能被绑定");
            return ok(obj("captcha", st.sendSms(phone, "3")), "验证码已发送");
        }));
        r.put("100221", user(st, (u, a) -> {
            String phone = s(a, "phone");
            if (!st.passwordMatches(u, s(a, "password"))) return fail("密码错误");
            if (st.userByPhone(phone) != null) return fail("该手机已经注册了，不能被绑定");
            if (!st.smsMatches(phone, "3", s(a, "verifyCode"))) return fail("验证码错误");
            u.phone = phone;
            st.smsCodes.remove(phone + "/3");
            return ok(obj("phone", phone), "手机号更换成功");
        }));
    }

    private static void setPassword(State.User u, String digest) {
        u.password = digest.toLowerCase(Locale.US);
        u.plainPassword = null;
    }

    /** Compares dotted versions by their numeric parts ("1" = "1.0" > "0.9"). */
    static int compare(String x, String y) {
        String[] p = x.split("\\D+"), q = y.split("\\D+");
        for (int i = 0; i < Math.max(p.length, q.length); i++) {
            long m = i < p.length && !p[i].isEmpty() ? Long.parseLong(p[i]) : 0, n = i < q.length && !q[i].isEmpty() ? Long.parseLong(q[i]) : 0;
            if (m != n) return Long.compare(m, n);
        }
        return 0;
    }

    private AuthApi() {}
}

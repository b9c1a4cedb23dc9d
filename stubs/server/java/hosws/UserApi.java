// Replacement server (a stand-in for the hospital backend that can't be had): profile, avatar, cards, related patients, favourite doctors and feedback.
package hosws;

import static hosws.Api.*;

import java.text.SimpleDateFormat;
import java.util.*;
import org.json.*;

/**
 * Registers request handlers into the given map under numeric codes; each reads its arguments with
 * s and works on the shared State, where it changes the profile, avatar images, cards, related
 * patients, favourite doctors and feedback, and returns ok or fail JSON. Most handlers go through
 * user(st, ...), while the 2001xx codes find the account by ID number through byIdCard, and the
 * 200117 delete searches every user's related patients. Listing cards puts the default one first,
 * setting a default clears the flag on the other cards, and deleting the default card gives the
 * flag to the first remaining card. Adding a favourite doctor who is already saved returns the
 * existing collectId.
 */
final class UserApi {

    static void register(Map<String, Handler> r, State st) {
        r.put("100203", user(st, (u, a) -> {
            JSONArray cards = new JSONArray();
            for (State.Card c : u.cards) if (c.isDefault) cards.put(cardJson(c)); // the default card first
            for (State.Card c : u.cards) if (!c.isDefault) cards.put(cardJson(c));
            return ok(obj("psnId", u.psnId, "name", u.name, "idCard", u.idCard, "mobile", u.phone, "picture", u.picture,
                    "userAuthFlag", u.idCard.isEmpty() ? "0" : "1", "cardList", cards));
        }));
        r.put("100204", user(st, (u, a) -> {
            String id = s(a, "idCard").toUpperCase(Locale.US);
            if (s(a, "name").isEmpty()) return fail("请输入真实姓名");
            if (!id.matches("\\d{15}|\\d{17}[0-9X]")) return fail("身份证号码格式不正确");
            for (State.User o : st.users.values()) if (o != u && o.idCard.equals(id)) return fail("该身份证号已被其他账号使用");
            u.name = s(a, "name");
            u.idCard = id;
            return ok(obj("name", u.name, "idCard", u.idCard, "phone", u.phone), "保存成功");
        }));
        r.put("100205", user(st, (u, a) -> {
            byte[] img = Base64.getMimeDecoder().decode(s(a, "img"));
            if (img.length == 0) return fail("图片数据有误");
            String path = "/img/avatar/" + u.psnId + "-" + System.currentTimeMillis() + ".jpg";
            st.images.put(path, img);
            u.picture = st.baseUrl + path;
            return ok(obj("imgUrl", u.picture), "头像上传成功");
        }));
        r.put("100207", user(st, (u, a) -> {
            JSONArray cards = new JSONArray();
            for (State.Card c : u.cards) cards.put(cardJson(c));
            return ok(obj("cardList", cards));
        }));
        r.put("100206", user(st, (u, a) -> {
            String type = s(a, "cardType"), number = s(a, "cardNumber");
            if (st.cardTypeName(type) == null) return fail("请选择卡类型");
            if (!number.matches("[0-9A-Za-z]+")) return fail("卡号格式不正确");
            for (State.Card c : u.cards) if (c.cardNumber.equals(number) && c.cardType.equals(type)) return fail("该卡已添加，请勿重复添加");
            return ok(cardJson(st.addCard(u, type, number)), "新增就诊卡成功");
        }));
        r.put("10020601", user(st, (u, a) -> {
            State.Card card = card(u, s(a, "id"));
            if (card == null) return fail("未找到该卡");
            for (State.Card c : u.cards) c.isDefault = c == card;
            return ok(cardJson(card), "设置成功");
        }));
        r.put("100208", user(st, (u, a) -> {
            State.Card card = card(u, s(a, "id"));
            if (card == null) return fail("未找到该卡");
            u.cards.remove(card);
            if (card.isDefault && !u.cards.isEmpty()) u.cards.get(0).isDefault = true;
            return ok(new JSONObject(), "删除成功");
        }));

        r.put("100216", user(st, (u, a) -> { // an empty data object clears the app's list
            JSONArray list = new JSONArray();
            for (State.Relative p : u.relatives) list.put(relativeJson(p));
            return ok(list.length() == 0 ? new JSONObject() : obj("relevantPatienList", list));
        }));
        r.put("100217", user(st, (u, a) -> addRelative(st, u, s(a, "name"), s(a, "idCard"), s(a, "mobile"), s(a, "cardType"), s(a, "cardNumber"), "")));
        r.put("100218", user(st, (u, a) -> u.relatives.removeIf(p -> ("" + p.patienId).equals(s(a, "patienId")))
                ? ok(new JSONObject(), "删除成功") : fail("未找到该就诊人")));
        // Dormant screens: the same related patients, found through the account holder's ID number.
        r.put("200115", a -> {
            State.User u = byIdCard(st, s(a, "userCode"));
            if (u == null) return fail("请先完善个人信息");
            JSONArray list = new JSONArray();
            for (State.Relative p : u.relatives)
                list.put(obj("patientName", p.name, "patientCard", p.idCard, "patientPhone", p.phone, "patientJzkh", p.cardNumber,
                        "relation", p.relation, "patientId", p.patienId));
            return ok(list);
        });
        r.put("200116", a -> {
            State.User u = byIdCard(st, s(a, "userCode"));
            return u == null ? fail("请先完善个人信息")
                    : addRelative(st, u, s(a, "patientName"), s(a, "patientCard"), s(a, "patientPhone"), "2", s(a, "patientJzkh"), s(a, "relation"));
        });
        r.put("200117", a -> {
            for (State.User u : st.users.values())
                if (u.relatives.removeIf(p -> ("" + p.patienId).equals(s(a, "patientId")))) return ok(new JSONObject(), "删除成功");
            return fail("未找到该就诊人");
        });

        r.put("100601", user(st, (u, a) -> {
            String docId = s(a, "collectContent");
            if (st.doctor(docId) == null) return fail("未找到该医生");
            for (State.Favourite f : u.favourites) if (f.docId.equals(docId)) return ok(obj("collectId", f.collectId), "已收藏");
            State.Favourite f = new State.Favourite();
            f.collectId = st.nextCollectId++;
            f.docId = docId;
            u.favourites.add(f);
            return ok(obj("collectId", f.collectId), "收藏成功");
        }));
        r.put("100602", user(st, (u, a) -> {
            if (u.favourites.isEmpty()) return fail("您还没有收藏过医生");
            JSONArray list = new JSONArray();
            for (State.Favourite f : page(a, u.favourites, u.favourites.size()))
                list.put(HospitalApi.docBrief(st, st.doctor(f.docId)).put("collectId", "" + f.collectId));
            return ok(obj("doctorList", list));
        }));
        r.put("100603", user(st, (u, a) -> u.favourites.removeIf(f -> ("" + f.collectId).equals(s(a, "collectId")))
                ? ok(new JSONObject(), "取消收藏成功") : fail("未找到该收藏")));
        r.put("100604", user(st, (u, a) -> u.favourites.removeIf(f -> f.docId.equals(s(a, "collectContent")))
                ? ok(new JSONObject(), "取消收藏成功") : fail("您未收藏该医生")));

        r.put("101401", a -> {
            if (s(a, "content").isEmpty()) return fail("请输入反馈内容");
            State.Feedback f = new State.Feedback();
            f.psnId = s(a, "psnId");
            f.content = s(a, "content");
            f.time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            st.feedback.add(f);
            return ok(new JSONObject(), "感谢您的反馈");
        });
    }

    static State.Card card(State.User u, String id) {
        for (State.Card c : u.cards) if (("" + c.id).equals(id)) return c;
        return null;
    }

    static JSONObject cardJson(State.Card c) throws Exception {
        return obj("id", c.id, "cardType", c.cardType, "cardTypeName", c.cardTypeName, "cardNumber", c.cardNumber, "defaultFlag", c.isDefault ? "1" : "0");
    }

    static JSONObject relativeJson(State.Relative p) throws Exception {
        return obj("patienId", p.patienId, "name", p.name, "idCard", p.idCard, "phone", p.phone, "cardType", p.cardType, "cardNumber", p.cardNumber);
    }

    static State.User byIdCard(State st, String idCard) {
        for (State.User u : st.users.values()) if (!idCard.isEmpty() && u.idCard.equalsIgnoreCase(idCard)) return u;
        return null;
    }

    private static JSONObject addRelative(State st, State.User u, String name, String idCard, String phone, String cardType, String cardNumber,
            String relation) throws Exception {
        if (name.isEmpty() || idCard.isEmpty()) return fail("请填写完整的就诊人信息");
        State.Relative p = new State.Relative();
        p.patienId = st.nextPatienId++;
        p.name = name;
        p.idCard = idCard;
        p.phone = phone;
        p.cardType = cardType;
        p.cardNumber = cardNumber;
        p.relation = relation;
        u.relatives.add(p);
        return ok(relativeJson(p), "添加成功");
    }

    private UserApi() {}
}

// Replacement server (a stand-in for the hospital backend that can't be had): booking, my registrations, cancelling, payment URL, queue numbers and clinic check-in.
package hosws;

import static hosws.Api.*;

import java.text.SimpleDateFormat;
import java.util.*;
import org.json.*;

final class BookingApi {

    static void register(Map<String, Handler> r, State st) {
        r.put("100710", user(st, (u, a) -> book(st, u, a)));
        r.put("100901", user(st, (u, a) -> {
            List<JSONObject> list = new ArrayList<>();
            for (State.Order o : st.orders.values()) if (o.psnId.equals(u.psnId)) list.add(0, orderJson(o)); // newest first
            return ok(obj("list", new JSONArray(list)));
        }));
        r.put("100903", user(st, (u, a) -> {
            State.Order o = order(st, u, a);
            return o == null ? fail("未找到该挂号记录") : ok(orderJson(o));
        }));
        r.put("100712", user(st, (u, a) -> {
            State.Order o = order(st, u, a);
            if (o == null || !o.active()) return fail("该挂号当前不能退号");
            boolean paid = o.status.startsWith("5");
            o.status = paid ? "31" : "30";
            st.schedules.get(o.schId).taken.remove(o.number);
            return ok(obj("orderId", o.orderId, "orderStatus", o.status), paid ? "退号成功，费用将原路退回" : "退号成功");
        }));
        r.put("100721", user(st, (u, a) -> {
            State.Order o = order(st, u, a);
            if (o == null || !o.status.equals("10")) return fail("该订单当前无需支付");
            return ok(obj("payforUrl", st.baseUrl + "/pay/", "cloudUrl", st.baseUrl + "/pay/notify", "orderId", o.orderId));
        }));
        r.put("100801", user(st, (u, a) -> {
            JSONArray list = new JSONArray();
            for (State.Order o : today(st, u.psnId, ""))
                list.put(obj("curNo", st.schedules.get(o.schId).curNo, "no", o.number, "hosName", o.hosName, "deptName", o.deptName,
                        "docName", o.docName, "visitDate", o.date, "ampm", o.ampm, "doctime", o.startTime, "timedesc", timeDesc(o), "hosId", o.hosId));
            return ok(obj("list", list));
        }));
        r.put("100302", a -> {
            JSONArray list = new JSONArray();
            for (State.User u : st.users.values())
                if (!u.idCard.isEmpty() && u.idCard.equalsIgnoreCase(s(a, "patId")))
                    for (State.Order o : today(st, u.psnId, ""))
                        list.put(obj("ampm", o.ampm, "curno", st.schedules.get(o.schId).curNo, "deptname", o.deptName, "docname", o.docName,
                                "no", o.number, "doctime", o.startTime, "timedesc", timeDesc(o)));
            return ok(obj("list", list));
        });
        r.put("101301", user(st, (u, a) -> {
            JSONArray list = new JSONArray();
            for (State.Order o : today(st, u.psnId, s(a, "hosId")))
                list.put(obj("visitId", o.orderId, "deptName", o.deptName, "docName", o.docName, "reportFlag", o.checkedIn ? "1" : "0",
                        "queueNum", ahead(st, o)));
            return ok(obj("list", list));
        }));
        r.put("101302", user(st, (u, a) -> { // the hard-coded hosId is ignored; the visit is the order
            State.Order o = st.orders.get(s(a, "visitId"));
            if (o == null || !o.psnId.equals(u.psnId) || !o.active() || !o.date.equals(State.day(0)))
                return ok(obj("result", "1", "resultMessage", "未找到今日的就诊记录"));
            if (o.checkedIn) return ok(obj("result", "1", "resultMessage", "您已报到，请勿重复报到"));
            o.checkedIn = true;
            return ok(obj("result", "0", "resultMessage", "报到成功", "queueNum", ahead(st, o)));
        }));
    }

    /** 100710: takes the first free number of the schedule, or of the chosen time slot when "startTime" is sent to a hospital that shares time ("timeSharingType" not "1"). */
    private static JSONObject book(State st, State.User u, JSONObject a) throws Exception {
        State.Schedule s = st.schedules.get(s(a, "schId"));
        if (s == null) return fail("未找到该排班，请重新选择");
        if (s.stopped) return fail("该医生已停诊");
        if (s.date.compareTo(State.day(0)) < 0) return fail("该排班已过期");
        for (State.Order o : st.orders.values())
            if (o.active() && o.psnId.equals(u.psnId) && o.schId.equals(s.schId)) return fail("您已预约过该排班，请勿重复挂号");
        String start = st.hospital(s.hosId).optString("timeSharingType").equals("1") ? "" : s(a, "startTime").replaceAll("[^0-9:]", ""); // "上午08:30" or "08:30"
        State.Slot slot = null;
        for (State.Slot x : s.slots) if (start.isEmpty() ? slot == null && s.firstFree(x) > 0 : x.startTime.equals(start)) slot = x;
        if (slot == null) return fail(start.isEmpty() ? "该排班号源已约满" : "所选时段不存在，请重新选择");
        if (s.firstFree(slot) < 0) return fail("该时段的号已被预约，请选择其他时段");
        State.Order o = new State.Order();
        o.number = s.firstFree(slot);
        s.taken.add(o.number);
        o.orderId = String.valueOf(st.nextOrderId++);
        o.psnId = u.psnId;
        o.hosId = s.hosId;
        o.hosName = st.hospital(s.hosId).getString("hosName");
        o.deptId = s.deptId;
        o.deptName = st.dept(s.deptId).getString("deptName");
        o.docId = s.docId;
        o.docName = st.doctor(s.docId).getString("docName");
        o.schId = s.schId;
        o.date = s.date;
        o.ampm = s.ampm;
        o.categor = s.categor;
        o.startTime = slot.startTime;
        o.endTime = slot.endTime;
        double fee = Double.parseDouble(s.regFee) + (s.fee.isEmpty() ? 0 : Double.parseDouble(s.fee));
        o.fee = String.format(Locale.US, "%.2f", fee);
        o.status = fee > 0 ? "10" : "0";
        o.registerType = s(a, "resType").isEmpty() ? "1" : s(a, "resType");
        o.createTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        o.cardNumber = s(a, "cardNumber");
        o.cardTypeName = o.cardNumber.isEmpty() || st.cardTypeName(s(a, "cardType")) == null ? "" : st.cardTypeName(s(a, "cardType"));
        o.name = s(a, "name").isEmpty() ? u.name : s(a, "name");
        o.idCard = s(a, "idCard").isEmpty() ? u.idCard : s(a, "idCard");
        o.phone = s(a, "phone").isEmpty() ? u.phone : s(a, "phone");
        o.takeCode = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        st.orders.put(o.orderId, o);
        return ok(obj("orderId", o.orderId, "numNo", o.number, "takeCode", o.takeCode, "orderStatus", o.status), "挂号成功");
    }

    static State.Order order(State st, State.User u, JSONObject a) {
        State.Order o = st.orders.get(s(a, "orderId"));
        return o != null && o.psnId.equals(u.psnId) ? o : null;
    }

    static JSONObject orderJson(State.Order o) throws Exception {
        return obj("orderId", o.orderId, "hosId", o.hosId, "hosName", o.hosName, "deptId", o.deptId, "deptName", o.deptName, "docId", o.docId,
                "docName", o.docName, "schId", o.schId, "registerType", o.registerType, "appointmentDate", o.date, "ampm", o.ampm,
                "categor", o.categor, "appointmentNumber", o.number, "appointmentTime", timeDesc(o), "orderStatus", o.status, "fee", o.fee,
                "createTime", o.createTime, "medicalCard", o.cardNumber, "medicalCardType", o.cardTypeName, "idCard", o.idCard,
                "name", o.name, "phone", o.phone, "takeCode", o.takeCode);
    }

    static String timeDesc(State.Order o) { return o.startTime + "-" + o.endTime; }

    /** The user's active registrations for today (of one hospital when hosId is given). */
    static List<State.Order> today(State st, String psnId, String hosId) {
        List<State.Order> r = new ArrayList<>();
        for (State.Order o : st.orders.values())
            if (o.psnId.equals(psnId) && o.active() && o.date.equals(State.day(0)) && (hosId.isEmpty() || o.hosId.equals(hosId))) r.add(o);
        return r;
    }

    /** People ahead: numbers taken in the same schedule after the one being called and before mine. */
    static int ahead(State st, State.Order o) {
        State.Schedule s = st.schedules.get(o.schId);
        int n = 0;
        for (int t : s.taken) if (t > s.curNo && t < o.number) n++;
        return n;
    }

    /** 100301 without user/password: today's schedules that have patients ("2" the expert clinics, any other type the ordinary ones). */
    static JSONObject queueBoard(State st, String type) throws Exception {
        JSONArray list = new JSONArray();
        for (State.Schedule s : st.schedules.values())
            if (s.date.equals(State.day(0)) && !s.taken.isEmpty() && type.equals("2") == s.categor.equals("2"))
                list.put(obj("curno", s.curNo, "deptname", st.dept(s.deptId).get("deptName"), "docname", st.doctor(s.docId).get("docName"),
                        "doctime", s.ampm.equals("1") ? "上午" : "下午", "timedesc", s.slots.get(0).startTime + "-" + s.slots.get(s.slots.size() - 1).endTime));
        return ok(obj("list", list));
    }

    private BookingApi() {}
}

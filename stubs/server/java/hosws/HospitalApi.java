// Replacement server (a stand-in for the hospital backend that can't be had): areas, hospitals, floors, departments, doctors, search, news and booking notice.
package hosws;

import static hosws.Api.*;

import java.util.*;
import org.json.*;

final class HospitalApi {

    static void register(Map<String, Handler> r, State st) {
        r.put("300102", a -> ok(obj("list", st.seed.get("areas"))));
        r.put("300105", a -> {
            List<JSONObject> hs = hospitals(st, s(a, "divisionCode"), s(a, "searchStr"));
            JSONArray list = new JSONArray();
            for (JSONObject h : page(a, hs, 20)) list.put(hosBrief(h));
            return ok(obj("rowCount", hs.size(), "hosList", list));
        });
        r.put("300103", a -> {
            Set<String> found = new LinkedHashSet<>();
            if (!s(a, "searchStr").isEmpty()) {
                for (JSONObject h : hospitals(st, s(a, "divisionCode"), s(a, "searchStr"))) found.add(h.getString("hosName"));
                for (JSONObject d : doctors(st, s(a, "divisionCode"), s(a, "searchStr"))) found.add(d.getString("docName"));
            }
            JSONArray list = new JSONArray();
            for (String f : found) list.put(obj("result", f));
            return ok(list);
        });
        r.put("300104", a -> search(st, a));
        r.put("100501", a -> {
            JSONObject h = st.hospital(s(a, "hosId"));
            return h == null ? fail("未找到该医院") : ok(copy(h, "depts", "floors", "perSlot", "divisionCode"));
        });
        r.put("100502", a -> {
            JSONObject h = st.hospital(s(a, "hosId"));
            return h == null ? fail("未找到该医院") : ok(obj("floorList", h.get("floors")));
        });
        r.put("100505", a -> {
            JSONObject h = st.hospital(s(a, "hosId"));
            if (h == null) return fail("未找到该医院");
            JSONArray dataList = new JSONArray(), departList = new JSONArray();
            for (JSONObject g : State.list(h, "depts")) {
                JSONArray depts = new JSONArray();
                for (JSONObject d : State.list(g, "deptlist")) depts.put(copy(d).put("gbDeptCode", d.get("deptId")));
                dataList.put(obj("deptName", g.get("deptName"), "deptlist", depts));
                departList.put(obj("deptName", g.get("deptName"), "depart", depts));
            }
            return ok(obj("dataList", dataList, "departList", departList));
        });
        r.put("100503", a -> {
            JSONArray list = new JSONArray();
            for (JSONObject d : State.list(st.seed, "doctors"))
                if (d.getString("deptId").equals(s(a, "deptId"))) list.put(docBrief(st, d));
            return list.length() == 0 ? ok(null) : ok(obj("docList", list));
        });
        r.put("100507", a -> {
            JSONObject d = st.doctor(s(a, "docId"));
            if (d == null) return fail("未找到该医生");
            State.User u = st.user(s(a, "psnId"));
            boolean fav = false;
            if (u != null) for (State.Favourite f : u.favourites) fav |= f.docId.equals(d.getString("docId"));
            return ok(docBrief(st, d).put("intro", d.getString("intro")).put("isCollect", fav ? "0" : "1"));
        });
        r.put("100508", a -> {
            JSONArray list = new JSONArray();
            for (JSONObject d : doctors(st, s(a, "divisionCode"), s(a, "searchStr"))) list.put(docBrief(st, d));
            return ok(obj("list", list));
        });
        r.put("100401", a -> {
            JSONArray types = st.seed.getJSONObject("news").optJSONArray(s(a, "typeId"));
            if (types == null) return fail("暂无资讯").put("data", "暂无资讯");
            JSONArray fallback = new JSONArray();
            for (JSONObject t : State.list(st.seed.getJSONObject("news"), s(a, "typeId")))
                fallback.put(obj("typeId", t.get("typeId"), "bulletin", t.get("bulletin")));
            return ok(obj("typeList", types, "bulletinList", fallback));
        });
        r.put("100105", a -> ok(obj("paramCode", s(a, "paramCode"), "paramRange", "", "paramValue",
                st.seed.getString(s(a, "paramCode").equals("HOS_RESERVATION_TYPE") ? "bookingKinds" : "bookingNotice"))));
    }

    /** A division code covers the codes starting with it once its trailing "00" pairs are cut. */
    static boolean inDivision(JSONObject h, String code) {
        while (code.length() > 2 && code.endsWith("00")) code = code.substring(0, code.length() - 2);
        return h.optString("divisionCode").startsWith(code);
    }

    static List<JSONObject> hospitals(State st, String division, String q) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject h : State.list(st.seed, "hospitals"))
            if (inDivision(h, division) && (h.optString("hosName").contains(q) || h.optString("aliasName").contains(q))) r.add(h);
        return r;
    }

    /** Doctors in the division whose name, department or speciality contains q. */
    static List<JSONObject> doctors(State st, String division, String q) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject d : State.list(st.seed, "doctors"))
            if (inDivision(st.hospital(d.getString("hosId")), division) && (d.getString("docName").contains(q)
                    || st.dept(d.getString("deptId")).getString("deptName").contains(q) || d.getString("goodat").contains(q))) r.add(d);
        return r;
    }

    static JSONObject hosBrief(JSONObject h) throws Exception {
        return obj("hosId", h.get("hosId"), "hosName", h.get("hosName"), "aliasName", h.get("aliasName"), "hosLevel", h.get("hosLevel"),
                "hosLevelName", h.get("hosLevelName"), "hosPhoto", h.get("hosPhoto"));
    }

    /** A doctor under every key spelling the callers read. */
    static JSONObject docBrief(State st, JSONObject d) throws Exception {
        JSONObject h = st.hospital(d.getString("hosId"));
        Object good = d.get("goodat"), title = d.get("docTitle");
        return obj("docId", d.get("docId"), "docName", d.get("docName"), "docTitle", title, "docTitleName", title, "title", title,
                "docSex", d.get("docSex"), "docPhoto", st.baseUrl + "/img/doc/" + d.get("docId") + ".png", "goodat", good, "goodAt", good,
                "docGood", good, "categor", d.get("categor"), "deptId", d.get("deptId"), "deptName", st.dept(d.getString("deptId")).get("deptName"),
                "hosId", h.get("hosId"), "hosName", h.get("hosName"), "hosLevel", h.get("hosLevel"));
    }

    /** 300104: type 1 hospitals, 2 doctors, 0 hospitals when a hospital name matches, else doctors. Filter codes are hospital levels or doctor clinic kinds. */
    private static JSONObject search(State st, JSONObject a) throws Exception {
        String q = s(a, "searchStr"), div = s(a, "divisionCode");
        List<JSONObject> hs = hospitals(st, div, q);
        int type = s(a, "type").equals("1") || s(a, "type").equals("2") ? Integer.parseInt(s(a, "type")) : hs.isEmpty() && !q.isEmpty() ? 2 : 1;
        Set<String> codes = new LinkedHashSet<>();
        JSONArray filter = a.optJSONArray("filterStr");
        for (int i = 0; filter != null && i < filter.length(); i++) codes.add(filter.getJSONObject(i).optString("attributeName"));
        boolean byName = codes.remove("sortName");
        codes.remove("");
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject o : type == 1 ? hs : doctors(st, div, q))
            if (codes.isEmpty() || codes.contains(o.optString(type == 1 ? "hosLevel" : "categor"))) kept.add(type == 1 ? hosBrief(o) : docBrief(st, o));
        String nameKey = type == 1 ? "hosName" : "docName";
        if (byName) kept.sort((x, y) -> x.optString(nameKey).compareTo(y.optString(nameKey)));
        JSONObject cfg = st.seed.getJSONObject("searchConfig").getJSONObject(String.valueOf(type));
        return ok(obj("type", type, "list", new JSONArray(kept), "searchList", cfg.get("searchList"), "orderList", cfg.get("orderList")));
    }

    private HospitalApi() {}
}

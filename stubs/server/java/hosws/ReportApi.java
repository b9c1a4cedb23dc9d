// Replacement server (a stand-in for the hospital backend that can't be had): examination and lab reports by card number, and lab result items.
package hosws;

import static hosws.Api.*;

import java.util.*;
import org.json.*;

/**
 * Answers report queries from the seed's reports object, keyed by card number, and returns a fail
 * reply when that card has no reports of the kind asked for.
 */
final class ReportApi {

    static void register(Map<String, Handler> r, State st) {
        r.put("101001", a -> {
            JSONArray list = reports(st, a, "inspect");
            return list == null ? fail("没有查询到相应的报告") : ok(obj("list", list, "rowCount", list.length()));
        });
        r.put("101003", a -> {
            JSONArray src = reports(st, a, "check");
            if (src == null) return fail("没有查询到相应的报告");
            JSONArray list = new JSONArray();
            for (int i = 0; i < src.length(); i++) {
                JSONObject rep = copy(src.getJSONObject(i), "list");
                JSONArray groups = new JSONArray();
                for (JSONObject g : State.list(src.getJSONObject(i), "list")) groups.put(obj("repName", g.get("repName")));
                list.put(rep.put("list", groups));
            }
            return ok(obj("list", list, "rowCount", list.length()));
        });
        r.put("101004", a -> {
            JSONObject cards = st.seed.getJSONObject("reports");
            for (java.util.Iterator<String> it = cards.keys(); it.hasNext(); )
                for (JSONObject rep : State.list(cards.getJSONObject(it.next()), "check"))
                    if (rep.getString("repId").equals(s(a, "repId"))) return ok(rep);
            return fail("没有查询到报告明细");
        });
    }

    /** The seeded reports of one kind for the card number sent as barCode/cardNo; null when there are none. */
    private static JSONArray reports(State st, JSONObject a, String kind) throws Exception {
        String card = s(a, "cardNo").isEmpty() ? s(a, "barCode") : s(a, "cardNo");
        JSONObject byCard = st.seed.getJSONObject("reports").optJSONObject(card);
        JSONArray list = byCard == null ? null : byCard.optJSONArray(kind);
        return list == null || list.length() == 0 ? null : list;
    }

    private ReportApi() {}
}

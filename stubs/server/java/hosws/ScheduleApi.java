// Replacement server (a stand-in for the hospital backend that can't be had): department and doctor schedules and the time slots (number sources) of a schedule.
package hosws;

import static hosws.Api.*;

import java.text.SimpleDateFormat;
import java.util.*;
import org.json.*;

/**
 * Turns the schedules State builds at load into rows for today or the next seven days, selected by
 * department, hospital or doctor. For the weekly rosters it rewrites the weekday and am/pm values.
 * It also lists each schedule's slots with their free count and first free number.
 */
final class ScheduleApi {

    static void register(Map<String, Handler> r, State st) {
        // Current / real-time kinds list today's schedules; future / appointment kinds the next 7 days.
        // The weekly expert rosters (100701 / 100703) read schdate as a weekday "1" Monday … "7" Sunday and ampm as "0" am / "1" pm;
        // the roster's doctor (100702 sent without the booking screens' resType) reads ampm so too.
        for (String f : new String[] {"100703", "100705", "100701", "100716"})
            r.put(f, a -> schedules(st, a, f.equals("100703") || f.equals("100705"), false, f.equals("100701") || f.equals("100703"), false));
        for (String f : new String[] {"100704", "100706", "100702", "100717"})
            r.put(f, a -> schedules(st, a, f.equals("100704") || f.equals("100706"), true, false, f.equals("100702") && s(a, "resType").isEmpty()));
        r.put("100708", a -> {
            State.Schedule s = st.schedules.get(s(a, "schId"));
            if (s == null) return fail("未找到该排班");
            JSONArray list = new JSONArray();
            for (State.Slot slot : s.slots) {
                int free = s.firstFree(slot);
                list.put(obj("disNo", s.remaining(slot), "startTime", (s.ampm.equals("1") ? "上午" : "下午") + slot.startTime,
                        "endTime", slot.endTime, "numId", free < 0 ? "" : free));
            }
            return ok(obj("schId", s.schId, "dataList", list));
        });
    }

    /** Rows of one department's (all the hospital's when no department is sent, or one doctor's) schedules, under every key spelling the screens read. */
    private static JSONObject schedules(State st, JSONObject a, boolean today, boolean ofDoctor, boolean weekly, boolean rosterAmpm) throws Exception {
        if (ofDoctor && st.doctor(s(a, "docId")) == null) return fail("未找到该医生").put("data", obj("curDate", State.day(0)));
        JSONArray rows = new JSONArray();
        for (State.Schedule s : st.schedules.values()) {
            boolean inRange = today ? s.date.equals(State.day(0)) : s.date.compareTo(State.day(0)) > 0 && s.date.compareTo(State.day(7)) <= 0;
            if (!inRange || !(ofDoctor ? s.docId.equals(s(a, "docId")) : s(a, "deptId").isEmpty() ? s.hosId.equals(s(a, "hosId")) : s.deptId.equals(s(a, "deptId")))) continue;
            JSONObject row = HospitalApi.docBrief(st, st.doctor(s.docId));
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(s.date));
            for (String[] kv : new String[][] {{"docname", row.getString("docName")}, {"docid", s.docId}, {"deptid", s.deptId},
                    {"deptname", row.getString("deptName")}, {"schId", s.schId}, {"schid", s.schId}, {"schDate", s.date},
                    {"schdate", weekly ? "" + ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1) : s.date}, {"ampm", weekly || rosterAmpm ? "" + (Integer.parseInt(s.ampm) - 1) : s.ampm},
                    {"pltHosId", s.hosId}, {"pltDocId", s.docId}, {"categor", s.categor}, {"numremain", "" + s.remaining()}, {"numRemain", "" + s.remaining()},
                    {"schState", s.schState()}, {"schstate", s.schState()}, {"regFee", s.regFee}, {"fee", s.fee},
                    {"days", "" + (c.get(Calendar.DAY_OF_WEEK) + 5) % 7}}) // weekday digit, "0" Monday … "6" Sunday
                row.put(kv[0], kv[1]);
            rows.put(row);
        }
        if (ofDoctor) return ok(obj("curDate", State.day(0), "dataList", rows));
        return rows.length() == 0 ? ok(null) : ok(obj("dataList", rows));
    }

    private ScheduleApi() {}
}

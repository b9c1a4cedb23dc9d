// Replacement server (a stand-in for the hospital backend that can't be had): the one in-memory state, loaded from seed.json.
package hosws;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import org.json.*;

/**
 * Holds all server data: the seed JSON with {base} replaced by the base URL, plus mutable users,
 * tokens, SMS codes, schedules, orders, feedback and avatars. Loading expands each doctor's sched
 * day offsets into one Schedule per day and half-day. Each Schedule gets one 30-minute Slot per
 * seeded start time, numbered perSlot wide, so with perSlot 5 the second slot holds 6 to 10. Seed
 * users keep plain passwords, which passwordMatches also accepts as double MD5 hex. Only markPaid
 * locks; the server synchronizes on the instance around handler calls.
 */
public class State {
    public static class User {
        public String psnId, phone, password, plainPassword, name = "", idCard = "", picture = "";
        public final List<Card> cards = new ArrayList<>();
        public final List<Relative> relatives = new ArrayList<>();
        public final List<Favourite> favourites = new ArrayList<>();
    }
    public static class Card { public int id; public String cardType, cardTypeName, cardNumber; public boolean isDefault; }
    public static class Relative { public int patienId; public String name, idCard, phone, cardType, cardNumber, relation; }
    public static class Favourite { public int collectId; public String docId; }
    /** A time period holding the numbers first .. first+count-1 of its schedule. */
    public static class Slot { public String startTime, endTime; public int first, count; }
    public static class Schedule {
        public String schId, hosId, deptId, docId, date, ampm, categor, regFee, fee;
        public boolean stopped;
        public int curNo; // number being called (0 = not started)
        public final List<Slot> slots = new ArrayList<>();
        public final Set<Integer> taken = new TreeSet<>();
        public int remaining() { return slots.size() * slots.get(0).count - taken.size(); }
        public int remaining(Slot s) { int n = 0; for (int i = s.first; i < s.first + s.count; i++) if (!taken.contains(i)) n++; return n; }
        public int firstFree(Slot s) { for (int i = s.first; i < s.first + s.count; i++) if (!taken.contains(i)) return i; return -1; }
        public String schState() { return stopped ? "1" : remaining() > 0 ? "0" : "2"; }
    }
    public static class Order {
        public String orderId, psnId, hosId, hosName, deptId, deptName, docId, docName, schId, date, ampm, categor, fee,
                status, registerType, createTime, startTime, endTime, cardNumber, cardTypeName, name, idCard, phone, takeCode;
        public int number;
        public boolean checkedIn;
        public boolean active() { return status.equals("0") || status.equals("10") || status.startsWith("5"); }
    }
    public static class Feedback { public String psnId, content, time; }

    public final String baseUrl;
    public final JSONObject seed;
    public final Set<String> tokens = new HashSet<>();
    public final Map<String, User> users = new LinkedHashMap<>();          // by psnId
    public final Map<String, String> smsCodes = new LinkedHashMap<>();     // phone + "/" + purpose ("1" register, "2" reset, "3" phone change)
    public final Map<String, Schedule> schedules = new LinkedHashMap<>();  // by schId
    public final Map<String, Order> orders = new LinkedHashMap<>();        // by orderId
    public final List<Feedback> feedback = new ArrayList<>();
    public final Map<String, byte[]> images = new HashMap<>();             // uploaded avatars by URL path
    public String lastSmsCode;
    int nextPsnId = 1001, nextCardId = 1, nextPatienId = 1, nextCollectId = 1, nextOrderId = 1000001;

    State(String baseUrl, String seedPath) throws Exception {
        this.baseUrl = baseUrl;
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8).replace("{base}", baseUrl));
        // -Dhosws.areas=true serves the multi-region configuration: the area home, with a switchable area label
        if (Boolean.getBoolean("hosws.areas")) seed.getJSONObject("sysConfig").put("type", "2").put("showAreaFlag", "0");
        JSONObject times = seed.getJSONObject("slotTimes");
        for (JSONObject d : list(seed, "doctors")) {
            int perSlot = hospital(d.getString("hosId")).getInt("perSlot");
            for (String ampm : new String[] {"1", "2"}) {
                JSONArray days = d.getJSONObject("sched").getJSONArray(ampm);
                for (int i = 0; i < days.length(); i++) {
                    Schedule s = new Schedule();
                    s.date = day(days.getInt(i));
                    s.ampm = ampm;
                    s.docId = d.getString("docId");
                    s.hosId = d.getString("hosId");
                    s.deptId = d.getString("deptId");
                    s.categor = d.getString("categor");
                    s.regFee = d.getString("regFee");
                    s.fee = "";
                    s.schId = "S" + s.docId + "-" + s.date + "-" + ampm;
                    JSONArray t = times.getJSONArray(ampm);
                    for (int k = 0; k < t.length(); k++) {
                        Slot slot = new Slot();
                        slot.startTime = t.getString(k);
                        int m = Integer.parseInt(slot.startTime.substring(0, 2)) * 60 + Integer.parseInt(slot.startTime.substring(3)) + 30;
                        slot.endTime = String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
                        slot.first = k * perSlot + 1;
                        slot.count = perSlot;
                        s.slots.add(slot);
                    }
                    schedules.put(s.schId, s);
                }
            }
        }
        for (JSONObject u : list(seed, "users")) {
            User user = new User();
            user.psnId = u.getString("psnId");
            user.phone = u.getString("phone");
            user.plainPassword = u.getString("password");
            user.name = u.getString("name");
            user.idCard = u.getString("idCard");
            users.put(user.psnId, user);
            for (JSONObject c : list(u, "cards")) addCard(user, c.getString("cardType"), c.getString("cardNumber"));
        }
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) r.add(a.optJSONObject(i));
        return r;
    }

    private JSONObject find(String listKey, String key, String id) {
        for (JSONObject o : list(seed, listKey)) if (o.optString(key).equals(id)) return o;
        return null;
    }
    public JSONObject hospital(String hosId) { return find("hospitals", "hosId", hosId); }
    public JSONObject doctor(String docId) { return find("doctors", "docId", docId); }
    public String cardTypeName(String code) { JSONObject t = find("cardTypes", "code", code); return t == null ? null : t.optString("meaning"); }

    /** The department (deptId, deptName, floor, jpin, qpin) of any hospital. */
    public JSONObject dept(String deptId) {
        for (JSONObject h : list(seed, "hospitals"))
            for (JSONObject g : list(h, "depts"))
                for (JSONObject d : list(g, "deptlist")) if (d.optString("deptId").equals(deptId)) return d;
        return null;
    }

    public User user(String psnId) { return users.get(psnId); }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equalsIgnoreCase(phone)) return u;
        return null;
    }

    public String smsCode(String phone, String purpose) { return smsCodes.get(phone + "/" + purpose); }

    /** The SMS gateway is an outside service: keep the code, log it, hand it back for the reply. */
    String sendSms(String phone, String purpose) {
        lastSmsCode = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        smsCodes.put(phone + "/" + purpose, lastSmsCode);
        System.out.println("[sms] to " + phone + " purpose " + purpose + " code " + lastSmsCode);
        return lastSmsCode;
    }

    boolean smsMatches(String phone, String purpose, String given) {
        String code = smsCode(phone, purpose);
        return code != null && (code.equals(given) || digestOf(given, code));
    }

    boolean passwordMatches(User u, String given) {
        return given.equalsIgnoreCase(u.password) || (u.plainPassword != null && digestOf(given, u.plainPassword));
    }

    /** The app sends MD5(MD5(text)) in hex; the case of the inner hex is unknown, so both are accepted. */
    static boolean digestOf(String given, String plain) {
        return given.equalsIgnoreCase(md5(md5(plain))) || given.equalsIgnoreCase(md5(md5(plain).toUpperCase(Locale.US)));
    }

    Card addCard(User u, String cardType, String cardNumber) {
        Card c = new Card();
        c.id = nextCardId++;
        c.cardType = cardType;
        c.cardTypeName = cardTypeName(cardType);
        c.cardNumber = cardNumber;
        c.isDefault = u.cards.isEmpty();
        u.cards.add(c);
        return c;
    }

    /** For tests, standing in for the billing service's callback: an order awaiting payment ("10") becomes paid ("50"). */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || !o.status.equals("10")) return false;
        o.status = "50";
        return true;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Replacement server (a stand-in for the hospital backend that can't be had): reply envelope and argument helpers for the funcode handlers.
package hosws;

import org.json.*;

final class Api {

    /** One funcode: args in, whole reply out. */
    interface Handler {
        JSONObject handle(JSONObject args) throws Exception;
    }

    /** A funcode that needs the logged-in user named by "psnId". */
    interface UserHandler {
        JSONObject handle(State.User u, JSONObject args) throws Exception;
    }

    static Handler user(State st, UserHandler h) {
        return a -> {
            State.User u = st.user(s(a, "psnId"));
            return u == null ? fail("请先登录") : h.handle(u, a);
        };
    }

    private Api() {}

    static JSONObject ok(Object data) throws JSONException {
        return ok(data, "");
    }

    /** Success; the text goes to every key some caller reads a notice from. */
    static JSONObject ok(Object data, String msg) throws JSONException {
        JSONObject r = new JSONObject().put("code", "0").put("messageOut", msg).put("message", msg).put("messageIn", msg);
        if (data != null) r.put("data", data);
        return r;
    }

    /** Failure: code "1" and the text under every key a caller reads it from. */
    static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", "1").put("messageOut", msg).put("message", msg).put("messageIn", msg);
    }

    /** An argument as a trimmed string ("" when absent); numbers become their text. */
    static String s(JSONObject a, String key) {
        Object v = a.opt(key);
        if (v == null || v == JSONObject.NULL) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v).trim();
    }

    /** The rows of the "page" (from 1) of "pageSize" rows the arguments ask for; without a pageSize, pages of defaultSize. */
    static <T> java.util.List<T> page(JSONObject a, java.util.List<T> all, int defaultSize) {
        int size = s(a, "pageSize").isEmpty() ? defaultSize : Integer.parseInt(s(a, "pageSize"));
        int from = (Math.max(1, s(a, "page").isEmpty() ? 1 : Integer.parseInt(s(a, "page"))) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** JSON object from key/value pairs; values other than JSON containers are sent as strings. */
    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.put((String) kv[i], v instanceof JSONObject || v instanceof JSONArray ? v : v == null ? "" : String.valueOf(v));
        }
        return o;
    }

    /** Shallow copy without the given keys. */
    static JSONObject copy(JSONObject src, String... drop) throws JSONException {
        JSONObject o = new JSONObject(src.toString());
        for (String k : drop) o.remove(k);
        return o;
    }
}

// Replacement server (a stand-in for the hospital backend that can't be had): HTTP transport, token check, images, APK, pages and the cashier page.
package hosws;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.json.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs a loopback HttpServer on a cached thread pool; the constructor loads State and lets each
 * Api class fill routes before starting to serve. serve dispatches by path prefix to funcode
 * POSTs, images, a generated 128 KiB APK that honours a single open-ended Range, the cashier page
 * and menu pages. Other paths get 404, and a failure gets 500 with the exception text; the
 * exchange is always closed. Every funcode call and state read runs under the State monitor, so
 * handlers never run alongside each other or markPaid.
 */
public class HospitalServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final State state;
    private final Map<String, Api.Handler> routes = new HashMap<>();

    private HospitalServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new State("http://127.0.0.1:" + http.getAddress().getPort(), System.getProperty("hosws.seed", "stubs/server/seed.json"));
        AuthApi.register(routes, state);
        HospitalApi.register(routes, state);
        ScheduleApi.register(routes, state);
        BookingApi.register(routes, state);
        UserApi.register(routes, state);
        ReportApi.register(routes, state);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Binds 127.0.0.1; port 0 takes any free port. */
    public static HospitalServer start(int port) {
        try {
            return new HospitalServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the replacement server", e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }
    public String getBaseUrl() { return state.baseUrl; }
    public State state() { return state; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println("replacement hospital server on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).getBaseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/hosws/services/f/") && ex.getRequestMethod().equals("POST")) {
                post(ex, path.substring(18));
            } else if (path.startsWith("/img/")) {
                byte[] avatar;
                synchronized (state) { avatar = state.images.get(path); }
                send(ex, 200, avatar != null ? "image/jpeg" : "image/png", avatar != null ? avatar : png(path));
            } else if (path.startsWith("/apk/")) {
                byte[] apk = new byte[128 * 1024];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i < 4 ? "PK\3\4".charAt(i) : i * 31);
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : -1;
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                if (from >= 0 && from < apk.length) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                send(ex, from < 0 ? 200 : from < apk.length ? 206 : 416, "application/vnd.android.package-archive",
                        from < 0 ? apk : Arrays.copyOfRange(apk, Math.min(from, apk.length), apk.length));
            } else if (path.endsWith("defrayEntrance.do")) {
                send(ex, 200, "text/html; charset=utf-8", cashier(ex.getRequestURI().getQuery()));
            } else if (path.startsWith("/page/")) {
                String name = path.substring(6).replace(".html", "");
                for (JSONObject m : State.list(state.seed, "menu")) if (m.optString("url").endsWith(path)) name = m.optString("functionTitle");
                send(ex, 200, "text/html; charset=utf-8", html(name, "<p>" + name + "：示例页面。</p>"));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** One funcode: a captcha the server never issued gets HTTP 501 (the app then fetches a new token); none at all is accepted. */
    private void post(HttpExchange ex, String funcode) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject req = body.isBlank() ? new JSONObject() : new JSONObject(body);
        JSONObject args = req.optJSONObject("args") == null ? new JSONObject() : req.optJSONObject("args");
        String captcha = req.optString("captcha", "");
        JSONObject reply;
        synchronized (state) {
            if (!funcode.equals("100102") && !captcha.isEmpty() && !state.tokens.contains(captcha)) reply = null;
            else try {
                reply = routes.containsKey(funcode) ? routes.get(funcode).handle(args) : Api.fail("未知的功能号：" + funcode);
            } catch (Exception e) {
                e.printStackTrace(System.out);
                reply = Api.fail("服务器处理失败：" + e.getMessage());
            }
        }
        String a = args.toString();
        System.out.println("[" + funcode + "] " + (a.length() > 300 ? a.substring(0, 300) + "…" : a) + " -> "
                + (reply == null ? "HTTP 501 (unknown token)" : reply.optString("code") + " " + reply.optString("messageOut")));
        if (reply == null) send(ex, 501, "text/plain", "token expired".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** A small solid PNG whose colour depends on the path. */
    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, 0x3080C0 ^ (path.hashCode() & 0x3F3F3F));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The billing service's cashier stand-in: it shows the order as unpaid and never marks anything paid. */
    private byte[] cashier(String query) {
        String id = "";
        for (String p : query == null ? new String[0] : query.split("&")) if (p.startsWith("orderId=")) id = p.substring(8);
        State.Order o;
        synchronized (state) { o = state.orders.get(id); }
        return html("收银台", o == null ? "<p>订单不存在：" + id + "</p>" : "<p>订单号：" + o.orderId + "</p><p>" + o.hosName + " " + o.deptName
                + " " + o.docName + "</p><p>金额：" + o.fee + " 元</p><p id=\"status\">支付状态：未支付</p><p>示例收银台，不能在此完成支付。</p>");
    }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}

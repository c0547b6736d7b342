// Stand-in for the app's backend server (the real one can't be had here): one HTTP server on 127.0.0.1
// that answers the app's Marriage messages, takes Qiniu form uploads, serves the stored images and the
// H5 pages. Tests and the start run it in-process (start); alone: java ... backend.BackendServer [port].
package backend;

import cn.torlevia.marry.protocal.Marriage;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后台替身的 HTTP 服务. 地址都以 http://127.0.0.1:端口 开头:
 * POST {@link #API_PATH} 协议接口 (请求和应答都是 Marriage.Message 的字节);
 * POST {@link #UPLOAD_PATH} (或 POST /) 七牛表单上传 (multipart: token, key, file; 应答 JSON 含 key 和 hash);
 * GET {@link #IMG_PATH}key 取回上传的图片 (忽略 ?imageView2/... 参数);
 * GET {@link #H5_PATH}页面名 H5 页面 (VIP充值、VIP特权、信用等级).
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 18080;
    /** refuse 用: 应答 HTTP 500 */
    public static final int HTTP_ERROR = -1;
    public static final String API_PATH = "/api";
    public static final String UPLOAD_PATH = "/upload";
    public static final String IMG_PATH = "/img/";
    public static final String H5_PATH = "/h5/";
    public static final String VIP_CHARGE_PAGE = "vip_charge.html";
    public static final String VIP_PRIVILEGE_PAGE = "vip_privilege.html";
    public static final String CREDIT_GRADE_PAGE = "credit_grade.html";

    private final HttpServer http;
    private final Backend backend;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend = new Backend(baseUrl());
        http.createContext(API_PATH, ex -> serve(ex, this::api));
        http.createContext(UPLOAD_PATH, ex -> serve(ex, this::upload));
        http.createContext(IMG_PATH, ex -> serve(ex, this::image));
        http.createContext(H5_PATH, ex -> serve(ex, this::h5));
        http.createContext("/", ex -> serve(ex, e -> {
            if ("POST".equals(e.getRequestMethod())) upload(e);
            else send(e, 404, "text/plain; charset=utf-8", "没有这个地址".getBytes(StandardCharsets.UTF_8));
        }));
    }

    /** 启动服务; port 为 0 时使用一个空闲端口 */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        // 每个请求一个线程: 一个停住的上传不会挡住别的请求
        s.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        Backend.log("已启动: " + s.baseUrl() + " (接口 " + API_PATH + ", 上传 " + UPLOAD_PATH + ", 图片 " + IMG_PATH
                + ", H5 " + H5_PATH + ")");
        return s;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ------------------------------------------------ 测试钩子: 只有测试自己的调用才会让用户成为VIP或试用

    /** 该类型的认证是否只对VIP开放: 只对VIP开放时非VIP用户得到状态2 (提示开通VIP) */
    public void vipOnlyVerify(int type, boolean vipOnly) {
        backend.vipOnlyVerify(type, vipOnly);
    }

    /** 让用户成为VIP, 有效期至 vipEndTime ("yyyy-MM-dd HH:mm:ss") */
    public void setVip(int uid, String vipEndTime) {
        backend.setVip(uid, vipEndTime);
    }

    /** 给用户试用VIP, 到 tryEndTimeSeconds (Unix 秒) 为止 */
    public void setTrial(int uid, long tryEndTimeSeconds) {
        backend.setTrial(uid, tryEndTimeSeconds);
    }

    /**
     * 该类型的请求失败: retCode 为 HTTP_ERROR 时应答 HTTP 500 (如同网络出错), 否则应答该 retCode 而不带应答体;
     * retCode 为 null 时恢复正常
     */
    public void refuse(Marriage.MSG type, Integer retCode) {
        backend.refuse(type, retCode);
    }

    /** 七牛上传是否失败: 失败时应答 503 而不带内容 (如同网络出错或凭证失效) */
    public void refuseUploads(boolean refuse) {
        backend.refuseUploads = refuse;
    }

    /** 收到的举报, 每条为 {举报者uid, 被举报者uid, 原因} */
    public List<int[]> reports() {
        return backend.reports();
    }

    /** 最近发给该手机号的验证码 (也打印在日志里), 没有时为 null */
    public String verifyCode(String phone) {
        return backend.verifyCode(phone);
    }

    /** 用户最近一次请求 (心跳也算) 的时间, 毫秒 */
    public long lastActive(int uid) {
        return backend.lastActive(uid);
    }

    // ------------------------------------------------ 处理

    interface Handler {
        void handle(HttpExchange ex) throws IOException;
    }

    private static void serve(HttpExchange ex, Handler h) {
        try {
            h.handle(ex);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "服务器内部错误".getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void api(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=utf-8", "请用 POST".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Marriage.Message in;
        try {
            in = Marriage.Message.parseFrom(ex.getRequestBody().readAllBytes());
        } catch (InvalidProtocolBufferException e) {
            send(ex, 400, "text/plain; charset=utf-8", "请求不是 Marriage.Message".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Integer refusal = backend.refusal(in.getType());
        if (refusal != null && refusal == HTTP_ERROR) {
            send(ex, 500, "text/plain; charset=utf-8", "服务器内部错误".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/x-protobuf", backend.handle(in).toByteArray());
    }

    private void upload(HttpExchange ex) throws IOException {
        Map<String, byte[]> form = multipart(ex);
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        byte[] token = form.get("token"), file = form.get("file"), key = form.get("key");
        if (backend.refuseUploads) {
            send(ex, 503, "application/json", new byte[0]);
            return;
        }
        if (token == null || !backend.tokenValid(new String(token, StandardCharsets.UTF_8))) {
            send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (file == null || file.length == 0) {
            send(ex, 400, "application/json", "{\"error\":\"file is empty\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String hash = Backend.etag(file);
        String name = key == null || key.length == 0 ? hash : new String(key, StandardCharsets.UTF_8);
        backend.putImage(name, file);
        String json = "{\"hash\":\"" + hash + "\",\"key\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange ex) throws IOException {
        // The stored bytes are returned unchanged and the query string is never read. Qiniu
        // behaves differently: its ?imageView2/... parameters return a scaled or cropped copy of
        // the image.
        String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(IMG_PATH.length()), StandardCharsets.UTF_8);
        byte[] data = backend.image(key);
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "没有这张图片".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        boolean jpeg = data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
        send(ex, 200, png ? "image/png" : jpeg ? "image/jpeg" : "application/octet-stream", data);
    }

    private void h5(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        String html = backend.page(ex.getRequestURI().getPath().substring(H5_PATH.length()), query);
        if (html == null) send(ex, 404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** multipart/form-data 的各部分: 字段名 -> 内容 */
    static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!m.find()) return parts;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length, headEnd = indexOf(body, gap, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + gap.length);
            if (next < 0) break;
            Matcher n = name.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (n.find()) parts.put(n.group(1), Arrays.copyOfRange(body, headEnd + gap.length, Math.max(headEnd + gap.length, next - 2)));
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}

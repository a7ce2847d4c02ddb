// Stand-in for the app's REST server: accounts, devices, tracks and SOS calls kept in memory, for tests and the README's start; not the real server.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valrira.iot.model.*;
import com.valrira.iot.model.Dictionary;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.stream.Collectors;

public class RestServer {
    private static final double NEARBY_METRES = 5000;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>(); // by "METHOD path"
    private final Set<String> openRoutes = new HashSet<>(); // the ones needing no token
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by mobile
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(); // by mobile + " " + type
    private final Map<String, Tag> devices = new LinkedHashMap<>(); // by id
    private final List<Sos> sosMessages = new ArrayList<>();
    private int lastUserId;
    private int lastDeviceId;

    private static class Account {
        String id, mobile, password, nickname, realname, avatar;
        BigDecimal balance = new BigDecimal("0.00");
        final Set<String> deviceIds = new LinkedHashSet<>();
    }

    /** A device the server knows, shared by every user whose list holds its id. */
    private static class Tag {
        final Device device = new Device();
        final List<Track> tracks = new ArrayList<>();
    }

    private interface Handler {
        Object handle(Account me, Map<String, String> query, String body);
    }

    /** Thrown by a handler; answered as {"code":code,"msg":msg,"result":null}. */
    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private RestServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        open("POST gate/sms", (me, q, b) -> sendSms(parse(b, Sms.class)));
        open("GET user/check", (me, q, b) -> accounts.containsKey(q.get("mobile")));
        open("POST user/register", (me, q, b) -> register(parse(b, User.class)));
        open("POST user/reset", (me, q, b) -> reset(parse(b, User.class)));
        open("POST user/login", (me, q, b) -> login(parse(b, User.class)));
        secured("GET user/verify", (me, q, b) -> "ok");
        secured("GET user/profile", (me, q, b) -> profile(me, null));
        secured("POST user/profile", (me, q, b) -> updateProfile(me, parse(b, User.class)));
        secured("POST user/password", (me, q, b) -> changePassword(me, q.get("oldPassword"), q.get("newPassword")));
        secured("GET device/list", (me, q, b) -> me.deviceIds.stream().map(id -> devices.get(id).device).collect(Collectors.toList()));
        secured("GET device/macs", (me, q, b) -> devices.values().stream().map(tag -> tag.device.getMac()).collect(Collectors.toList()));
        secured("POST device/update", (me, q, b) -> updateDevice(me, parse(b, Device.class)));
        secured("POST device/delete", (me, q, b) -> me.deviceIds.remove(ownTag(me, q.get("mac")).device.getId()));
        secured("POST device/share", (me, q, b) -> shareDevice(me, parse(b, Device.class)));
        secured("POST device/track", (me, q, b) -> uploadTrack(parse(b, Track.class)));
        secured("GET device/track", (me, q, b) -> visibleTag(me, q.get("deviceId")).tracks);
        secured("POST device/nearby", (me, q, b) -> nearby(parse(b, Location.class)));
        secured("GET wallet", (me, q, b) -> wallet(me));
        secured("GET gate/dictionary", (me, q, b) -> dictionary(q.get("type")));
        secured("GET gate/config", (me, q, b) -> config(q.get("tag"), q.get("key")));
        secured("GET gate/sts", (me, q, b) -> stsToken());
        secured("POST message/sos", (me, q, b) -> receiveSos(parse(b, Sos.class)));
        http.start();
    }

    public static RestServer start(int port) {
        try {
            return new RestServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        RestServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("REST stand-in listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + "/");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String getSmsCode(String mobile, String type) {
        return smsCodes.get(mobile + " " + type);
    }

    public synchronized List<Sos> getSosMessages() {
        return new ArrayList<>(sosMessages);
    }

    private void open(String route, Handler handler) {
        routes.put(route, handler);
        openRoutes.add(route);
    }

    private void secured(String route, Handler handler) {
        routes.put(route, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String route = exchange.getRequestMethod() + " " + path;
            Handler handler = routes.get(route);
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject answer;
            synchronized (this) {
                try {
                    Account me = tokens.get(query.get("ak"));
                    if (me == null && !openRoutes.contains(route)) {
                        throw new ApiError(401, "登录已过期，请重新登录");
                    }
                    answer = envelope(200, "成功", gson.toJsonTree(handler.handle(me, query, body)));
                } catch (ApiError e) {
                    answer = envelope(e.code, e.getMessage(), null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = envelope(500, "服务器错误", null);
                }
            }
            // JsonObject.toString keeps "result":null, which Gson.toJson would drop.
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("result", result);
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private <T> T parse(String body, Class<T> type) {
        try {
            return Objects.requireNonNull(gson.fromJson(body, type));
        } catch (JsonParseException | NullPointerException e) {
            throw new ApiError(400, "参数错误");
        }
    }

    private static void check(boolean condition, String msg) {
        if (!condition) {
            throw new ApiError(400, msg);
        }
    }

    private String randomHex(int bytes) {
        return String.format("%0" + bytes * 2 + "x", new BigInteger(bytes * 8, random));
    }

    private Object sendSms(Sms sms) {
        check(sms.getMobile() != null && sms.getType() != null, "参数错误");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(sms.getMobile() + " " + sms.getType(), code);
        System.out.println("SMS code for " + sms.getMobile() + " (" + sms.getType() + "): " + code);
        return null;
    }

    private User register(User form) {
        check(form.getMobile() != null && form.getPassword() != null, "参数错误");
        check(!accounts.containsKey(form.getMobile()), "手机号码已注册");
        String key = form.getMobile() + " register_code";
        check(smsCodes.containsKey(key) && smsCodes.get(key).equals(form.getSmsCaptcha()), "验证码错误");
        smsCodes.remove(key);
        Account account = new Account();
        account.id = String.valueOf(++lastUserId);
        account.mobile = form.getMobile();
        account.password = form.getPassword();
        accounts.put(account.mobile, account);
        return profile(account, null);
    }

    private Boolean reset(User form) {
        Account account = accounts.get(form.getMobile());
        check(account != null, "手机号码不存在");
        String key = form.getMobile() + " reset_password_code";
        check(smsCodes.containsKey(key) && smsCodes.get(key).equals(form.getCode()), "验证码错误");
        check(form.getPassword() != null, "参数错误");
        smsCodes.remove(key);
        account.password = form.getPassword();
        return true;
    }

    private User login(User form) {
        Account account = accounts.get(form.getMobile());
        check(account != null && account.password.equals(form.getPassword()), "手机号码或密码错误");
        String token = randomHex(16);
        tokens.put(token, account);
        return profile(account, token);
    }

    /** The account as the app sees it: never the password, the token only at login. */
    private static User profile(Account account, String token) {
        User user = new User();
        user.setId(account.id);
        user.setMobile(account.mobile);
        user.setNickname(account.nickname);
        user.setRealname(account.realname);
        user.setAvatar(account.avatar);
        user.setToken(token);
        return user;
    }

    /** Only the fields sent change; id, mobile and password are never taken from the body. */
    private User updateProfile(Account me, User form) {
        me.nickname = form.getNickname() != null ? form.getNickname() : me.nickname;
        me.realname = form.getRealname() != null ? form.getRealname() : me.realname;
        me.avatar = form.getAvatar() != null ? form.getAvatar() : me.avatar;
        return profile(me, null);
    }

    private Boolean changePassword(Account me, String oldPassword, String newPassword) {
        check(me.password.equals(oldPassword), "原密码错误");
        check(newPassword != null && !newPassword.isEmpty(), "参数错误");
        me.password = newPassword;
        return true;
    }

    private Tag tagByMac(String mac) {
        return devices.values().stream().filter(tag -> tag.device.getMac().equalsIgnoreCase(mac)).findFirst().orElse(null);
    }

    private Tag ownTag(Account me, String mac) {
        Tag tag = tagByMac(mac);
        check(tag != null && me.deviceIds.contains(tag.device.getId()), "设备不存在");
        return tag;
    }

    private Tag visibleTag(Account me, String deviceId) {
        check(deviceId != null && me.deviceIds.contains(deviceId), "设备不存在");
        return devices.get(deviceId);
    }

    private Boolean updateDevice(Account me, Device form) {
        check(form.getMac() != null && !form.getMac().isEmpty(), "参数错误");
        Tag tag = tagByMac(form.getMac());
        if (tag == null) {
            tag = new Tag();
            tag.device.setId(String.valueOf(++lastDeviceId));
            tag.device.setMac(form.getMac());
            tag.device.setSelected(form.getSelected() == null ? 0 : form.getSelected());
            devices.put(tag.device.getId(), tag);
        }
        me.deviceIds.add(tag.device.getId());
        tag.device.setAlias(form.getAlias());
        return true;
    }

    private Boolean shareDevice(Account me, Device form) {
        Account other = form.getMobile() == null ? null : accounts.get(form.getMobile());
        check(other != null, "该手机号码未注册");
        Tag tag = ownTag(me, form.getMac());
        other.deviceIds.add(tag.device.getId());
        return true;
    }

    private Boolean uploadTrack(Track form) {
        for (String mac : form.getMacs() == null ? Collections.<String>emptyList() : form.getMacs()) {
            Tag tag = tagByMac(mac);
            if (tag != null) {
                Track track = new Track();
                track.setLoc(form.getLoc());
                track.setMacs(Collections.singletonList(tag.device.getMac()));
                tag.tracks.add(track);
            }
        }
        return true;
    }

    private List<Device> nearby(Location here) {
        check(here.getLat() != null && here.getLng() != null, "参数错误");
        List<Device> list = new ArrayList<>();
        for (Tag tag : devices.values()) {
            Location last = tag.tracks.isEmpty() ? null : tag.tracks.get(tag.tracks.size() - 1).getLoc();
            if (last != null && last.getLat() != null && last.getLng() != null
                    && metresBetween(here, last) <= NEARBY_METRES) {
                Device device = gson.fromJson(gson.toJson(tag.device), Device.class); // a copy
                device.setLoc(last);
                list.add(device);
            }
        }
        return list;
    }

    /** Great-circle distance (haversine, mean earth radius). */
    private static double metresBetween(Location a, Location b) {
        double dLat = Math.toRadians(b.getLat() - a.getLat());
        double dLng = Math.toRadians(b.getLng() - a.getLng());
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.getLat())) * Math.cos(Math.toRadians(b.getLat())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    private String receiveSos(Sos sos) {
        sosMessages.add(sos);
        return "ok";
    }

    private static Wallet wallet(Account me) {
        Wallet wallet = new Wallet();
        wallet.setAmount(me.balance);
        return wallet;
    }

    private static List<Dictionary> dictionary(String type) {
        List<Dictionary> entries = new ArrayList<>();
        String[][] rows = {{"10M", "10米内"}, {"30M", "30米内"}, {"50M", "50米内"}};
        for (String[] row : "SAFE_DISTANCE".equals(type) ? rows : new String[0][]) {
            Dictionary entry = new Dictionary();
            entry.setFieldName(row[0]);
            entry.setFieldVal(row[1]);
            entries.add(entry);
        }
        return entries;
    }

    private static String config(String tag, String key) {
        check("TAG_IOT".equals(tag) && "heart_second".equals(key), "配置不存在");
        return "30000";
    }

    private OssStsToken stsToken() {
        OssStsToken token = new OssStsToken();
        token.setAccessKeyId("STS." + randomHex(8));
        token.setAccessKeySecret(randomHex(16));
        token.setSecurityToken(randomHex(32));
        return token;
    }
}

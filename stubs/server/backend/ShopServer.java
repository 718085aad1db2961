// Stand-in of the shop backend (not served in the form this app calls); written from its callers
// (BaseFragmentActivity.postDataTask and upload, TCPusherMgr, the agreement pages).
// State lives in memory, loaded from a seed file; the SMS gateway is this console.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

public class ShopServer extends NanoHTTPD {
    private static final long SMS_TTL = 5 * 60 * 1000L;
    private static final int PAGE = 10;
    private final Gson gson = new Gson();
    private final SecureRandom rnd = new SecureRandom();
    private final JsonArray members, categories, shops, goods, rooms;
    private final boolean captchaRequired;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsExpiry = new HashMap<>();
    private final File uploads;
    private String captcha;
    private int uploadCount;

    public ShopServer(int port, File seed) throws IOException {
        super(port);
        System.setProperty("java.awt.headless", "true");
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        members = s.getAsJsonArray("members");
        categories = s.getAsJsonArray("categories");
        shops = s.getAsJsonArray("shops");
        goods = s.getAsJsonArray("goods");
        rooms = s.getAsJsonArray("rooms");
        captchaRequired = s.get("captcha_required").getAsInt() == 1;
        long now = System.currentTimeMillis();
        for (JsonElement e : rooms) {
            JsonObject r = e.getAsJsonObject();
            // the seed holds the start time as minutes from the moment it is loaded
            r.addProperty("live_time", now + r.remove("live_offset_min").getAsLong() * 60000L);
            addRoomAddresses(r);
        }
        uploads = Files.createTempDirectory("shop-uploads").toFile();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ShopServer server = new ShopServer(port, new File("stubs/seed.json"));
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Shop backend stand-in listening on http://localhost:" + port);
    }

    /** The last SMS code printed for this mobile (null when none). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Text of the last image captcha issued (null when none). */
    public synchronized String captcha() {
        return captcha;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) session.parseBody(files);
        } catch (IOException | ResponseException e) {
            return json(fail("请求无法解析"));
        }
        String path = session.getUri();
        String host = session.getHeaders().get("host");
        String base = "http://" + (host != null ? host : "localhost:" + getListeningPort());
        try {
            if (path.startsWith("/uploads/")) return serveUpload(path.substring(9));
            if (path.startsWith("/img/")) return png(placeholder(path.substring(5)));
            if (path.startsWith("/agreement/")) return agreement(path.contains("privacy"));
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
        // the address's own query holds shop_id=null: a form field of the same name wins
        Map<String, String> p = new HashMap<>();
        session.getParameters().forEach((k, v) -> p.put(k, v.get(v.size() - 1)));
        String route = p.get("route");
        if (route == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        route = route.replaceFirst("^/+", "");
        synchronized (this) {
            try {
                return json(route(route, p, files.get("file"), base));
            } catch (IOException e) {
                return json(fail("服务器错误"));
            }
        }
    }

    private JsonObject route(String route, Map<String, String> p, String file, String base) throws IOException {
        switch (route) {
            case "member.login.index": return login(p);
            case "home-page.getCaptcha": return newCaptcha();
            case "member.register.sendCodeV2": return sendCode(p);
            case "member.register.changePassword": return changePassword(p);
            case "upload.uploadPic": return upload(file, base);
        }
        JsonObject m = tokens.get(p.getOrDefault("yz_token", ""));
        if (m == null) return fail("token_invalid");
        int memberId = m.get("id").getAsInt();
        switch (route) {
            case "plugin.room.frontend.member.index": {
                JsonObject d = new JsonObject();
                d.addProperty("id", String.valueOf(memberId));
                d.addProperty("nickname", m.get("nickname").getAsString());
                d.addProperty("avatar", abs(base, m.get("avatar").getAsString()));
                List<JsonObject> mine = roomsOf(memberId, false);
                d.addProperty("room_count", mine.size());
                d.addProperty("view_count", mine.stream().mapToInt(r -> r.get("views").getAsInt()).sum());
                d.addProperty("fan_count", m.get("fans").getAsInt());
                return ok(d, "获取成功");
            }
            case "plugin.room.frontend.member.live":
            case "plugin.room.frontend.member.record": {
                JsonArray list = new JsonArray();
                for (JsonObject r : page(roomsOf(memberId, route.endsWith("record")), p)) list.add(roomJson(r, base));
                JsonObject d = new JsonObject();
                d.add("data", list);
                return ok(d, "获取成功");
            }
            case "plugin.room.frontend.member.live-status": {
                JsonObject r = find(rooms, intParam(p, "room_id"));
                if (r == null || r.get("member_id").getAsInt() != memberId) return fail("这不是你的直播间");
                if (r.get("ban").getAsInt() == 1) return fail("该直播间已被禁播");
                if (r.get("status").getAsInt() == 4) return fail("该直播已结束");
                return ok("", "可以开播");
            }
            case "plugin.room.frontend.member.change-status": {
                JsonObject r = find(rooms, intParam(p, "room_id"));
                if (r == null || r.get("member_id").getAsInt() != memberId) return fail("这不是你的直播间");
                String status = p.get("status");
                // 0: pushing began, the room is live; 1: the anchor left, the room has ended
                if ("0".equals(status)) r.addProperty("status", 3);
                else if ("1".equals(status)) r.addProperty("status", 4);
                return ok("", "状态已更新");
            }
            case "plugin.room.frontend.create-live.role": {
                JsonObject d = new JsonObject();
                for (String kind : new String[]{"store", "supplier", "hotel"}) d.addProperty(kind, m.get(kind).getAsInt());
                return ok(d, "获取成功");
            }
            case "plugin.room.frontend.create-live.role-check": {
                int role = intParam(p, "role_id");
                String keyword = p.getOrDefault("keyword", "");
                JsonArray list = new JsonArray();
                for (JsonElement e : shops) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("role_id").getAsInt() != role || !s.get("store_name").getAsString().contains(keyword)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s.get("id").getAsInt());
                    o.addProperty("store_name", s.get("store_name").getAsString());
                    o.addProperty("thumb", abs(base, s.get("thumb").getAsString()));
                    list.add(o);
                }
                return ok(list, "获取成功");
            }
            case "plugin.room.frontend.create-live.get-goods": {
                String cate = p.getOrDefault("cate_id", "");
                String keyword = p.getOrDefault("keyword", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject g : goodsOf(intParam(p, "role_id"), intParam(p, "shop_id"))) {
                    boolean inCate = cate.isEmpty() || cate.equals(g.get("cate_id").getAsString())
                            || cate.equals(String.valueOf(parentOf(g.get("cate_id").getAsInt())));
                    if (inCate && g.get("title").getAsString().contains(keyword)) found.add(g);
                }
                JsonArray list = new JsonArray();
                for (JsonObject g : page(found, p)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", g.get("id").getAsInt());
                    o.addProperty("title", g.get("title").getAsString());
                    o.addProperty("thumb", abs(base, g.get("thumb").getAsString()));
                    o.addProperty("price", g.get("price").getAsString());
                    list.add(o);
                }
                return ok(list, "获取成功");
            }
            case "plugin.room.frontend.create-live.get-category": {
                List<JsonObject> shopGoods = goodsOf(intParam(p, "role_id"), intParam(p, "shop_id"));
                JsonArray list = new JsonArray();
                for (JsonElement e : categories) {
                    JsonObject c = e.getAsJsonObject();
                    JsonArray children = new JsonArray();
                    for (JsonElement ce : c.getAsJsonArray("childrens")) {
                        int childId = ce.getAsJsonObject().get("id").getAsInt();
                        if (shopGoods.stream().anyMatch(g -> g.get("cate_id").getAsInt() == childId)) children.add(ce.deepCopy());
                    }
                    if (children.size() == 0) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.get("id").getAsInt());
                    o.addProperty("name", c.get("name").getAsString());
                    o.add("childrens", children);
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("list", list);
                return ok(d, "获取成功");
            }
            case "plugin.room.frontend.create-live.create": return create(memberId, p);
        }
        return fail("未知接口: " + route);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject m = byMobile(p.get("mobile"));
        if (m == null) return fail("该手机号未注册");
        if (!m.get("password").getAsString().equals(p.get("password"))) return fail("密码错误");
        String token = randomHex(16);
        tokens.put(token, m);
        JsonObject d = new JsonObject();
        d.addProperty("member_id", m.get("id").getAsString());
        d.addProperty("token", token);
        d.addProperty("user_sig", randomHex(32));
        return ok(d, "登录成功");
    }

    private JsonObject newCaptcha() throws IOException {
        JsonObject c = new JsonObject();
        c.addProperty("status", captchaRequired ? "1" : "0");
        c.addProperty("img", "");
        if (captchaRequired) {
            String chars = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(chars.charAt(rnd.nextInt(chars.length())));
            captcha = code.toString();
            c.addProperty("img", "data:image/png;base64," + Base64.getEncoder().encodeToString(drawCaptcha(captcha)));
        }
        JsonObject d = new JsonObject();
        d.add("captcha", c);
        return ok(d, "获取成功");
    }

    private JsonObject sendCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (byMobile(mobile) == null) return fail("该手机号未注册");
        if (captchaRequired && (captcha == null || !captcha.equalsIgnoreCase(p.getOrDefault("captcha", "").trim())))
            return fail("图形验证码错误");
        String code = String.format("%06d", rnd.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsExpiry.put(mobile, System.currentTimeMillis() + SMS_TTL);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("", "验证码已发送");
    }

    private JsonObject changePassword(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(p.get("code")) || smsExpiry.get(mobile) < System.currentTimeMillis())
            return fail("验证码错误或已过期");
        String password = p.getOrDefault("password", "");
        if (password.isEmpty()) return fail("请输入新密码");
        if (!password.equals(p.get("confirm_password"))) return fail("两次输入的密码不一致");
        byMobile(mobile).addProperty("password", password);
        smsCodes.remove(mobile);
        smsExpiry.remove(mobile);
        return ok("", "密码修改成功");
    }

    private JsonObject create(int memberId, Map<String, String> p) {
        String title = p.getOrDefault("title", "").trim(), cover = p.getOrDefault("cover", "").trim();
        if (title.isEmpty()) return fail("请填写直播标题");
        if (cover.isEmpty()) return fail("请上传直播封面");
        JsonObject shop = find(shops, intParam(p, "shop_id"));
        if (shop == null || shop.get("role_id").getAsInt() != intParam(p, "role_id")) return fail("店铺与开播身份不符");
        JsonArray ids = new JsonArray();
        for (String id : p.getOrDefault("goods", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject g = find(goods, toInt(id.trim()));
            if (g == null || g.get("shop_id").getAsInt() != shop.get("id").getAsInt()) return fail("商品不属于该店铺");
            ids.add(g.get("id").getAsInt());
        }
        int id = 0;
        for (JsonElement e : rooms) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        JsonObject r = new JsonObject();
        r.addProperty("id", id + 1);
        r.addProperty("member_id", memberId);
        r.addProperty("title", title);
        r.addProperty("cover", cover);
        r.addProperty("banner", p.getOrDefault("banner", ""));
        long liveTime;
        try {
            liveTime = Long.parseLong(p.getOrDefault("live_time", ""));
        } catch (NumberFormatException e) {
            liveTime = System.currentTimeMillis();
        }
        r.addProperty("live_time", liveTime);
        r.addProperty("shop_id", shop.get("id").getAsInt());
        r.add("goods", ids);
        r.addProperty("status", 2);
        r.addProperty("ban", 0);
        r.addProperty("views", 0);
        addRoomAddresses(r);
        rooms.add(r);
        return ok("", "创建成功");
    }

    private JsonObject upload(String file, String base) throws IOException {
        if (file == null) return fail("请选择要上传的图片");
        String name = "u" + (++uploadCount) + "_" + randomHex(4);
        Files.copy(new File(file).toPath(), new File(uploads, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        JsonObject d = new JsonObject();
        d.addProperty("img_url", base + "/uploads/" + name);
        return ok(d, "上传成功");
    }

    private Response serveUpload(String name) throws IOException {
        File f = new File(uploads, new File(name).getName());
        if (!f.isFile()) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        byte[] bytes = Files.readAllBytes(f.toPath());
        String mime = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        return newFixedLengthResponse(Response.Status.OK, mime != null ? mime : "application/octet-stream",
                new ByteArrayInputStream(bytes), bytes.length);
    }

    private Response agreement(boolean privacy) {
        String title = privacy ? "隐私协议" : "用户协议";
        String text = privacy
                ? "我们仅为提供直播服务而收集您的手机号、昵称和头像，不会出售您的个人信息。您可以随时联系我们查询、更正或删除这些信息。"
                : "欢迎使用本直播应用。开播前请确认直播内容合法合规，不得发布违法、侵权或虚假宣传内容；违反规定的直播间将被禁播。";
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + text + "</p></body></html>");
    }

    private byte[] drawCaptcha(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 44);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(rnd.nextInt(0xFFFFFF)));
            g.drawLine(rnd.nextInt(120), rnd.nextInt(44), rnd.nextInt(120), rnd.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(rnd.nextInt(150), rnd.nextInt(150), rnd.nextInt(150)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 32 + rnd.nextInt(6) - 3);
        }
        g.dispose();
        return encode(img);
    }

    /** A plain coloured square for the seed's pictures (covers, avatars, shop and goods thumbs). */
    private byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return encode(img);
    }

    private static byte[] encode(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Response png(byte[] bytes) {
        return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(bytes), bytes.length);
    }

    private Response json(JsonObject answer) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(answer));
    }

    private static JsonObject ok(Object data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", msg);
        if (data instanceof JsonElement) o.add("data", (JsonElement) data);
        else o.addProperty("data", String.valueOf(data));
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = ok("", msg);
        o.addProperty("result", 0);
        return o;
    }

    private JsonObject roomJson(JsonObject r, String base) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "url", "group_id", "live_time", "status", "ban"}) o.add(k, r.get(k));
        o.addProperty("cover", abs(base, r.get("cover").getAsString()));
        o.addProperty("shop_name", find(shops, r.get("shop_id").getAsInt()).get("store_name").getAsString());
        o.addProperty("goods_num", r.getAsJsonArray("goods").size());
        return o;
    }

    private static void addRoomAddresses(JsonObject r) {
        String id = r.get("id").getAsString();
        r.addProperty("url", "rtmp://localhost/live/" + id);
        r.addProperty("group_id", "live_room_" + id);
    }

    /** The member's rooms (only the ended ones when endedOnly), newest first. */
    private List<JsonObject> roomsOf(int memberId, boolean endedOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rooms) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("member_id").getAsInt() == memberId && (!endedOnly || r.get("status").getAsInt() == 4)) list.add(r);
        }
        list.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return list;
    }

    private List<JsonObject> goodsOf(int role, int shopId) {
        JsonObject shop = find(shops, shopId);
        if (shop == null || shop.get("role_id").getAsInt() != role) return new ArrayList<>();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : goods) if (e.getAsJsonObject().get("shop_id").getAsInt() == shopId) list.add(e.getAsJsonObject());
        return list;
    }

    private int parentOf(int childId) {
        for (JsonElement e : categories)
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childrens"))
                if (c.getAsJsonObject().get("id").getAsInt() == childId) return e.getAsJsonObject().get("id").getAsInt();
        return -1;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int page = Math.max(1, toInt(p.getOrDefault("page", "1")));
        return list.stream().skip((long) (page - 1) * PAGE).limit(PAGE).collect(Collectors.toList());
    }

    private JsonObject byMobile(String mobile) {
        for (JsonElement e : members)
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile == null ? null : mobile.trim())) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static int intParam(Map<String, String> p, String key) {
        return toInt(p.getOrDefault(key, ""));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Seed pictures are paths on this server; uploaded ones are already full addresses. */
    private static String abs(String base, String url) {
        return url.startsWith("/") ? base + url : url;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}

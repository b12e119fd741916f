// Part of the tracker backend stand-in: accounts (verify codes, register, log in, account fields).
package com.jalbetix.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.jalbetix.server.TrackerServer.Refused;

public class Accounts {

    /** user_id → {user_id, name, pwd (md5 hex as the app sent it), token, nick, sex, birth, email, phone, qq, sina, binding}. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final TrackerServer srv;

    Accounts(TrackerServer srv) {
        this.srv = srv;
    }

    /** The verify code made for this phone (there is no SMS here), or null. */
    public String code(String phone) {
        synchronized (srv) {
            return codes.get(phone);
        }
    }

    /** The code the last captcha image made for this phone shows, or null. */
    public String captcha(String phone) {
        synchronized (srv) {
            return captchas.get(phone);
        }
    }

    /** A PNG showing a new 4-digit code for the phone named by ?num= (RegisterNextVerifyActivity's captcha). */
    private void captchaImage(com.sun.net.httpserver.HttpExchange ex) throws Exception {
        String q = ex.getRequestURI().getQuery(), code = String.format("%04d", random.nextInt(10000));
        String phone = q == null ? "" : q.replaceFirst("^(.*&)?num=", "").replaceFirst("&.*", "");
        captchas.put(phone, code);
        System.out.println("[tracker server] captcha image for " + phone + ": " + code);
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(code, 14, 22);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        TrackerServer.reply(ex, 200, png.toByteArray());
    }

    /** The account whose name, phone or e-mail is this. */
    public JsonObject find(String login) {
        for (JsonObject u : users.values())
            for (String k : new String[]{"name", "phone", "email"})
                if (login != null && !login.isEmpty() && login.equals(u.get(k).getAsString())) return u;
        return null;
    }

    public boolean tokenOk(String userId, String token) {
        JsonObject u = users.get(userId);
        return u != null && u.get("token").getAsString().equals(token);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }

    /** The app sends md5(md5(stored md5) + ts), upper-case hex at every step (SpecialStrUtil). */
    static boolean saltedOk(JsonObject u, String sent, String ts) throws Exception {
        return sent != null && md5(md5(u.get("pwd").getAsString().toUpperCase()) + ts).equalsIgnoreCase(sent);
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) throw new Refused(2, "验证码错误");
    }

    private void free(String key, String value, JsonObject self) {
        JsonObject u = find(value);
        if (u != null && u != self) throw new Refused(2, key + "已被使用");
    }

    /** A phone account with this password, as registering it through the app leaves it (tests seed with it). */
    public JsonObject add(String phone, String password) throws Exception {
        synchronized (srv) {
            return put(phone, md5(password), true);
        }
    }

    private JsonObject put(String name, String pwd, boolean phone) {
        JsonObject u = new JsonObject();
        String id = String.valueOf(users.size() + 1);
        u.addProperty("user_id", Long.parseLong(id));
        u.addProperty("name", name);
        u.addProperty("pwd", pwd);
        u.addProperty("token", new BigInteger(64, random).toString(16));
        for (String k : new String[]{"nick", "sex", "birth", "qq", "sina", "binding"}) u.addProperty(k, "");
        u.addProperty("phone", phone ? name : "");
        u.addProperty("email", phone ? "" : name);
        users.put(id, u);
        return u;
    }

    void install() {
        srv.route("/api/ImageCodeMakerServlet", this::captchaImage);
        srv.cmds.put(2008, (r, out) -> {
            String phone = r.need("phone"), shown = captchas.get(phone);
            if (shown != null && !shown.equals(r.s("verifyCode"))) throw new Refused(2, "图片验证码错误");
            String code = codes.computeIfAbsent(phone, p -> String.format("%06d", random.nextInt(1000000)));
            System.out.println("[tracker server] verify code for " + phone + ": " + code);
            out.addProperty("desc", "验证码已发送");
        });
        srv.cmds.put(2012, (r, out) -> {
            String name = r.need("name"), pwd = r.need("pwd");
            free("账号", name, null);
            boolean phone = r.l("type", 1) == 1 && !name.contains("@");
            if (phone) checkCode(name, r.s("verify_no"));
            put(name, pwd, phone);
        });
        srv.cmds.put(2003, (r, out) -> {
            JsonObject u = find(r.s("username"));
            if (u == null || !saltedOk(u, r.s("pwd"), r.s("ts"))) throw new Refused(2, "用户名或密码错误");
            for (String k : u.keySet())
                if (!k.equals("pwd")) out.add(k, u.get(k));
        });
        srv.cmds.put(2004, (r, out) -> {
            JsonObject u = r.user();
            if (!saltedOk(u, r.s("password"), r.s("ts"))) throw new Refused(2, "原密码错误");
            u.addProperty("pwd", r.need("new_password"));
        });
        srv.cmds.put(2009, (r, out) -> {
            JsonObject u = r.user();
            if (r.s("email") != null) free("邮箱", r.s("email"), u);
            for (String k : new String[]{"email", "sina", "qq", "nick", "sex", "birth"})
                if (r.s(k) != null) u.addProperty(k, r.s(k));
        });
        srv.cmds.put(2011, (r, out) -> {
            JsonObject u = r.user();
            checkCode(r.need("phone"), r.s("verify_no"));
            free("手机号", r.s("phone"), u);
            u.addProperty("phone", r.s("phone"));
            out.addProperty("desc", "绑定成功");
        });
        srv.cmds.put(2014, (r, out) -> {
            JsonObject u = r.user();
            free("手机号", r.need("phone"), u);
            u.addProperty("phone", r.s("phone"));
            u.addProperty("pwd", r.need("password"));
        });
        srv.cmds.put(2015, (r, out) -> r.user().addProperty("isVerify", r.l("isVerify", 1)));
    }
}

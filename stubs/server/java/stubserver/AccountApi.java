/*
 * Stand-in for the account server of api.example (stubs/server): the calls of date.CommonApi that
 * /work/brief/commonapi.md fixes, doing the real work. Store tokens from the store key and secret
 * of data/stores.json; SMS codes (6 random digits, printed to the log and to sms.log, kept 5
 * minutes per mobile, used once); login by SMS code (a new mobile becomes a member without
 * password) or by mobile and password (data/members.json); random member tokens checked on member
 * calls; member info without VIP; phone binding; image uploads kept under the work folder and
 * served back; feedback appended to feedback.txt; the about/agreement/privacy pages of data/pages.
 * One-click (carrier) and WeChat sign-in are not available here and refuse every code.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class AccountApi {

    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final JsonArray stores;
    private final JsonArray members;
    /** token -> member id, or 0 for a store token */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** mobile -> {code, expiry time} */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private int nextUploadId = 1;

    AccountApi(StubServer server) throws IOException {
        this.server = server;
        stores = server.readJson("stores.json").getAsJsonArray();
        members = server.readJson("members.json").getAsJsonArray();
        String[] uploaded = new File(server.workDir, "uploads").list();
        nextUploadId = uploaded == null ? 1 : uploaded.length + 1;
    }

    synchronized JsonObject answer(StubServer.Request req) throws IOException {
        switch (req.path) {
            case "api/enants/authorize":
                for (JsonElement store : stores) {
                    JsonObject s = store.getAsJsonObject();
                    if (s.get("store_key").getAsString().equals(req.get("store_key"))
                            && s.get("store_secret").getAsString().equals(req.get("store_secret"))) {
                        return ok(tokenData(issueToken(0)));
                    }
                }
                return fail("店铺授权失败");
            case "api/version/update":
                if (!isToken(req.token)) {
                    return fail("access_token无效");
                }
                return ok(server.readJson("version.json"));
            case "api/front/page": {
                if (!isToken(req.token)) {
                    return fail("access_token无效");
                }
                String name = String.valueOf(req.get("name"));
                File page = new File(server.dataDir, "pages/" + name + ".html");
                if (!name.matches("[a-z_]+") || !page.isFile()) {
                    return fail("页面不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("content", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
                return ok(data);
            }
            case "api/sms/send": {
                if (!isToken(req.token)) {
                    return fail("access_token无效");
                }
                String mobile = req.get("mobile");
                if (!isMobile(mobile)) {
                    return fail("手机号码格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
                System.out.println("[stubserver] SMS code for " + mobile + ": " + code);
                Files.write(new File(server.workDir, "sms.log").toPath(), (mobile + " " + code + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                JsonObject data = new JsonObject();
                data.addProperty("content", "验证码已发送至" + mobile);
                return ok(data);
            }
            case "api/sms/auth": {
                if (!isToken(req.token)) {
                    return fail("access_token无效");
                }
                String mobile = req.get("mobile");
                if (!checkCode(mobile, req.get("code"))) {
                    return fail("验证码错误或已过期");
                }
                JsonObject member = memberByMobile(mobile);
                if (member == null) {
                    member = newMember(mobile);
                }
                return ok(tokenData(issueToken(member.get("id").getAsInt())));
            }
            case "api/members/login": {
                if (!isToken(req.token)) {
                    return fail("access_token无效");
                }
                JsonObject member = memberByMobile(req.get("name"));
                String password = req.get("password");
                if (member == null || !member.has("password") || member.get("password").isJsonNull()
                        || !member.get("password").getAsString().equals(password)) {
                    return fail("账号或密码错误");
                }
                return ok(tokenData(issueToken(member.get("id").getAsInt())));
            }
            case "api/members/authorize/mobile":
                return fail("一键登录不可用");
            case "api/wx/auth":
                return fail("微信登录不可用");
            case "api/members/info": {
                JsonObject member = memberOf(req.token);
                return member == null ? fail("请先登录") : ok(info(member));
            }
            case "api/members/bind/mobile": {
                JsonObject member = memberOf(req.token);
                if (member == null) {
                    return fail("请先登录");
                }
                String mobile = req.get("mobile");
                if (!checkCode(mobile, req.get("code"))) {
                    return fail("验证码错误或已过期");
                }
                JsonObject other = memberByMobile(mobile);
                if (other != null && other != member) {
                    return fail("该手机号已绑定其他账号");
                }
                member.addProperty("mobile", mobile);
                JsonObject data = new JsonObject();
                data.addProperty("content", "绑定成功");
                return ok(data);
            }
            case "api/upload/image":
                return memberOf(req.token) == null ? fail("请先登录") : upload(req);
            case "api/front/feedback/submit": {
                JsonObject member = memberOf(req.token);
                if (member == null) {
                    return fail("请先登录");
                }
                String description = req.get("description");
                if (description == null || description.trim().isEmpty()) {
                    return fail("请填写反馈内容");
                }
                JsonObject line = new JsonObject();
                line.addProperty("member_id", member.get("id").getAsInt());
                line.addProperty("time", System.currentTimeMillis());
                for (String key : req.params.keySet()) {
                    line.add(key, req.params.get(key));
                }
                Files.write(new File(server.workDir, "feedback.txt").toPath(), (StubServer.GSON.toJson(line) + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return ok(new JsonObject());
            }
            default:
                return fail("接口不存在: " + req.path);
        }
    }

    /** A store token, or a member's, issued by this server. */
    synchronized boolean isToken(String token) {
        return token != null && tokens.containsKey(token);
    }

    private JsonObject memberOf(String token) {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null || id == 0) {
            return null;
        }
        for (JsonElement m : members) {
            if (m.getAsJsonObject().get("id").getAsInt() == id) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject memberByMobile(String mobile) {
        for (JsonElement m : members) {
            JsonElement mm = m.getAsJsonObject().get("mobile");
            if (mobile != null && mm != null && !mm.isJsonNull() && mm.getAsString().equals(mobile)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject newMember(String mobile) {
        int id = 0;
        for (JsonElement m : members) {
            id = Math.max(id, m.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject member = new JsonObject();
        member.addProperty("id", id + 1);
        member.addProperty("name", "用户" + mobile.substring(mobile.length() - 4));
        member.addProperty("mobile", mobile);
        member.addProperty("source", "mobile");
        members.add(member);
        return member;
    }

    private boolean checkCode(String mobile, String code) {
        String[] sent = mobile == null ? null : smsCodes.get(mobile);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private String issueToken(int memberId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        tokens.put(sb.toString(), memberId);
        return sb.toString();
    }

    private static JsonObject tokenData(String token) {
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        return data;
    }

    /** MembersInfo: the member's own fields, bindings as "true"/"false", no VIP. */
    private static JsonObject info(JsonObject member) {
        JsonObject info = new JsonObject();
        info.addProperty("id", member.get("id").getAsInt());
        info.addProperty("name", text(member, "name"));
        info.addProperty("real_name", text(member, "real_name"));
        info.addProperty("mobile", text(member, "mobile"));
        info.addProperty("id_card", text(member, "id_card"));
        info.addProperty("gender", member.has("gender") ? member.get("gender").getAsInt() : 0);
        info.addProperty("avatar_url", text(member, "avatar_url"));
        info.addProperty("bound_mobile", String.valueOf(!text(member, "mobile").isEmpty()));
        info.addProperty("bound_email", "false");
        info.addProperty("bound_wx", "false");
        info.addProperty("source", text(member, "source"));
        info.addProperty("level_expired_at", "");
        info.addProperty("level_alive", "0");
        return info;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Stores the multipart part "file" under uploads/ and answers its id and url. */
    private JsonObject upload(StubServer.Request req) throws IOException {
        int b = req.contentType.indexOf("boundary=");
        if (b < 0) {
            return fail("没有上传文件");
        }
        String boundary = "--" + req.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(req.body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!headers.contains("name=\"file\"") || !fn.find()) {
                continue;
            }
            String oldName = new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (content.isEmpty()) {
                return fail("上传文件为空");
            }
            int id = nextUploadId++;
            String stored = id + "_" + oldName.replaceAll("[^A-Za-z0-9._-]", "_");
            File dir = new File(server.workDir, "uploads");
            dir.mkdirs();
            Files.write(new File(dir, stored).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("url", "http://api.example/uploads/" + stored);
            data.addProperty("filenames", stored);
            data.addProperty("oldNames", oldName);
            data.addProperty("errdesc", "");
            return ok(data);
        }
        return fail("没有上传文件");
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        o.add("data", null);
        return o;
    }
}

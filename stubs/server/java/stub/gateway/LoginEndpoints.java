package stub.gateway;

import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Stand-in for the gateway's login, account and real-name endpoints (not the real server): login by
 * account or phone, token login, SMS codes, find password, bind phone, force update and real-name
 * state, all computed from the accounts and tokens the GatewayServer keeps.
 */
public final class LoginEndpoints {

    /** The latest version of the game: a request whose versioncode is below it answers updateFlag 1 (0: none). */
    public static volatile int latestVersion;

    public static final String DOWNLOAD_URL = "https://sdk-gateway.example/download/gjsg.apk";

    /** The last SMS code sent to each phone, per gateway. */
    private static final Map<GatewayServer, Map<String, String>> CODES =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static final Random RANDOM = new Random();

    private LoginEndpoints() {
    }

    /** The last SMS code this gateway sent to a phone, or null (what the player reads on the phone). */
    public static String lastCode(GatewayServer gateway, String phone) {
        return codes(gateway).get(phone);
    }

    static void register(GatewayServer gateway) {
        GatewayServer.Account player = gateway.addAccount("player01", "abc123", "13800138000");
        player.realname = "张三";
        player.idcard = "110101200001011234";
        player.realnameState = 1;
        player.age = 20;
        gateway.addAccount("newbie", "abc123", "13900139000");
        GatewayServer.Account guest = gateway.addAccount("guest01", "abc123", null);
        guest.guest = true;
        guest.realname = "李四";
        guest.idcard = "110101199001011235";
        guest.realnameState = 1;
        guest.age = 30;
        gateway.addAccount("pending01", "abc123", "13500135000").realnameState = 2;

        gateway.route("/v2/login/login", p -> {
            String account = p.getOrDefault("account", "");
            String password = p.getOrDefault("password", "");
            if (account.isEmpty() || password.isEmpty()) {
                return GatewayServer.error(109, "账号或密码不能为空");
            }
            return passwordLogin(gateway, gateway.findAccount(account), password);
        });
        gateway.route("/v2/login/switchByPhone", p -> {
            String phone = p.getOrDefault("phone", "");
            String password = p.getOrDefault("password", "");
            if (phone.isEmpty() || password.isEmpty()) {
                return GatewayServer.error(109, "账号或密码不能为空");
            }
            return passwordLogin(gateway, byPhone(gateway, phone), password);
        });
        gateway.route("/v2/login/tokenLogin", p -> {
            GatewayServer.Account account = gateway.byToken(p.get("token"));
            if (account == null) {
                return GatewayServer.error(112, "登录已失效，请重新登录");
            }
            gateway.tokens.remove(p.get("token"));
            return loginAnswer(gateway, account);
        });
        gateway.route("/v2/login/smsCode", p -> {
            String phone = p.getOrDefault("phone", "");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return GatewayServer.error(102, "手机号格式不正确");
            }
            boolean registered = byPhone(gateway, phone) != null;
            if ("findpwd".equals(p.get("type")) && !registered) {
                return GatewayServer.error(114, "手机号未注册");
            }
            if ("bind".equals(p.get("type")) && registered) {
                return GatewayServer.error(116, "该手机号已被绑定");
            }
            codes(gateway).put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return GatewayServer.ok();
        });
        gateway.route("/v2/login/findPwd", p -> {
            GatewayServer.Account account = byPhone(gateway, p.get("phone"));
            if (account == null) {
                return GatewayServer.error(114, "手机号未注册");
            }
            if (!checkCode(gateway, p.get("phone"), p.get("code"))) {
                return GatewayServer.error(1001, "验证码错误");
            }
            if (!p.getOrDefault("password", "").matches("\\S{6,20}")) {
                return GatewayServer.error(105, "密码为6-20位字符");
            }
            account.password = p.get("password");
            return GatewayServer.ok();
        });
        gateway.route("/v2/login/bindPhone", p -> {
            GatewayServer.Account account = gateway.byToken(p.get("token"));
            if (account == null) {
                return GatewayServer.error(112, "登录已失效，请重新登录");
            }
            if (byPhone(gateway, p.get("phone")) != null) {
                return GatewayServer.error(116, "该手机号已被绑定");
            }
            if (!checkCode(gateway, p.get("phone"), p.get("code"))) {
                return GatewayServer.error(1001, "验证码错误");
            }
            account.phone = p.get("phone");
            if (!p.getOrDefault("password", "").isEmpty()) {
                account.password = p.get("password");
            }
            return GatewayServer.ok();
        });
        gateway.route("/v2/login/forceUpdate", p -> {
            boolean forceUpdate = Integer.parseInt(p.getOrDefault("versioncode", "0")) < latestVersion;
            Map<String, Object> answer = GatewayServer.ok();
            answer.put("updateFlag", forceUpdate ? 1 : 0);
            answer.put("downloadUrl", forceUpdate ? DOWNLOAD_URL : "");
            return answer;
        });
        gateway.route("/v2/realname/auth", p -> {
            GatewayServer.Account account = gateway.byToken(p.get("token"));
            if (account == null) {
                return GatewayServer.error(112, "登录已失效，请重新登录");
            }
            String realname = p.getOrDefault("realname", "");
            String idcard = p.getOrDefault("idcard", "");
            Map<String, Object> answer = GatewayServer.ok();
            if (realname.isEmpty() || !idcard.matches("\\d{17}[\\dXx]")) {
                answer.put("result", 0);
                answer.put("msg", "身份信息不正确");
                return answer;
            }
            account.realname = realname;
            account.idcard = idcard;
            account.realnameState = 1;
            LocalDate birth = LocalDate.of(Integer.parseInt(idcard.substring(6, 10)),
                    Integer.parseInt(idcard.substring(10, 12)), Integer.parseInt(idcard.substring(12, 14)));
            account.age = Period.between(birth, LocalDate.now()).getYears();
            answer.put("result", 1);
            return answer;
        });
        gateway.route("/v2/realname/state", p -> {
            GatewayServer.Account account = gateway.byToken(p.get("token"));
            if (account == null) {
                return GatewayServer.error(112, "登录已失效，请重新登录");
            }
            Map<String, Object> answer = GatewayServer.ok();
            answer.put("realnameState", account.realnameState);
            answer.put("realname", account.realname);
            answer.put("idcard", account.idcard);
            return answer;
        });
    }

    private static Map<String, String> codes(GatewayServer gateway) {
        return CODES.computeIfAbsent(gateway, g -> Collections.synchronizedMap(new HashMap<>()));
    }

    /** A code is good once: the last one sent to that phone. */
    private static boolean checkCode(GatewayServer gateway, String phone, String code) {
        String sent = phone == null ? null : codes(gateway).get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes(gateway).remove(phone);
        return true;
    }

    private static GatewayServer.Account byPhone(GatewayServer gateway, String phone) {
        for (GatewayServer.Account account : gateway.accounts.values()) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> passwordLogin(GatewayServer gateway, GatewayServer.Account account,
                                                     String password) {
        if (account == null) {
            return GatewayServer.error(106, "账号不存在");
        }
        if (!account.password.equals(password)) {
            return GatewayServer.error(107, "密码错误");
        }
        return loginAnswer(gateway, account);
    }

    /** A new token for the account; vsign is that token, for the fuse login to check. */
    private static Map<String, Object> loginAnswer(GatewayServer gateway, GatewayServer.Account account) {
        String token = gateway.issueToken(account);
        Map<String, Object> answer = GatewayServer.ok();
        answer.put("uid", account.uid);
        answer.put("userName", account.username);
        answer.put("vsign", token);
        answer.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        answer.put("isNew", account.isNew);
        answer.put("phone", account.phone == null ? "" : account.phone);
        answer.put("token", token);
        answer.put("age", account.age);
        answer.put("guest", account.guest);
        answer.put("realName", account.isRealName());
        account.isNew = false;
        return answer;
    }
}

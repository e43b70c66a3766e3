package stub.gateway;

import java.util.Map;

/**
 * Gateway stand-in endpoints of the init area (see GatewayServer): the init data cache with the
 * game broadcast, the install and first-login activation reports, and the channel framework's
 * fuse login.
 */
final class InitEndpoints {

    /** The one broadcast the stand-in keeps. */
    static final String BROADCAST_ID = "notice-1";
    static final String BROADCAST_HTML = "<html><body><h3>游戏公告</h3><p>欢迎来到示例游戏。</p></body></html>";

    static void register(GatewayServer gateway) {
        // The state of the device's last user (when known) and the broadcast, unless that user opted out.
        gateway.route("/v2/init/dataCache", params -> {
            String uid = params.getOrDefault("uid", "");
            GatewayServer.Account account = gateway.accounts.get(uid);
            Map<String, Object> answer = GatewayServer.ok();
            if (account != null) {
                answer.put("totalPay", String.valueOf(account.totalPay));
                answer.put("age", account.age);
                answer.put("guest", account.guest);
                answer.put("realName", account.isRealName());
                answer.put("bindWarn", account.phone == null || account.phone.isEmpty());
            }
            // true: the SDK asks whether recharging is allowed (wall) before each pay page.
            answer.put("rechargeCheck", true);
            if (!gateway.broadcastOptOut.contains(uid)) {
                answer.put("broadcastId", BROADCAST_ID);
                answer.put("broadcastHtml", BROADCAST_HTML);
            }
            return answer;
        });
        gateway.route("/v2/init/activate", params -> {
            if (params.getOrDefault("deviceid", "").isEmpty()) {
                return GatewayServer.error(101, "缺少设备标识");
            }
            return GatewayServer.ok();
        });
        gateway.route("/v2/init/loginActivate", params -> {
            if (gateway.accounts.get(params.getOrDefault("uid", "")) == null) {
                return GatewayServer.error(1001, "账号不存在");
            }
            return GatewayServer.ok();
        });
        // The channel framework's login with the token an SDK login gave; answers the LoginDao fields.
        gateway.route("/v2/fuse/login", params -> {
            String token = params.get("token");
            GatewayServer.Account account = gateway.byToken(token);
            if (account == null || !account.uid.equals(params.get("uid"))) {
                return GatewayServer.error(1003, "登录已失效，请重新登录");
            }
            Map<String, Object> answer = GatewayServer.ok();
            answer.put("uid", account.uid);
            answer.put("token", token);
            answer.put("userName", account.username);
            return answer;
        });
    }
}

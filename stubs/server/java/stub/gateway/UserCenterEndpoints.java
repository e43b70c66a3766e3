package stub.gateway;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gateway stand-in endpoints of one area (see GatewayServer): the user center's account queries,
 * message list and message pages, and the broadcast opt-out. Stands in for the game gateway's
 * user-center service; messages are computed from the user id, not stored.
 */
final class UserCenterEndpoints {

    static final String MESSAGE_PAGE = "/v2/usercenter/messagePage";
    /** Message times in seconds: the first message's time, then one day earlier for each next one. */
    static final long FIRST_MESSAGE_TIME = 1700000000L;

    static void register(GatewayServer gateway) {
        GatewayServer.Endpoint account = params -> {
            GatewayServer.Account a = gateway.byToken(params.get("token"));
            if (a == null) {
                return GatewayServer.error(112, "登录已失效，请重新登录");
            }
            Map<String, Object> answer = GatewayServer.ok();
            answer.put("uid", a.uid);
            answer.put("userName", a.username);
            answer.put("phone", maskPhone(a.phone));
            answer.put("realnameState", a.realnameState);
            return answer;
        };
        gateway.route("/v2/usercenter/userDetail", account);
        gateway.route("/v2/usercenter/userInfo", account);
        gateway.route("/v2/usercenter/messageList", params -> {
            GatewayServer.Account a = gateway.accounts.get(params.getOrDefault("uid", ""));
            if (a == null) {
                return GatewayServer.error(1001, "用户不存在");
            }
            Map<String, Object> answer = GatewayServer.ok();
            answer.put("messageList", messages(gateway, a.uid));
            return answer;
        });
        gateway.page(MESSAGE_PAGE, params -> "<html><body><h3>" + params.get("id") + "</h3><p>uid "
                + params.get("uid") + "</p></body></html>");
        gateway.route("/v2/usercenter/broadcastOptOut", params -> {
            String uid = params.getOrDefault("uid", "");
            if (uid.isEmpty()) {
                return GatewayServer.error(1001, "用户不存在");
            }
            gateway.broadcastOptOut.add(uid);
            return GatewayServer.ok();
        });
    }

    /** Three messages: unread with a gift, read with a gift, read without a gift. */
    private static List<Map<String, Object>> messages(GatewayServer gateway, String uid) {
        String[] titles = {"新手礼包", "充值返利活动", "系统维护公告"};
        int[][] states = {{0, 1}, {1, 1}, {1, 0}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", titles[i]);
            m.put("time", FIRST_MESSAGE_TIME - i * 86400L);
            m.put("digest", titles[i] + "（用户 " + uid + "）");
            m.put("readState", states[i][0]);
            m.put("giftState", states[i][1]);
            m.put("messageUrl", gateway.baseUrl() + MESSAGE_PAGE + "?uid=" + uid + "&id=" + (i + 1));
            list.add(m);
        }
        return list;
    }

    private static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}

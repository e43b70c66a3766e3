package stub.gateway;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gateway stand-in endpoints of one area (see GatewayServer): role reports and the rebate upload.
 * Stands in for the game gateway's role and rebate services; roles are kept per user id (an empty
 * id for reports sent while nobody is logged in), one entry per server and role id.
 */
final class RoleEndpoints {

    private final Map<String, Map<String, Map<String, String>>> roles = new ConcurrentHashMap<>();

    static void register(GatewayServer gateway) {
        RoleEndpoints endpoints = new RoleEndpoints();
        gateway.route("/v2/role/roleInfo", endpoints::roleInfo);
        gateway.route("/v2/rebate/upload", params -> {
            if (params.getOrDefault("deviceid", "").isEmpty()) {
                return GatewayServer.error(101, "missing deviceid");
            }
            return GatewayServer.ok();
        });
    }

    private Map<String, Object> roleInfo(Map<String, String> params) {
        String type = params.get("type");
        if (!"create".equals(type) && !"login".equals(type)) {
            return GatewayServer.error(101, "bad type: " + type);
        }
        if (params.getOrDefault("roleid", "").isEmpty()) {
            return GatewayServer.error(101, "missing roleid");
        }
        roles.computeIfAbsent(params.getOrDefault("uid", ""), k -> new ConcurrentHashMap<>())
                .put(params.get("serverid") + "/" + params.get("roleid"), params);
        return GatewayServer.ok();
    }
}

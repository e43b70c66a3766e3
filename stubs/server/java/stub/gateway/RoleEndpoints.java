package stub.gateway;

/**
 * Gateway stand-in endpoints of one area (see GatewayServer).
 */
final class RoleEndpoints {

    static void register(GatewayServer gateway) {
    }
}

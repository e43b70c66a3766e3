package stub.gateway;

/**
 * Gateway stand-in endpoints of one area (see GatewayServer).
 */
final class LoginEndpoints {

    static void register(GatewayServer gateway) {
    }
}

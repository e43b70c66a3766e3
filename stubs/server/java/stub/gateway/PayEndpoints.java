package stub.gateway;

/**
 * Gateway stand-in endpoints of one area (see GatewayServer).
 */
final class PayEndpoints {

    static void register(GatewayServer gateway) {
    }
}

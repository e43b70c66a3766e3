package stub.gateway;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the gateway's pay endpoints (not the real billing): a small product catalogue, the
 * recharge check (wall), placing orders, the H5 pay page, the pay-data page and order status.
 * Orders stay "unpaid" unless a test calls gateway.markPaid(cno).
 */
final class PayEndpoints {

    /** Product id -> {name, desc, charge in yuan}. */
    static final Map<String, String[]> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("p6", new String[]{"60元宝", "6元购买60元宝", "6"});
        PRODUCTS.put("p30", new String[]{"300元宝", "30元购买300元宝", "30"});
    }

    private static final AtomicLong NEXT_CNO = new AtomicLong(System.currentTimeMillis());

    static void register(GatewayServer gateway) {
        gateway.route("/v2/pay/queryProduct", params -> {
            List<Map<String, String>> products = new ArrayList<>();
            String[] product = PRODUCTS.get(params.get("productid"));
            if (product != null) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("productId", params.get("productid"));
                item.put("name", product[0]);
                item.put("desc", product[1]);
                item.put("charge", product[2]);
                products.add(item);
            }
            Map<String, Object> answer = GatewayServer.ok();
            answer.put("products", products);
            return answer;
        });

        GatewayServer.Endpoint wall = params -> {
            GatewayServer.Account account = gateway.byToken(params.get("token"));
            if (account == null) {
                return GatewayServer.error(1003, "登录已失效，请重新登录");
            }
            Map<String, Object> answer = GatewayServer.ok();
            if (!account.isRealName()) {
                answer.put("allowRecharge", "0");
                answer.put("message", "未实名认证的账号不能充值，请先完成实名认证");
            } else if (account.age > 0 && account.age < 18) {
                answer.put("allowRecharge", "0");
                answer.put("message", "根据防沉迷规定，未成年人暂不能充值");
            } else {
                answer.put("allowRecharge", "1");
                answer.put("message", "");
            }
            return answer;
        };
        gateway.route("/v2/wall/init", wall);
        gateway.route("/v2/wall/check", wall);

        GatewayServer.Endpoint placeOrder = params -> {
            GatewayServer.Account account = gateway.byToken(params.get("token"));
            if (account == null) {
                return GatewayServer.error(1003, "登录已失效，请重新登录");
            }
            String[] product = PRODUCTS.get(params.get("productid"));
            if (product == null) {
                return GatewayServer.error(1004, "商品不存在");
            }
            String cno = "OK" + NEXT_CNO.incrementAndGet();
            Map<String, String> order = new LinkedHashMap<>();
            order.put("uid", account.uid);
            order.put("productId", params.get("productid"));
            order.put("amount", product[2]);
            order.put("status", "unpaid");
            order.put("channel", params.getOrDefault("channel", ""));
            gateway.orders.put(cno, order);
            Map<String, Object> answer = GatewayServer.ok();
            answer.put("cno", cno);
            answer.put("paydata", gateway.baseUrl() + "/v2/pay/payData?cno=" + cno);
            return answer;
        };
        gateway.route("/v2/pay/placeOrder", placeOrder);
        gateway.route("/v2/order/placeOrder", placeOrder);

        gateway.route("/v2/order/status", params -> {
            List<Map<String, String>> statuses = new ArrayList<>();
            for (String cno : params.getOrDefault("cnos", "").split(",")) {
                if (cno.isEmpty()) {
                    continue;
                }
                Map<String, String> order = gateway.orders.get(cno);
                Map<String, String> item = new LinkedHashMap<>();
                item.put("cno", cno);
                item.put("status", order == null ? "unknown" : order.get("status"));
                statuses.add(item);
            }
            Map<String, Object> answer = GatewayServer.ok();
            answer.put("orders", statuses);
            return answer;
        });

        // The H5 pay page (the SDK opens https://sdk.example/?s=PayApi.webPayView&...): each pay
        // channel is a link okgamepay:<channel> that the SDK catches to place the order.
        gateway.page("/", params -> {
            if (!"PayApi.webPayView".equals(params.get("s"))) {
                return html("未知页面", "<p>未知页面</p>");
            }
            return html("充值", "<p>" + esc(params.get("productName")) + "</p>"
                    + "<p>" + esc(params.get("productDesc")) + "</p>"
                    + "<p>价格：" + esc(params.get("price")) + " 元</p>"
                    + "<p><a href=\"okgamepay:alipay\">支付宝支付</a></p>"
                    + "<p><a href=\"okgamepay:wechat\">微信支付</a></p>");
        });

        // The pay-data page of one order: shows its state; a paid order ends with okgamepayover:success.
        gateway.page("/v2/pay/payData", params -> {
            String cno = params.get("cno");
            Map<String, String> order = cno == null ? null : gateway.orders.get(cno);
            if (order == null) {
                return html("订单不存在", "<p>订单不存在</p><p><a href=\"okgamepayover:noorder\">返回</a></p>");
            }
            String body = "<p>订单号：" + esc(cno) + "</p><p>金额：" + esc(order.get("amount")) + " 元</p>";
            if ("paid".equals(order.get("status"))) {
                return html("支付成功", body + "<p>支付成功</p><p><a href=\"okgamepayover:success\">完成</a></p>");
            }
            return html("等待支付", body + "<p>等待支付</p>"
                    + "<p><a href=\"/v2/pay/payData?cno=" + esc(cno) + "\">我已支付，刷新</a></p>"
                    + "<p><a href=\"okgamepayover:cancel\">取消支付</a></p>");
        });
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

package localserver;

import java.util.Map;

/**
 * A stand-in for the shop, an outside service that can't be had here: its mobile pages for an item,
 * the cart and the orders, which the app opens when a page asks for them (AliTaeUtilSingleton) and
 * which go to this server as the app's other pages do. Each is a plain page from the shop's data
 * kept here.
 * <p/>
 * Tables: "shop_items" ({id, title, price}), "shop_cart" ({item_id, count}), "shop_orders" ({id,
 * item_id, status}).
 */
class ShopPart implements LocalServer.Part {

    @Override
    public void register(LocalServer server) {
        Store store = server.store();
        seed(store);

        // an item, by its id
        server.on("GET", "/awp/core/detail.htm", call -> {
            Map<String, Object> item = item(store, call.param("id", ""));
            if (item == null) {
                return Reply.error(404, 404, "no item " + call.param("id", ""));
            }
            return UserPart.page(String.valueOf(item.get("title")), "¥" + item.get("price"));
        });

        // the cart: its items and how many of each
        server.on("GET", "/awp/base/cart.htm", call -> {
            StringBuilder items = new StringBuilder();
            for (Map<String, Object> line : UserPart.copy(store, "shop_cart")) {
                Map<String, Object> item = item(store, String.valueOf(line.get("item_id")));
                items.append(item.get("title")).append(" ¥").append(item.get("price")).append(" ×").append(line.get("count"))
                        .append("<br>");
            }
            return UserPart.page("购物车", items.toString());
        });

        // the orders (the page's own route after # is the browser's): each with its item and state
        server.on("GET", "/awp/mtb/mtb.htm", call -> {
            StringBuilder orders = new StringBuilder();
            for (Map<String, Object> order : UserPart.copy(store, "shop_orders")) {
                Map<String, Object> item = item(store, String.valueOf(order.get("item_id")));
                orders.append("订单 ").append(order.get("id")).append(" ").append(item.get("title")).append(" ")
                        .append(order.get("status")).append("<br>");
            }
            return UserPart.page("我的订单", orders.toString());
        });
    }

    private static Map<String, Object> item(Store store, String id) {
        for (Map<String, Object> item : UserPart.copy(store, "shop_items")) {
            if (id.equals(String.valueOf(item.get("id")))) {
                return item;
            }
        }
        return null;
    }

    private static void seed(Store store) {
        String[][] items = {{"14291829582", "婴儿推车", "399.00"}, {"52613984407", "宝宝学饮杯", "45.00"}};
        for (String[] i : items) {
            store.table("shop_items").add(FoundPart.record("id", i[0], "title", i[1], "price", i[2]));
        }
        store.table("shop_cart").add(FoundPart.record("item_id", "14291829582", "count", 1));
        store.table("shop_cart").add(FoundPart.record("item_id", "52613984407", "count", 2));
        store.table("shop_orders").add(FoundPart.record("id", "2016030112345", "item_id", "52613984407", "status", "已发货"));
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Orders, coupons, the delivery address and payment, and the app-h5/order-logistics page.
 * Nothing is paid here: a loopback server can't reach a payment provider, so an order is paid only
 * when its amount is 0.00 (a free course or a coupon that covers the price); pay-notify checks the
 * order's real state.
 *
 * Table coupons (seed): couponId, userId, title, money, limitMoney ("0.00" = no threshold),
 * courseIds (empty = every course), limitSubject (its display text), expiresStart, expiresEnd
 * ("yyyy-MM-dd"), isUse ("0"/"1"), orderId. Table addresses: userId, name, phone, address.
 * Table orders: orderId, orderSn, userId, courseId, couponId, totalPrice, discount, amount, status
 * (created | paid | cancelled), payment, createTime, paidTime, deleted, hasBook, delivery
 * {name, phone, address}, logistics [{createTime, text}] (seed), company, trackingNo.
 */
public class OrderApi implements Api {
    @Override
    public void register(Routes r) {
        r.api("business/buy-course", this::buyCourse);
        r.api("business/post-delivery", q -> {
            String userId = J.s(q.user(), "userId");
            String name = q.p("name").trim(), phone = q.p("phone").trim(), address = q.p("address").trim();
            if (name.isEmpty()) throw new Fail("请填写收货人姓名");
            if (!phone.matches("1\\d{10}")) throw new Fail("请填写正确的手机号");
            if (address.isEmpty()) throw new Fail("请填写详细地址");
            JsonObject a = q.store.find("addresses", "userId", userId);
            if (a == null) a = q.store.insert("addresses", null, J.obj("userId", userId));
            a.addProperty("name", name);
            a.addProperty("phone", phone);
            a.addProperty("address", address);
            return Api.ok();
        });
        r.api("business/get-usable-coupon-list", q -> {
            JsonObject u = q.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : usable(q.store, J.s(u, "userId"), CourseApi.course(q.store, q.p("courseId")))) out.add(coupon(c));
            return Api.list(out, out.size());
        });
        r.api("business/post-order", this::postOrder);
        r.api("business/get-order-list", q -> {
            String userId = J.s(q.user(), "userId");
            String type = q.p("type");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : CourseApi.newestFirst(q.store.where("orders", o -> J.s(o, "userId").equals(userId)
                    && !J.s(o, "deleted").equals("1") && (type.isEmpty() || J.s(o, "status").equals(type))))) {
                out.add(deal(q.store, o));
            }
            return Api.page(q, out);
        });
        r.api("business/cancel-order", q -> {
            JsonObject o = own(q);
            if (!J.s(o, "status").equals("created")) throw new Fail("只有待支付的订单可以取消");
            o.addProperty("status", "cancelled");
            JsonObject c = q.store.find("coupons", "couponId", J.s(o, "couponId"));
            if (c != null) {
                c.addProperty("isUse", "0");
                c.addProperty("orderId", "");
            }
            return Api.ok();
        });
        r.api("business/delete-order", q -> {
            JsonObject o = own(q);
            if (!J.s(o, "status").equals("cancelled")) throw new Fail("只有已取消的订单可以删除");
            o.addProperty("deleted", "1");
            return Api.ok();
        });
        r.api("business/pay", this::pay);
        r.api("business/pay-notify", q -> {
            String userId = J.s(q.user(), "userId");
            String no = q.p("orderNo");
            JsonObject o = q.store.find("orders", x -> J.s(x, "userId").equals(userId)
                    && (J.s(x, "orderId").equals(no) || J.s(x, "orderSn").equals(no)));
            if (o == null) throw new Fail("订单不存在");
            if (!J.s(o, "status").equals("paid")) throw new Fail("订单尚未支付");
            return Api.ok();
        });
        r.api("business/get-coupon-list", q -> {
            String userId = J.s(q.user(), "userId");
            JsonArray used = new JsonArray(), unused = new JsonArray(), expire = new JsonArray();
            for (JsonObject c : q.store.where("coupons", "userId", userId)) {
                if (J.s(c, "isUse").equals("1")) used.add(coupon(c));
                else if (J.s(c, "expiresEnd").compareTo(today()) < 0) expire.add(coupon(c));
                else unused.add(coupon(c));
            }
            return J.obj("used", used, "unused", unused, "expire", expire);
        });
        r.page("app-h5/order-logistics", this::logisticsPage);
    }

    // ---- money ----

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A course's price: favorablePrice unless that is 0.00, then price. */
    static BigDecimal price(JsonObject course) {
        BigDecimal fav = money(J.s(course, "favorablePrice"));
        return fav.signum() > 0 ? fav : money(J.s(course, "price"));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- coupons ----

    private static boolean usable(JsonObject c, String userId, JsonObject course) {
        List<String> courses = J.strings(c, "courseIds");
        return J.s(c, "userId").equals(userId) && !J.s(c, "isUse").equals("1")
                && J.s(c, "expiresStart").compareTo(today()) <= 0 && J.s(c, "expiresEnd").compareTo(today()) >= 0
                && money(J.s(c, "limitMoney")).compareTo(price(course)) <= 0
                && (courses.isEmpty() || courses.contains(J.s(course, "courseId")));
    }

    /** The user's coupons usable on the course, the most valuable first. */
    private static List<JsonObject> usable(Store s, String userId, JsonObject course) {
        List<JsonObject> out = s.where("coupons", c -> usable(c, userId, course));
        out.sort(Comparator.comparing((JsonObject c) -> money(J.s(c, "money"))).reversed());
        return out;
    }

    private static JsonObject coupon(JsonObject c) {
        JsonObject b = J.pick(c, "couponId", "title", "limitSubject", "expiresStart", "expiresEnd", "isUse");
        b.addProperty("money", money(money(J.s(c, "money"))));
        b.addProperty("limitMoney", money(money(J.s(c, "limitMoney"))));
        if (J.s(b, "isUse").isEmpty()) b.addProperty("isUse", "0");
        return b;
    }

    // ---- orders ----

    private static void checkSale(JsonObject course) {
        switch (J.s(course, "saleStatus")) {
            case "expire": throw new Fail("该课程已过期");
            case "sellOut": throw new Fail("该课程已售罄");
            default:
        }
    }

    private static JsonObject goods(Store s, JsonObject course) {
        JsonObject g = J.obj("id", J.i(course, "courseId"), "title", J.s(course, "title"), "thumb", s.url(J.s(course, "thumb")),
                "type", "course", "hasBook", J.i(course, "hasBook"));
        g.addProperty("price", money(money(J.s(course, "price"))));
        g.addProperty("favorablePrice", money(money(J.s(course, "favorablePrice"))));
        return g;
    }

    /** "加入学习": a free or owned course is joined at once; a paid one gets the order preview. */
    private Object buyCourse(Req q) {
        JsonObject u = q.user();
        String userId = J.s(u, "userId");
        JsonObject course = CourseApi.course(q.store, q.p("courseId"));
        if (CourseApi.enrolment(q.store, userId, J.s(course, "courseId")) != null) return J.obj("isPay", 1, "orderInfo", new JsonObject());
        checkSale(course);
        BigDecimal total = price(course);
        if (total.signum() == 0) {
            CourseApi.enrol(q.store, userId, course);
            return J.obj("isPay", 1, "orderInfo", new JsonObject());
        }
        List<JsonObject> coupons = usable(q.store, userId, course);
        JsonObject best = coupons.isEmpty() ? null : coupons.get(0);
        BigDecimal discount = best == null ? BigDecimal.ZERO : money(J.s(best, "money")).min(total);
        JsonObject address = q.store.find("addresses", "userId", userId);
        JsonArray goodsList = new JsonArray();
        goodsList.add(goods(q.store, course));
        JsonObject info = J.obj("title", J.s(course, "title"), "courseId", J.s(course, "courseId"),
                "totalPrice", money(total), "amount", money(total.subtract(discount)), "coupoDiscount", money(discount),
                "couponNum", coupons.size(), "hasBook", J.i(course, "hasBook"),
                "coupoData", best == null ? new JsonObject() : coupon(best),
                "delivery", address == null ? new JsonObject() : J.pick(address, "name", "phone", "address"),
                "goodsList", goodsList);
        return J.obj("isPay", 0, "orderInfo", info);
    }

    private Object postOrder(Req q) {
        JsonObject u = q.user();
        String userId = J.s(u, "userId");
        JsonObject course = CourseApi.course(q.store, q.p("courseId"));
        String courseId = J.s(course, "courseId");
        if (CourseApi.enrolment(q.store, userId, courseId) != null) throw new Fail("你已加入该课程，无需重复购买");
        checkSale(course);
        BigDecimal total = price(course);
        JsonObject coupon = null;
        if (!q.p("couponId").isEmpty()) {
            coupon = q.store.find("coupons", "couponId", q.p("couponId"));
            if (coupon == null || !usable(coupon, userId, course)) throw new Fail("该优惠券不可用");
        }
        JsonObject address = q.store.find("addresses", "userId", userId);
        if (J.i(course, "hasBook") == 1 && address == null) throw new Fail("请先填写收货地址");
        BigDecimal discount = coupon == null ? BigDecimal.ZERO : money(J.s(coupon, "money")).min(total);
        BigDecimal amount = total.subtract(discount);
        JsonObject o = q.store.insert("orders", "orderId", J.obj("userId", userId, "courseId", courseId,
                "couponId", coupon == null ? "" : J.s(coupon, "couponId"), "totalPrice", money(total),
                "discount", money(discount), "amount", money(amount), "status", "created", "payment", "",
                "paidTime", "", "deleted", "0", "hasBook", J.i(course, "hasBook"),
                "delivery", J.i(course, "hasBook") == 1 ? J.pick(address, "name", "phone", "address") : new JsonObject()));
        o.addProperty("orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%06d", Req.num(J.s(o, "orderId"), 0)));
        if (coupon != null) {
            coupon.addProperty("isUse", "1");
            coupon.addProperty("orderId", J.s(o, "orderId"));
        }
        if (amount.signum() == 0) {
            o.addProperty("status", "paid");
            o.addProperty("paidTime", Store.now());
            CourseApi.enrol(q.store, userId, course);
        }
        return deal(q.store, o);
    }

    private static JsonObject deal(Store s, JsonObject o) {
        JsonObject d = J.pick(o, "orderId", "orderSn", "status", "amount", "createTime", "courseId");
        d.addProperty("hasBook", J.i(o, "hasBook"));
        d.addProperty("isPay", J.s(o, "status").equals("paid") ? 1 : 0);
        JsonArray goods = new JsonArray();
        JsonObject course = s.find("courses", "courseId", J.s(o, "courseId"));
        if (course != null) goods.add(goods(s, course));
        d.add("goodsList", goods);
        return d;
    }

    private static JsonObject own(Req q) {
        String userId = J.s(q.user(), "userId");
        JsonObject o = q.store.find("orders", x -> J.s(x, "userId").equals(userId) && J.s(x, "orderId").equals(q.p("orderId"))
                && !J.s(x, "deleted").equals("1"));
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    /**
     * The provider's order data. Without a merchant account the payload can't be signed, so the
     * payment SDKs refuse it; the order stays created.
     */
    private Object pay(Req q) {
        JsonObject o = own(q);
        String payment = q.p("payment");
        if (!payment.equals("alipay") && !payment.equals("wxpay")) throw new Fail("不支持的支付方式");
        if (!J.s(o, "status").equals("created")) throw new Fail("该订单不是待支付状态");
        o.addProperty("payment", payment);
        JsonObject course = q.store.find("courses", "courseId", J.s(o, "courseId"));
        String subject = course == null ? "课程" : J.s(course, "title");
        if (payment.equals("alipay")) {
            String biz = J.obj("out_trade_no", J.s(o, "orderSn"), "total_amount", J.s(o, "amount"), "subject", subject,
                    "product_code", "QUICK_MSECURITY_PAY").toString();
            String orderString = "app_id=&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + enc(Store.now()) + "&version=1.0&sign=";
            return J.obj("orderString", orderString, "appid", "", "partnerid", "", "prepayid", "", "noncestr", "",
                    "timestamp", "", "packageValue", "", "sign", "");
        }
        // The prepayid here is built from the order number, but WeChat Pay's app payment only
        // accepts a prepay id that its unified-order API returned.
        return J.obj("orderString", "", "appid", "", "partnerid", "", "prepayid", "wx" + J.s(o, "orderSn"),
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay", "sign", "");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String logisticsPage(Req q) {
        Store s = q.store;
        JsonObject o = s.find("orders", "orderId", q.p("orderId"));
        if (o == null) throw new Fail("订单不存在");
        StringBuilder b = new StringBuilder("<h1>物流信息</h1>");
        b.append("<p>订单号：").append(H5.esc(J.s(o, "orderSn"))).append("</p>");
        if (J.i(o, "hasBook") != 1) return H5.page("物流信息", b + H5.empty("该订单不含实物商品"));
        JsonObject d = o.getAsJsonObject("delivery");
        b.append("<p>收货人：").append(H5.esc(J.s(d, "name"))).append(" ").append(H5.esc(J.s(d, "phone")))
                .append("<br>地址：").append(H5.esc(J.s(d, "address"))).append("</p>");
        if (!J.s(o, "status").equals("paid")) return H5.page("物流信息", b + H5.empty("订单尚未支付"));
        if (!J.s(o, "trackingNo").isEmpty()) {
            b.append("<p>").append(H5.esc(J.s(o, "company"))).append(" 运单号：").append(H5.esc(J.s(o, "trackingNo"))).append("</p>");
        }
        List<JsonObject> steps = CourseApi.newestFirst(J.rows(o, "logistics"));
        if (steps.isEmpty()) b.append(H5.item("", "订单已支付，商家正在备货", J.s(o, "paidTime")));
        for (JsonObject st : steps) b.append(H5.item("", J.s(st, "text"), J.s(st, "createTime")));
        return H5.page("物流信息", b.toString());
    }
}

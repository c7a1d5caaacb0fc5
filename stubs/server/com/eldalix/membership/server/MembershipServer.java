/*
 * Stand-in for the membership server (https://pro.shop.example/front/api/member/), which cannot be had here.
 * An HTTP server on loopback, started inside the test JVM: start() picks a free port, returns the base URL and sets
 * the System property "membership.baseUrl", which RetrofitClient uses in place of the real URL.
 * Every request is one JSON body dispatched by its field "method" (the operation codes of shared/PROTOCOL.md). The
 * signature is checked and customer_info / goods_info / shopping_id are decrypted the way ApiHelper writes them; every
 * answer comes from the request and from the state kept in memory, which starts from server-data.json beside this file.
 * Payments are billing: they stay unpaid until a test calls markPaid(id) or markAllPaid().
 * Test hooks: lastSmsCode(phone) (the SMS a user would read), markPaid, markAllPaid, addMember, setLatestVersion,
 * reset(), stop().
 */
package com.eldalix.membership.server;

import com.eldalix.membership.util.Des3Util;
import com.eldalix.membership.util.Md5Util;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public final class MembershipServer {

    static final String KEY = "REPLACE_WITH_24_CHAR_KEY";              // request signature and field cipher
    static final String MEMBER_PAY_KEY = "YOUR_DES3_KEY";              // sign_key of 10010
    static final String ORDER_PAY_KEY = "DES3_SECRET_KEY_PLACEHOLDER"; // sign_key of 10024
    static final String DATA = "com/eldalix/membership/server/server-data.json";
    static final Gson GSON = new Gson();
    static final Type MAP = new TypeToken<Map<String, String>>() {}.getType();
    static final Type LIST = new TypeToken<List<Map<String, String>>>() {}.getType();

    private static HttpServer server;
    private static int port;
    private static Data data;
    private static State st;

    private MembershipServer() {}

    // ------------------------------------------------------------------ life cycle and test hooks

    /**
     * Starts the stand-in once (later calls keep it), sets membership.baseUrl and returns that base URL.
     * After a stop it starts again on the same address, with the state it had.
     */
    public static synchronized String start() {
        if (server == null) {
            if (st == null) reset();
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            port = server.getAddress().getPort();
            server.createContext("/", MembershipServer::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/front/api/member/";
        System.setProperty("membership.baseUrl", url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        System.clearProperty("membership.baseUrl");
    }

    /** Forgets every member, code, address, invoice, cart, order and payment; the catalog starts again. */
    public static synchronized void reset() {
        if (data == null) data = loadData();
        st = new State();
        st.latestVersion = data.latest_version;
    }

    /** The last SMS code sent to this phone (any type), or null. */
    public static synchronized String lastSmsCode(String phone) {
        return st.lastSms.get(phone);
    }

    /** Settles the payments whose id (membership order_id, order_pay_id) or order id is this one. */
    public static synchronized boolean markPaid(String id) {
        boolean any = false;
        for (Payment p : st.payments.values()) {
            if (id.equals(p.id) || id.equals(p.orderId)) {
                settle(p);
                any = true;
            }
        }
        return any;
    }

    public static synchronized void markAllPaid() {
        for (Payment p : st.payments.values()) settle(p);
    }

    /** Creates a member as 10005 would (user_lv "02"), or a paid one ("03"); returns the profile. */
    public static synchronized Map<String, String> addMember(String phone, String name, boolean paid) {
        Map<String, String> mem = createMember(phone, name, new HashMap<>(), new HashMap<>());
        if (paid) mem.put("user_lv", "03");
        return new LinkedHashMap<>(mem);
    }

    /** The version that 10001 compares the app's client_version with. */
    public static synchronized void setLatestVersion(String version) {
        st.latestVersion = version;
    }

    // ------------------------------------------------------------------ transport

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        try (InputStream in = ex.getRequestBody()) {
            out = GSON.toJson(answer(new String(in.readAllBytes(), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static synchronized Map<String, Object> answer(String body) {
        Map<String, Object> res = m("return_code", "0000", "return_msg", "通讯成功", "result_code", "0000", "result_msg", "成功");
        try {
            Map<String, String> r = GSON.fromJson(body, MAP);
            if (r == null || !sign(r).equals(r.get("sign"))) throw new Fail("CL0002", "签名验证失败");
            res.putAll(dispatch(s(r.get("method")), r));
        } catch (Fail f) {
            res.put("result_code", f.code);
            res.put("result_msg", f.getMessage());
        } catch (JsonParseException e) {
            res.put("result_code", "CL0004");
            res.put("result_msg", "请求格式错误");
        } catch (Exception e) {
            e.printStackTrace();
            res.put("result_code", "SY9999");
            res.put("result_msg", "系统繁忙，请稍后再试");
        }
        return res;
    }

    private static Map<String, Object> dispatch(String method, Map<String, String> r) {
        switch (method) {
            case "10001": return init(r);
            case "10002": return sendSms(r);
            case "10003": return checkSms(r);
            case "10005": return register(r);
            case "10006": return new LinkedHashMap<>(member(r));
            case "10007": return orderList(r);
            case "10008": return orderDetail(r);
            case "10010": return memberPay(r);
            case "10011": return boutique(r);
            case "10012": return goodsList(r);
            case "10013": return goodsDetail(r);
            case "10014": return saveAddress(r, false);
            case "10015": return saveAddress(r, true);
            case "10016": return addressList(r);
            case "10018": return provinces();
            case "10019": return cities(r);
            case "10020": return areas(r);
            case "10021": return brandHall();
            case "10022": return activity(r);
            case "10023": return createOrder(r);
            case "10024": return orderPay(r);
            case "10025": return preOrder(r);
            case "10026": return orderPayResult(r);
            case "10027": return saveInvoice(r, false);
            case "10028": return m("invoice_info_list", invoices(member(r)));
            case "10029": return saveInvoice(r, true);
            case "10030": return deleteInvoice(r);
            case "10031": return deleteAddress(r);
            case "10032": return memberPayResult(r);
            case "10036": return cart(r);
            case "10037": return cartNum(r);
            case "10039": return cartDelete(r);
            case "10040": return cartSelect(r);
            default: throw new Fail("CL0004", "不支持的操作：" + method);
        }
    }

    /** ApiHelper.sign: entries sorted by key, empty values skipped, "&key=" appended, MD5 upper-cased. */
    static String sign(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        return Md5Util.INSTANCE.md5(join(sorted) + "&key=" + KEY).toUpperCase(Locale.ROOT);
    }

    static String join(TreeMap<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Base64 (line breaks ignored), then Des3Util.decrypt with the request key. */
    static String decrypt(String field, String name) {
        try {
            byte[] plain = Des3Util.decrypt(Base64.getMimeDecoder().decode(s(field)), KEY.getBytes(StandardCharsets.UTF_8));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) { // also the cipher's checked exceptions, which a Kotlin object does not declare
            throw new Fail("CL0004", name + " 无法解析");
        }
    }

    static Map<String, String> customer(Map<String, String> r) {
        Map<String, String> c = GSON.fromJson(decrypt(r.get("customer_info"), "customer_info"), MAP);
        if (c == null) throw new Fail("CL0004", "customer_info 无法解析");
        return c;
    }

    static List<Map<String, String>> decryptList(Map<String, String> r, String name) {
        List<Map<String, String>> list = GSON.fromJson(decrypt(r.get(name), name), LIST);
        if (list == null || list.isEmpty()) throw new Fail("CL0004", "请选择商品");
        return list;
    }

    /** The member named by customer_info.user_phone; an unknown phone is a saved login that no longer holds. */
    static Map<String, String> member(Map<String, String> r) {
        Map<String, String> mem = st.members.get(s(customer(r).get("user_phone")));
        if (mem == null) throw new Fail("CL0008", "用户信息不存在，请重新登录");
        return mem;
    }

    // ------------------------------------------------------------------ start, SMS, members

    static Map<String, Object> init(Map<String, String> r) {
        boolean old = compareVersions(s(r.get("client_version")), st.latestVersion) < 0;
        Map<String, Object> res = m("new_version", st.latestVersion, "version_code", st.latestVersion,
                "client_version", s(r.get("client_version")), "update_url", data.update_url,
                "update_info", data.update_info, "update_status", old ? "1" : "0");
        if (old) res.putAll(m("result_code", "CL0001", "result_msg", "发现新版本" + st.latestVersion));
        return res;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? intOr(x[i], 0) : 0, i < y.length ? intOr(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static Map<String, Object> sendSms(Map<String, String> r) {
        String phone = s(r.get("sms_phone")), type = s(r.get("sms_type"));
        if (!phone.matches("1\\d{10}")) throw new Fail("CL0004", "请输入正确的手机号");
        if (!type.equals("01") && !type.equals("04")) throw new Fail("CL0004", "短信类型错误");
        if (type.equals("01") && st.members.containsKey(phone)) throw new Fail("CL0009", "该手机号已注册，请直接登录");
        if (type.equals("04") && !st.members.containsKey(phone)) throw new Fail("CL0010", "该手机号尚未注册会员");
        String code = String.format("%06d", st.random.nextInt(1000000));
        st.sms.put(phone + "/" + type, code);
        st.lastSms.put(phone, code);
        return m("result_msg", "验证码已发送");
    }

    static Map<String, Object> checkSms(Map<String, String> r) {
        String phone = s(r.get("sms_phone")), type = s(r.get("sms_type")), code = st.sms.get(phone + "/" + type);
        if (code == null || !Md5Util.INSTANCE.md5(code).equalsIgnoreCase(s(r.get("sms_detail")))) {
            throw new Fail("CL0003", "验证码错误");
        }
        st.sms.remove(phone + "/" + type);
        String token = "";
        if (type.equals("01")) {
            token = UUID.randomUUID().toString().replace("-", "");
            st.registerTokens.put(phone, token);
        }
        return m("sms_detail", token);
    }

    static Map<String, Object> register(Map<String, String> r) {
        Map<String, String> c = customer(r);
        String phone = s(c.get("user_phone")), token = s(r.get("sms_code"));
        if (st.members.containsKey(phone)) throw new Fail("CL0009", "该手机号已注册，请直接登录");
        if (token.isEmpty() || !token.equals(st.registerTokens.get(phone))) {
            throw new Fail("CL0003", "验证信息已失效，请重新获取验证码");
        }
        st.registerTokens.remove(phone);
        Map<String, Object> res = new LinkedHashMap<>(createMember(phone, s(c.get("user_name")), c, r));
        res.put("result_msg", "注册成功");
        return res;
    }

    static Map<String, String> createMember(String phone, String name, Map<String, String> c, Map<String, String> r) {
        Map<String, String> mem = new LinkedHashMap<>();
        mem.put("user_phone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        mem.put("no_desensitized_phone", phone);
        mem.put("user_name", name);
        mem.put("id_type", s(c.get("id_type")));
        mem.put("id_num", s(c.get("id_num")));
        for (String k : new String[]{"gender", "birthday", "province", "city", "area", "address", "e_mail", "sale_id"}) {
            mem.put(k, s(r.get(k)));
        }
        mem.put("user_lv", "02");
        mem.put("card_no", String.format("8866%08d", ++st.seq));
        mem.put("integral", "0");
        st.members.put(phone, mem);
        List<CartLine> cart = new ArrayList<>();
        for (Map<String, String> seed : data.cart_seed) {
            Goods g = data.goods(seed.get("goods"));
            cart.add(new CartLine("SC" + (++st.seq), g, g.specs.get(intOr(seed.get("spec"), 0)), seed.get("num")));
        }
        st.carts.put(phone, cart);
        return mem;
    }

    // ------------------------------------------------------------------ payments

    static String payType(Map<String, String> r) {
        String type = s(r.get("pay_type"));
        if (!type.equals("01") && !type.equals("02")) throw new Fail("CL0004", "请选择支付方式");
        return type;
    }

    static Payment newPayment(String type, String phone, String orderId, String amount) {
        Payment p = new Payment();
        p.id = now("yyyyMMddHHmmss") + String.format("%04d", ++st.seq);
        p.type = type;
        p.phone = phone;
        p.orderId = orderId;
        p.amount = amount;
        st.payments.put(p.id, p);
        return p;
    }

    /** The pay SDK payload, 3DES-encrypted with the key the paying screen decrypts with, then Base64. */
    static String signKey(Payment p, String subject, String key) {
        TreeMap<String, String> w = new TreeMap<>();
        String payload;
        if (p.type.equals("01")) {
            w.put("app_id", data.pay.get("alipay_app_id"));
            w.put("biz_content", GSON.toJson(m("out_trade_no", p.id, "total_amount", p.amount, "subject", subject,
                    "product_code", "QUICK_MSECURITY_PAY")));
            w.put("charset", "utf-8");
            w.put("method", "alipay.trade.app.pay");
            w.put("sign_type", "MD5");
            w.put("timestamp", now("yyyy-MM-dd HH:mm:ss"));
            w.put("version", "1.0");
            payload = join(w) + "&sign=" + sign(w);
        } else {
            w.put("appid", data.pay.get("wx_appid"));
            w.put("partnerid", data.pay.get("wx_partnerid"));
            w.put("prepayid", p.id);
            w.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.put("package", "Sign=WXPay");
            w.put("sign", sign(w));
            payload = GSON.toJson(w);
        }
        byte[] enc = Des3Util.encrypt(payload.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(enc);
    }

    static void settle(Payment p) {
        if (p.paid) return;
        p.paid = true;
        if (p.orderId == null) {
            st.members.get(p.phone).put("user_lv", "03");
            return;
        }
        Order o = st.orders.get(p.orderId);
        if (o.status.equals("0")) {
            o.status = "1";
            o.payType = p.type;
            o.payDate = now("yyyyMMddHHmmss");
        }
    }

    static Payment payment(Map<String, String> r, String phone, boolean forOrder) {
        Payment p = st.payments.get(s(r.get("order_id")));
        if (p == null || !p.phone.equals(phone) || (p.orderId != null) != forOrder) throw new Fail("CL0004", "支付订单不存在");
        if (!p.paid) throw new Fail("PAY01", "支付尚未完成，请稍后查询");
        return p;
    }

    static Map<String, Object> memberPay(Map<String, String> r) {
        Map<String, String> mem = member(r);
        Payment p = newPayment(payType(r), mem.get("no_desensitized_phone"), null, data.member_fee);
        return m("order_id", p.id, "sign_key", signKey(p, "会员年费", MEMBER_PAY_KEY));
    }

    static Map<String, Object> memberPayResult(Map<String, String> r) {
        payment(r, member(r).get("no_desensitized_phone"), false);
        return m("result_msg", "会员开通成功");
    }

    static Map<String, Object> orderPay(Map<String, String> r) {
        Order o = order(r);
        if (!o.status.equals("0")) throw new Fail("OD04", "订单已支付");
        Payment p = newPayment(payType(r), o.phone, o.id, o.amt);
        return m("order_id", o.id, "order_pay_id", p.id, "sign_key", signKey(p, "会员商城订单" + o.id, ORDER_PAY_KEY));
    }

    static Map<String, Object> orderPayResult(Map<String, String> r) {
        return m("order_id", payment(r, member(r).get("no_desensitized_phone"), true).orderId, "result_msg", "支付成功");
    }

    // ------------------------------------------------------------------ catalog

    static Map<String, Object> goodsList(Map<String, String> r) {
        String brand = r.get("brand_id"), name = s(r.get("goods_name")).toLowerCase(Locale.ROOT);
        List<Goods> list = new ArrayList<>();
        for (Goods g : data.goods) {
            if (brand != null ? g.brand.equals(brand) : g.name.toLowerCase(Locale.ROOT).contains(name)) list.add(g);
        }
        Comparator<Goods> byDate = Comparator.comparing(g -> g.listed), byPrice = Comparator.comparing(g -> money(g.amt));
        switch (s(r.get("sort_type"))) {
            case "1": list.sort(byDate.reversed()); break;
            case "2": list.sort(byDate); break;
            case "3": list.sort(byPrice.reversed()); break;
            case "4": list.sort(byPrice); break;
            default: break;
        }
        // the brand page asks for page "1" first, the search page for page "0"
        int size = intOr(r.get("page_count"), 10), page = intOr(r.get("page"), 0) - (brand != null ? 1 : 0);
        List<Object> out = new ArrayList<>();
        for (Goods g : page(list, page, size, "OD97", "暂无更多商品")) {
            out.add(m("goodsId", g.id, "id", g.id, "imgUrl", g.img, "goodsName", g.name, "goodsAmt", g.amt,
                    "goodsPrice", g.price, "goodsDesc", g.desc, "goodsBrief", g.brief, "brandId", g.brand,
                    "brandName", data.brand(g.brand).name, "inventory", String.valueOf(inventory(g)),
                    "mSales", String.valueOf(st.sold.getOrDefault(g.id, 0)), "freight", data.freight));
        }
        return m("goods_info", out, "page", s(r.get("page")), "page_count", String.valueOf(size));
    }

    static Map<String, Object> goodsDetail(Map<String, String> r) {
        Goods g = data.goods(s(r.get("goods_id")));
        if (g == null) throw new Fail("CL0005", "商品不存在或已下架");
        Activity a = data.activity(s(r.get("active_id")));
        String actPrice = a == null ? null : a.price(g.id);
        long now = System.currentTimeMillis(), start = a == null ? 0 : startOf(a), end = a == null ? 0 : endOf(a);
        boolean spike = actPrice != null;
        String amt = spike ? actPrice : g.amt;
        List<Object> specs = new ArrayList<>(), banners = new ArrayList<>();
        for (Spec sp : g.specs) {
            specs.add(m("id", sp.id, "goodsId", g.id, "detailId", sp.id, "detailName", sp.name, "goodsAmt", amt,
                    "goodsPrice", g.price, "detailUrl", g.img));
        }
        for (int i = 0; i < g.banners.size(); i++) {
            banners.add(m("id", g.id + "-" + (i + 1), "goodsId", g.id, "detailUrl", g.banners.get(i)));
        }
        Map<String, Object> info = new LinkedHashMap<>(g.info);
        info.put("goodsId", g.id);
        return m("nonce_str", s(r.get("nonce_str")), "goods_id", g.id, "goods_name", g.name, "goods_desc", g.desc,
                "goods_brief", g.brief, "img_url", g.img, "goods_amt", amt, "goods_price", g.price,
                "goods_status", g.status, "goods_type", "1", "type_detail", "", "freight", data.freight,
                "inventory", String.valueOf(inventory(g)), "m_sales", String.valueOf(st.sold.getOrDefault(g.id, 0)),
                "spike_start_time", String.valueOf(spike && now < start ? (start - now) / 1000 : 0),
                "spike_end_time", String.valueOf(spike && now >= start && now < end ? (end - now) / 1000 : 0),
                "goods_detail", specs, "detail_url", banners, "detail_info", info);
    }

    static Map<String, Object> brandHall() {
        List<Object> species = new ArrayList<>();
        for (Species sp : data.species) {
            List<Object> brands = new ArrayList<>();
            for (Brand b : sp.brands) {
                brands.add(m("brandId", b.id, "brandName", b.name, "brandShortName", b.short_name, "brandType", sp.id, "img", b.img));
            }
            species.add(m("speciesId", sp.id, "speciesName", sp.name, "brandList", brands));
        }
        return m("speciesList", species);
    }

    static Map<String, Object> activity(Map<String, String> r) {
        Activity a = data.activity(s(r.get("active_id")));
        if (a == null) throw new Fail("CL0012", "活动不存在");
        long now = System.currentTimeMillis();
        if (now < startOf(a)) throw new Fail("CL0013", "活动尚未开始");
        if (now >= endOf(a)) throw new Fail("CL0014", "活动已结束");
        List<Object> goods = new ArrayList<>();
        for (ActGoods ag : a.goods) {
            Goods g = data.goods(ag.id);
            List<Object> specs = new ArrayList<>();
            for (Spec sp : g.specs) specs.add(m("detail_id", sp.id, "detail_name", sp.name));
            goods.add(m("goods_id", g.id, "goods_name", g.name, "img_url", g.img, "goods_price", ag.price,
                    "goods_amt", g.amt, "goods_desc", g.desc, "specification", specs));
        }
        return m("active_id", a.id, "active_type", a.type, "start_time", time(startOf(a), "yyyyMMddHHmmss"),
                "end_time", time(endOf(a), "yyyyMMddHHmmss"), "status", "1", "active_roul_link", a.link, "goods_info", goods);
    }

    /** Home boutique page (HomeBoutiqueDataInfo), filled from the activities, brands and goods. */
    static Map<String, Object> boutique(Map<String, String> r) {
        long now = System.currentTimeMillis();
        List<Object> top = new ArrayList<>(), boutique = new ArrayList<>(), brands = new ArrayList<>(),
                activeBrands = new ArrayList<>(), newGoods = new ArrayList<>(), activeBrandIds = new ArrayList<>();
        List<Activity> spikes = new ArrayList<>();
        for (Activity a : data.activities) {
            boolean running = now >= startOf(a) && now < endOf(a);
            if (a.type.equals("1") && running) top.add(m("img", a.img, "link", a.link, "type", a.type));
            if (a.type.equals("2") && now < endOf(a)) spikes.add(a);
            for (ActGoods ag : a.goods) {
                String b = data.goods(ag.id).brand;
                if (running && !activeBrandIds.contains(b)) {
                    activeBrandIds.add(b);
                    activeBrands.add(m("img", data.brand(b).img, "id", b));
                }
            }
        }
        for (Species sp : data.species) {
            boutique.add(m("img", sp.img, "link", sp.link));
            List<Goods> goods = new ArrayList<>();
            for (Brand b : sp.brands) {
                brands.add(m("img", b.img, "link", b.link, "id", b.id));
                for (Goods g : data.goods) if (g.brand.equals(b.id)) goods.add(g);
            }
            goods.sort(Comparator.comparing((Goods g) -> g.listed).reversed());
            List<Object> items = new ArrayList<>();
            for (Goods g : goods.subList(0, Math.min(4, goods.size()))) {
                items.add(m("img", g.img, "price", g.amt, "goodsid", g.id, "describe", g.name, "brandname", data.brand(g.brand).name));
            }
            newGoods.add(m("img", sp.img, "link", sp.link, "goods", items));
        }
        spikes.sort(Comparator.comparingLong(MembershipServer::startOf));
        Map<String, Object> spike = new LinkedHashMap<>();
        Activity first = spikes.isEmpty() ? null : spikes.get(0);
        spike.put("startTime", String.valueOf(first == null ? 0 : Math.max(0, (startOf(first) - now) / 1000)));
        spike.put("EndTime", String.valueOf(first == null ? 0 : (endOf(first) - now) / 1000));
        spike.put("activeAllTime", String.valueOf(first == null ? 0 : (endOf(first) - startOf(first)) / 1000));
        for (int day = 0; day < 3; day++) {
            Activity a = day < spikes.size() ? spikes.get(day) : null;
            List<Object> goods = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            if (a != null) {
                c.setTimeInMillis(startOf(a));
                for (ActGoods ag : a.goods) {
                    Goods g = data.goods(ag.id);
                    goods.add(m("inventory", String.valueOf(inventory(g)), "brandName", data.brand(g.brand).name,
                            "goodsName", g.name, "goodsId", g.id, "goodsPrice", g.amt, "goodsAmt", ag.price,
                            "imgUrl", g.img, "activeId", a.id));
                }
            }
            spike.put("day" + (day + 1), m("weekStartTime", a == null ? "" : time(startOf(a), "HH:mm"),
                    "weekDay", a == null ? "" : "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1),
                    "activeId", a == null ? "" : a.id, "goods", goods));
        }
        Map<String, Object> page = m("Top", top, "boutique", boutique, "bottom", data.bottom, "brand", brands,
                "activebrand", activeBrands, "notice", data.notices, "newgoods", newGoods);
        return m("page_code", r.getOrDefault("page_code", "home"), "page_detail", page, "spike_goods", spike);
    }

    // ------------------------------------------------------------------ regions

    static Map<String, Object> provinces() {
        List<Object> out = new ArrayList<>();
        for (Region p : data.regions) out.add(m("provinceId", p.id, "provinceName", p.name));
        return m("province_info", out);
    }

    static Map<String, Object> cities(Map<String, String> r) {
        for (Region p : data.regions) {
            if (!p.id.equals(s(r.get("province_id")))) continue;
            List<Object> out = new ArrayList<>();
            for (Region c : p.cities) out.add(m("cityId", c.id, "cityName", c.name));
            return m("city_info", out);
        }
        throw new Fail("CL0004", "省份不存在");
    }

    static Map<String, Object> areas(Map<String, String> r) {
        for (Region p : data.regions) {
            for (Region c : p.cities) {
                if (!c.id.equals(s(r.get("city_id")))) continue;
                List<Object> out = new ArrayList<>();
                for (Region a : c.areas) out.add(m("areaId", a.id, "areaName", a.name));
                return m("area_info", out);
            }
        }
        throw new Fail("CL0004", "城市不存在");
    }

    // ------------------------------------------------------------------ addresses and invoices

    static List<Map<String, String>> addresses(Map<String, String> mem) {
        return st.addresses.computeIfAbsent(mem.get("no_desensitized_phone"), k -> new ArrayList<>());
    }

    static List<Map<String, String>> invoices(Map<String, String> mem) {
        return st.invoices.computeIfAbsent(mem.get("no_desensitized_phone"), k -> new ArrayList<>());
    }

    static Map<String, String> find(List<Map<String, String>> list, String key, String id, String msg) {
        for (Map<String, String> e : list) if (e.get(key).equals(id)) return e;
        throw new Fail("CL0004", msg);
    }

    static Map<String, Object> saveAddress(Map<String, String> r, boolean edit) {
        Map<String, String> mem = member(r);
        List<Map<String, String>> list = addresses(mem);
        Map<String, String> a = edit ? find(list, "addressId", s(r.get("address_id")), "收货地址不存在") : new LinkedHashMap<>();
        if (!edit) {
            a.put("addressId", String.valueOf(++st.seq));
            list.add(a);
        }
        String[][] fields = {{"contactor", "contactor"}, {"contactorPhone", "contactor_phone"}, {"province", "province"},
                {"pName", "province_name"}, {"city", "city"}, {"cName", "city_name"}, {"area", "area"},
                {"aName", "area_name"}, {"address", "address"}, {"defaultAddressl", "default_address"}};
        for (String[] f : fields) a.put(f[0], s(r.get(f[1])));
        a.put("userPhone", mem.get("no_desensitized_phone"));
        if (a.get("defaultAddressl").equals("1")) for (Map<String, String> o : list) if (o != a) o.put("defaultAddressl", "0");
        return m("address_id", a.get("addressId"), "result_msg", edit ? "地址修改成功" : "地址添加成功");
    }

    static Map<String, Object> addressList(Map<String, String> r) {
        List<Map<String, String>> list = addresses(member(r));
        if (list.isEmpty()) throw new Fail("CL0005", "暂无收货地址");
        return m("address_detail", list);
    }

    static Map<String, Object> deleteAddress(Map<String, String> r) {
        List<Map<String, String>> list = addresses(member(r));
        list.remove(find(list, "addressId", s(r.get("address_id")), "收货地址不存在"));
        return m("result_msg", "地址已删除");
    }

    static Map<String, Object> saveInvoice(Map<String, String> r, boolean edit) {
        Map<String, String> mem = member(r);
        List<Map<String, String>> list = invoices(mem);
        Map<String, String> v = edit ? find(list, "invoiceId", s(r.get("invoiceId")), "发票抬头不存在") : new LinkedHashMap<>();
        if (!edit) {
            v.put("invoiceId", String.valueOf(++st.seq));
            v.put("invoiceType", s(r.get("invoiceType")));
            list.add(v);
        }
        for (String k : new String[]{"invoiceName", "invoiceNum", "invoiceUserName", "invoiceUserPhone", "invoiceAddress"}) {
            v.put(k, s(r.get(k)));
        }
        // a personal invoice is titled with the person's name
        if (v.get("invoiceName").isEmpty()) v.put("invoiceName", v.get("invoiceUserName"));
        v.put("userPhone", mem.get("no_desensitized_phone"));
        if (v.get("invoiceAddress").equals("1")) for (Map<String, String> o : list) if (o != v) o.put("invoiceAddress", "0");
        return m("result_msg", edit ? "发票信息修改成功" : "发票信息添加成功");
    }

    static Map<String, Object> deleteInvoice(Map<String, String> r) {
        List<Map<String, String>> list = invoices(member(r));
        list.remove(find(list, "invoiceId", s(r.get("invoiceId")), "发票抬头不存在"));
        return m("result_msg", "发票信息已删除");
    }

    // ------------------------------------------------------------------ cart

    static CartLine cartLine(Map<String, String> mem, String id) {
        for (CartLine l : st.carts.get(mem.get("no_desensitized_phone"))) if (l.id.equals(id)) return l;
        throw new Fail("CL0004", "购物车商品不存在");
    }

    static Map<String, Object> cart(Map<String, String> r) {
        Map<String, String> mem = member(r);
        List<CartLine> lines = st.carts.get(mem.get("no_desensitized_phone"));
        if (lines.isEmpty()) throw new Fail("CL0036", "购物车空空如也");
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (CartLine l : lines) {
            Brand b = data.brand(l.goods.brand);
            boolean available = l.goods.status.equals("1") && inventory(l.goods) > 0;
            Map<String, Object> group = groups.computeIfAbsent(b.id,
                    k -> m("brand_id", b.id, "brand_name", b.name, "goods_info", new ArrayList<>()));
            ((List<Object>) group.get("goods_info")).add(m("shopping_id", l.id, "goods_id", l.goods.id,
                    "goods_name", l.goods.name, "img_url", l.goods.img, "goodsAmt", l.goods.amt, "goodsPrice", l.goods.price,
                    "shopping_num", l.num, "default_select", l.select, "shopping_status", available ? "1" : "2",
                    "shopping_desc", available ? "" : "商品暂不可售", "brand_id", b.id, "brand_name", b.name,
                    "user_phone", mem.get("no_desensitized_phone"),
                    "goodsDetailList", List.of(m("detailId", l.spec.id, "detailName", l.spec.name))));
        }
        return m("goods_info", new ArrayList<>(groups.values()));
    }

    static Map<String, Object> cartNum(Map<String, String> r) {
        CartLine l = cartLine(member(r), s(r.get("shopping_id")));
        int n = intOr(r.get("shopping_num"), 0), stock = inventory(l.goods);
        if (n < 1 || n > stock) throw new Fail("CL0028", "库存不足，最多可购买" + stock + "件");
        l.num = String.valueOf(n);
        return m();
    }

    static Map<String, Object> cartDelete(Map<String, String> r) {
        Map<String, String> mem = member(r);
        for (Map<String, String> item : decryptList(r, "shopping_id")) {
            st.carts.get(mem.get("no_desensitized_phone")).remove(cartLine(mem, s(item.get("shopping_id"))));
        }
        return m("result_msg", "删除成功");
    }

    static Map<String, Object> cartSelect(Map<String, String> r) {
        Map<String, String> mem = member(r);
        for (Map<String, String> item : decryptList(r, "shopping_id")) {
            cartLine(mem, s(item.get("shopping_id"))).select = s(item.get("select_default")).equals("0") ? "0" : "1";
        }
        return m();
    }

    // ------------------------------------------------------------------ pre-orders and orders

    static Map<String, Object> preOrder(Map<String, String> r) {
        Map<String, String> mem = st.members.get(s(customer(r).get("user_phone")));
        if (mem == null) throw new Fail("CL0017", "登录已失效，请重新登录");
        if (!"03".equals(mem.get("user_lv"))) throw new Fail("CL0018", "您还不是付费会员，请先开通会员");
        String activeId = s(r.get("active_id")), id = s(r.get("client_order_id"));
        Activity a = activeId.isEmpty() ? null : data.activity(activeId);
        long now = System.currentTimeMillis();
        if (!activeId.isEmpty() && (a == null || now < startOf(a) || now >= endOf(a))) throw new Fail("CL0015", "活动未在进行中");
        if (id.isEmpty()) throw new Fail("CL0004", "缺少订单编号");
        PreOrder po = new PreOrder();
        po.activeId = activeId;
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, String> item : decryptList(r, "goods_info")) {
            Goods g = data.goods(s(item.get("goodsId")));
            Spec sp = g == null ? null : g.spec(s(item.get("detailId")));
            if (sp == null) throw new Fail("CL0004", "商品或规格不存在");
            String unit = a == null ? g.amt : a.price(g.id);
            if (unit == null) throw new Fail("CL0015", g.name + "不在本次活动中");
            if (a == null && !g.status.equals("1")) throw new Fail("OD05", g.name + "暂不可售");
            int n = intOr(item.get("num"), 0);
            if (n < 1 || n > inventory(g)) throw new Fail("OD06", g.name + "库存不足");
            BigDecimal line = money(unit).multiply(BigDecimal.valueOf(n));
            total = total.add(line);
            po.lines.add(m("goodsId", g.id, "imgUrl", g.img, "goodsName", g.name, "goodsAmt", unit, "num", String.valueOf(n),
                    "goodsPrice", g.price, "detailId", sp.id, "detailName", sp.name, "GoodsAllAmt", amount(line)));
            if (item.get("shopping_id") != null) po.shoppingIds.add(item.get("shopping_id"));
        }
        BigDecimal freight = total.compareTo(money(data.free_freight_from)) >= 0 ? BigDecimal.ZERO : money(data.freight);
        po.total = amount(total);
        po.freight = amount(freight);
        po.amt = amount(total.add(freight));
        st.preOrders.put(mem.get("no_desensitized_phone") + "/" + id, po);
        Map<String, Object> res = m("client_order_id", id, "goods_info", po.lines, "goods_total_amt", po.total,
                "freight", po.freight, "orderAmt", po.amt, "weight", "", "activeId", activeId);
        for (Map<String, String> ad : addresses(mem)) {
            if (!ad.get("defaultAddressl").equals("1")) continue;
            Map<String, String> shown = new LinkedHashMap<>(ad);
            shown.put("area", ad.get("aName")); // confirm-order shows "area" as the district text
            res.put("address_detail", shown);
        }
        for (Map<String, String> v : invoices(mem)) if (v.get("invoiceAddress").equals("1")) res.put("invoice_detail", v);
        return res;
    }

    static Map<String, Object> createOrder(Map<String, String> r) {
        Map<String, String> mem = member(r);
        String phone = mem.get("no_desensitized_phone"), key = phone + "/" + s(r.get("client_order_id"));
        if (!"03".equals(mem.get("user_lv"))) throw new Fail("CL0018", "您还不是付费会员，请先开通会员");
        PreOrder po = st.preOrders.get(key);
        if (po == null) throw new Fail("OD01", "订单已失效，请重新下单");
        Map<String, String> address = find(addresses(mem), "addressId", s(r.get("address_id")), "请选择收货地址");
        String invoiceId = s(r.get("invoiceId"));
        if (!invoiceId.isEmpty()) find(invoices(mem), "invoiceId", invoiceId, "发票抬头不存在");
        st.preOrders.remove(key);
        Order o = new Order();
        o.date = now("yyyyMMddHHmmss");
        o.id = o.date + String.format("%04d", ++st.seq);
        o.phone = phone;
        o.clientOrderId = s(r.get("client_order_id"));
        o.status = po.amt.equals("0") ? "1" : "0";
        o.amt = po.amt;
        o.activeId = po.activeId;
        o.address = new LinkedHashMap<>(address);
        o.invoiceId = invoiceId;
        o.lines = po.lines;
        for (Map<String, Object> l : po.lines) st.sold.merge((String) l.get("goodsId"), intOr((String) l.get("num"), 0), Integer::sum);
        st.carts.get(phone).removeIf(l -> po.shoppingIds.contains(l.id));
        st.orders.put(o.id, o);
        return m("order_id", o.id, "order_date", o.date, "orderAmt", o.amt);
    }

    static Order order(Map<String, String> r) {
        Order o = st.orders.get(s(r.get("order_id")));
        if (o == null || !o.phone.equals(member(r).get("no_desensitized_phone"))) throw new Fail("CL0004", "订单不存在");
        return o;
    }

    static Map<String, Object> orderList(Map<String, String> r) {
        String phone = member(r).get("no_desensitized_phone");
        List<Order> mine = new ArrayList<>();
        for (Order o : st.orders.values()) if (o.phone.equals(phone)) mine.add(0, o);
        int page = intOr(r.get("page"), 0), size = intOr(r.get("page_count"), 10);
        List<Object> out = new ArrayList<>();
        for (Order o : page(mine, page, size, "CL0005", "暂无更多订单")) {
            int count = 0;
            for (Map<String, Object> l : o.lines) count += intOr((String) l.get("num"), 0);
            out.add(m("orderId", o.id, "clientOrderId", o.clientOrderId, "userPhone", o.phone, "orderStatus", o.status,
                    "activeId", o.activeId, "orderAmt", o.amt, "payType", o.payType, "order_date", o.date,
                    "createDate", o.date.substring(0, 8), "createTime", o.date.substring(8),
                    "orderDesc", "共" + count + "件商品", "goods_infos", o.lines));
        }
        return m("page", String.valueOf(page), "page_count", String.valueOf(size), "order_list", out);
    }

    static Map<String, Object> orderDetail(Map<String, String> r) {
        Order o = order(r);
        return m("order_id", o.id, "order_date", o.date, "order_status", o.status, "orderAmt", o.amt,
                "pay_type", o.payType, "pay_date", o.payDate, "express_status", "0", "express_time", "",
                "express_name", "", "expressOrderId", "", "address_detail", o.address, "goods_detail", o.lines);
    }

    // ------------------------------------------------------------------ helpers

    static <T> List<T> page(List<T> all, int page, int size, String code, String msg) {
        if (page < 0 || size < 1 || page * size >= all.size()) throw new Fail(code, msg);
        return all.subList(page * size, Math.min(all.size(), (page + 1) * size));
    }

    static int inventory(Goods g) {
        return intOr(g.inventory, 0) - st.sold.getOrDefault(g.id, 0);
    }

    static long startOf(Activity a) {
        return st.t0 + a.start_minutes * 60_000L;
    }

    static long endOf(Activity a) {
        return st.t0 + a.end_minutes * 60_000L;
    }

    static BigDecimal money(String v) {
        return new BigDecimal(v);
    }

    static String amount(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now(String format) {
        return time(System.currentTimeMillis(), format);
    }

    static String time(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    static int intOr(String v, int fallback) {
        try {
            return Integer.parseInt(s(v).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String s(String v) {
        return v == null ? "" : v;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Data loadData() {
        try (InputStream in = MembershipServer.class.getClassLoader().getResourceAsStream(DATA)) {
            return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ state

    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Data {
        String latest_version, update_url, update_info, member_fee, freight, free_freight_from;
        Map<String, String> pay;
        List<Species> species;
        List<Goods> goods;
        List<Activity> activities;
        List<Map<String, String>> cart_seed, notices, bottom;
        List<Region> regions;

        Goods goods(String id) {
            for (Goods g : goods) if (g.id.equals(id)) return g;
            return null;
        }

        Brand brand(String id) {
            for (Species sp : species) for (Brand b : sp.brands) if (b.id.equals(id)) return b;
            return null;
        }

        Activity activity(String id) {
            for (Activity a : activities) if (a.id.equals(id)) return a;
            return null;
        }
    }

    static final class Species {
        String id, name, img, link;
        List<Brand> brands;
    }

    static final class Brand {
        String id, name, short_name, img, link;
    }

    static final class Goods {
        String id, brand, name, brief, desc, img, amt, price, status, inventory, listed;
        List<String> banners;
        List<Spec> specs;
        Map<String, String> info;

        Spec spec(String id) {
            for (Spec sp : specs) if (sp.id.equals(id)) return sp;
            return null;
        }
    }

    static final class Spec {
        String id, name;
    }

    static final class Activity {
        String id, type, name, img, link;
        int start_minutes, end_minutes;
        List<ActGoods> goods;

        String price(String goodsId) {
            for (ActGoods ag : goods) if (ag.id.equals(goodsId)) return ag.price;
            return null;
        }
    }

    static final class ActGoods {
        String id, price;
    }

    static final class Region {
        String id, name;
        List<Region> cities, areas;
    }

    static final class CartLine {
        final String id;
        final Goods goods;
        final Spec spec;
        String num, select = "0";

        CartLine(String id, Goods goods, Spec spec, String num) {
            this.id = id;
            this.goods = goods;
            this.spec = spec;
            this.num = num;
        }
    }

    static final class PreOrder {
        String activeId, total, freight, amt;
        final List<Map<String, Object>> lines = new ArrayList<>();
        final List<String> shoppingIds = new ArrayList<>();
    }

    static final class Order {
        String id, phone, clientOrderId, date, status, amt, activeId, invoiceId, payType = "", payDate = "";
        Map<String, String> address;
        List<Map<String, Object>> lines;
    }

    static final class Payment {
        String id, type, phone, orderId, amount;
        boolean paid;
    }

    static final class State {
        final long t0 = System.currentTimeMillis(); // activity times count from here
        final Random random = new Random();
        final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>(), registerTokens = new HashMap<>();
        final Map<String, Map<String, String>> members = new LinkedHashMap<>();
        final Map<String, List<Map<String, String>>> addresses = new HashMap<>(), invoices = new HashMap<>();
        final Map<String, List<CartLine>> carts = new HashMap<>();
        final Map<String, PreOrder> preOrders = new HashMap<>();
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Map<String, Payment> payments = new LinkedHashMap<>();
        final Map<String, Integer> sold = new HashMap<>();
        String latestVersion;
        int seq;
    }
}

/*
 * Stands in for the face-pay servers: the auth hosts that trade the face device's rawdata for
 * authinfo (JSON on www.facepay-host.example and api.vending.example, text on the PaaS
 * recognizer), the WeChat face payment hosts (single pay, balance pay, cart pay, order query,
 * refund) and the student lookup. Answers are computed from the requests; the orders paid are
 * kept, so that queries and refunds (decrypted with RefundKeys) are checked against them.
 */
package com.tallanor.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public final class FacePayEndpoints implements Endpoint {
    public static final String VENDOR = "www.vendor.example";
    public static final String AUTH = "www.facepay-host.example";
    public static final String PAAS = "iot.api.payment-host.example";
    public static final String VENDING = "api.vending.example";
    public static final String ORGANIZATION = "org-school-1";
    /** The PaaS recognizer's path, for the V4 machine id (KeyValueStorage V4_MACHINE_ID) it names. */
    private static final Pattern PAAS_PATH = Pattern.compile("/Paying/Payments/Recognizers/([^/]+)/wechat/offline");

    /** Orders paid and not refunded: order id -> amount. */
    private final Map<String, BigDecimal> paid = new ConcurrentHashMap<>();
    /** The orders of each out_trade_no paid. */
    private final Map<String, List<String>> trades = new ConcurrentHashMap<>();
    /** Refunds asked, as decrypted: "order|amount". */
    public final List<String> refunds = Collections.synchronizedList(new ArrayList<String>());

    /** New endpoints (no orders yet) for every face-pay path of the servers' stand-in. */
    public static FacePayEndpoints register(StubServers servers) {
        FacePayEndpoints endpoints = new FacePayEndpoints();
        for (String host : new String[]{AUTH, VENDING}) {
            servers.on(host, "/wxfacepay/getauthinfo", endpoints);
        }
        servers.on(PAAS, "/*", endpoints);
        servers.on(VENDOR, "/wxfacepay/OfflinefaceTransactionspay", endpoints);
        servers.on(VENDOR, "/wxfacepay/offlinefacetransactionsbalance", endpoints);
        servers.on(VENDING, "/wxfacepay/cartpay", endpoints);
        servers.on(VENDOR, "/wxfacepay/OfflinefaceTransactionsOutTradeNo", endpoints);
        servers.on(VENDOR, "/wxmall/JRefund", endpoints);
        servers.on(VENDING, "/wxmall/JRefund", endpoints);
        servers.on(VENDOR, "/FaceAppletsApi/GetStudentInfoByFSTUID", endpoints);
        return endpoints;
    }

    @Override
    public String answer(Request request) throws Exception {
        if (PAAS.equals(request.host)) {
            Matcher machine = PAAS_PATH.matcher(request.path);
            return machine.matches() ? paasAuthinfo(machine.group(1), request.body) : null;
        }
        switch (request.path) {
            case "/wxfacepay/getauthinfo":
                return authinfo(JsonParser.parseString(request.body).getAsJsonObject());
            case "/wxfacepay/OfflinefaceTransactionsOutTradeNo":
                return query(form(request.body).get("out_trade_no"));
            case "/wxmall/JRefund":
                String d = request.body.startsWith("{") ? JsonParser.parseString(request.body).getAsJsonObject()
                        .get("d").getAsString() : form(request.body).get("d");
                return refund(decrypt(d));
            case "/FaceAppletsApi/GetStudentInfoByFSTUID":
                return student(form(request.query).get("FSTUID"));
            default:
                return pay(JsonParser.parseString(request.body).getAsJsonObject(), VENDING.equals(request.host));
        }
    }

    /** getauthinfo {mid, rawdata}: the machine's authinfo and merchant, for a rawdata given. */
    private String authinfo(JsonObject asked) {
        JsonObject answer = new JsonObject();
        String rawdata = text(asked, "rawdata");
        if (rawdata.isEmpty()) {
            answer.addProperty("errcode", 1);
            answer.addProperty("errmsg", "rawdata is empty");
            return answer.toString();
        }
        String mid = text(asked, "mid");
        answer.addProperty("errcode", 0);
        answer.addProperty("errmsg", "ok");
        // The authinfo is a name-based UUID of mid and rawdata: the same pair always gives the
        // same value, and no later call here checks it or its age.
        answer.addProperty("authinfo", id("authinfo", mid + "|" + rawdata));
        // appid, mch_id and sub_mch_id are fixed or derived from ORGANIZATION alone, so every
        // machine gets the same merchant.
        answer.addProperty("appid", "wx" + id("appid", ORGANIZATION).substring(0, 16));
        answer.addProperty("mch_id", "1900000001");
        answer.addProperty("sub_mch_id", "1900000002");
        answer.addProperty("organization_id", ORGANIZATION);
        answer.addProperty("store_id", mid);
        answer.addProperty("out_trade_no", mid + System.currentTimeMillis());
        return answer.toString();
    }

    private String paasAuthinfo(String machine, String rawdata) {
        if (rawdata.isEmpty()) {
            throw new IllegalArgumentException("rawdata is empty");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Value", id("authinfo", machine + "|" + rawdata));
        answer.addProperty("AppId", "wx" + id("appid", ORGANIZATION).substring(0, 16));
        answer.addProperty("MerchantId", "1900000001");
        answer.addProperty("SubMerchantId", "1900000002");
        answer.addProperty("OrganizationId", ORGANIZATION);
        return answer.toString();
    }

    /**
     * A face payment {auth_code (cart: face_code), out_trade_no, total_amount, slots[{slot, price,
     * count}]}: paid when there is a face token and the slots add up to the total; one order per
     * item. Cart pay answers the order fields the way its caller reads them.
     */
    private String pay(JsonObject asked, boolean cart) {
        JsonObject answer = new JsonObject();
        String trade = text(asked, "out_trade_no");
        BigDecimal total = new BigDecimal(text(asked, "total_amount"));
        JsonArray slots = asked.getAsJsonArray("slots");
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement slot : slots) {
            JsonObject item = slot.getAsJsonObject();
            sum = sum.add(new BigDecimal(text(item, "price")).multiply(new BigDecimal(text(item, "count"))));
        }
        String token = text(asked, cart ? "face_code" : "auth_code");
        if (token.isEmpty() || sum.compareTo(total) != 0) {
            answer.addProperty("errcode", 1);
            answer.addProperty("errmsg", token.isEmpty() ? "no face token" : "slots add up to " + sum + ", not " + total);
            return answer.toString();
        }
        JsonArray orders = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement slot : slots) {
            JsonObject item = slot.getAsJsonObject();
            for (int i = 0; i < item.get("count").getAsInt(); i++) {
                String order = trade + "-" + (ids.size() + 1);
                ids.add(order);
                // Orders live only in this instance's maps: nothing is charged, and each register
                // call starts with none paid.
                paid.put(order, new BigDecimal(text(item, "price")));
                JsonObject line = new JsonObject();
                line.addProperty("slot", item.get("slot").getAsInt());
                line.addProperty("price", new BigDecimal(text(item, "price")));
                line.addProperty(cart ? "OrderId" : "orderId", order);
                line.addProperty("count", 1);
                orders.add(line);
            }
        }
        trades.put(trade, ids);
        answer.addProperty("errcode", 0);
        answer.addProperty("errmsg", cart ? trade : "ok");
        answer.addProperty("totalamount", total.toPlainString());
        answer.addProperty("buyerpayamount", total.toPlainString());
        answer.addProperty("receiptamount", total.toPlainString());
        answer.add("slots", orders);
        return answer.toString();
    }

    /** Order query: errcode 0 with the orders still refundable when paid, else 1. */
    private String query(String trade) {
        JsonObject answer = new JsonObject();
        List<String> ids = trades.get(trade);
        answer.addProperty("errcode", ids == null ? 1 : 0);
        answer.addProperty("errmsg", ids == null ? "not paid" : trade);
        JsonArray slots = new JsonArray();
        for (String order : ids == null ? Collections.<String>emptyList() : ids) {
            if (paid.containsKey(order)) {
                JsonObject line = new JsonObject();
                line.addProperty("OrderId", order);
                line.addProperty("price", paid.get(order));
                slots.add(line);
            }
        }
        answer.add("slots", slots);
        return answer.toString();
    }

    /** Refund "order|amount": taken when the order is paid and the amount within it. */
    private String refund(String refund) {
        refunds.add(refund);
        String[] parts = refund.split("\\|");
        BigDecimal left = paid.get(parts[0]);
        BigDecimal amount = new BigDecimal(parts[1]);
        JsonObject answer = new JsonObject();
        if (left == null || amount.compareTo(left) > 0) {
            answer.addProperty("errcode", 1);
            answer.addProperty("errmsg", left == null ? "no such order" : "more than paid");
            return answer.toString();
        }
        paid.remove(parts[0]);
        answer.addProperty("errcode", 0);
        answer.addProperty("errmsg", "refunded");
        return answer.toString();
    }

    /** The student of the organisation a face is enrolled as: name, grade and class from the id. */
    private static String student(String fstuid) {
        // Students are not looked up: the name takes the first four characters of FSTUID and the
        // class comes from a hash of it, so any id of four or more characters gets an answer.
        String digits = "一二三四五六";
        int n = Math.floorMod(id("class", fstuid).hashCode(), 36);
        JsonObject data = new JsonObject();
        data.addProperty("ID", fstuid);
        data.addProperty("Name", "学生" + fstuid.substring(0, 4));
        data.addProperty("Class", digits.charAt(n / 6) + "年级" + digits.charAt(n % 6) + "班");
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", "200");
        answer.addProperty("Message", "ok");
        answer.add("Data", data);
        return answer.toString();
    }

    private static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Refunds are read only by decrypting with the fixed RefundKeys key, so they must be
        // encrypted with its public half; no signature or merchant is checked.
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RefundKeys.PRIVATE_KEY))));
        byte[] secret = Base64.getDecoder().decode(data);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < secret.length; i += 256) {
            plain.write(cipher.doFinal(secret, i, Math.min(256, secret.length - i)));
        }
        return plain.toString("UTF-8");
    }

    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return values;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String id(String kind, String source) {
        return UUID.nameUUIDFromBytes((kind + ":" + source).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}

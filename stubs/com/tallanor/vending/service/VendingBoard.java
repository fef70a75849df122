/*
 * Stands in for the machine behind the host's VendingService: slots, goods, money and pay
 * switches, loaded from a slots file (a list of Coil_info JSON) and a config file. It answers the
 * shop app's commands ({"value0":CMD,...} on "VendingApp") with events on "AppData", ticks the
 * clock (77) and offers the customer's side as calls: coins, notes, paying the QR shown, a card;
 * and the cloud's, a change of the control config.
 */
package com.tallanor.vending.service;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.romate.LiveDataObserver;
import com.tallanor.romate.TcnMsgType;
import com.tallanor.romate.VendEventInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Commands arrive on the host channel and pass through onCommand, which updates selected, order,
 * tradeNo, balance and change and answers with numbered events posted through SendMsgUtil.
 * DIALOG_SHOW turns the last selection into an order and starts the countdown from payTime, or 60
 * when that is not above zero; when the countdown ends, the order is cleared. An order's trade
 * number is the machine id followed by a six-digit count, so the third order of machine "M1" gets
 * "M1000003". payQr, tapCard and CASH_SHIP stop the countdown and ship one slot per second: 15,
 * then 16 or 17, with the lists sent again after each 16. The clock, the countdown and the
 * shipping steps run on a main-looper Handler.
 */
public class VendingBoard {
    /** Pay codes, sent back as the ship method (lP6 of 316) and the code of 16/17 (lP7). */
    private static final String PAY_CASH = "1";
    private static final String PAY_QR = "2";
    private static final String PAY_CARD = "3";

    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final JsonArray slots;
    private final Config config;
    private final List<String> received = new ArrayList<>();
    private BigDecimal balance = BigDecimal.ZERO;
    private BigDecimal change;
    /** Slots of the open order: the slot selected, from DIALOG_SHOW on; the cart after CAR_PAY; null when none. */
    private List<Integer> order;
    /** The slot of the last select, ordered when the pay dialog shows; 0 when none. */
    private int selected;
    private String tradeNo;
    private int orderCount;
    private int secondsLeft;

    /** The config file. */
    static class Config {
        String machineId = "";
        boolean online = true;
        Map<String, Boolean> payMethod = new HashMap<>();
        String changeBalance = "0";
        int changeLimit;
        String wxFaceForce = "0";
        String wxFaceCameraSN = "";
        String wxFaceBusinessOrderNo = "";
        JsonObject controlConfig = new JsonObject();
    }

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            send(77, 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            send(34, secondsLeft, null);
            if (secondsLeft-- > 0) {
                handler.postDelayed(this, 1000);
            } else {
                order = null;
            }
        }
    };

    public VendingBoard(String slotsFile, String configFile) {
        slots = JsonParser.parseString(read(slotsFile)).getAsJsonArray();
        config = gson.fromJson(read(configFile), Config.class);
        change = new BigDecimal(config.changeBalance);
        LiveEventBus.get(LiveDataObserver.CHANNEL_TO_HOST, String.class).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String command) {
                onCommand(command);
            }
        });
        handler.post(clock);
    }

    public boolean isOnline() {
        return config.online;
    }

    /** Every command received, as sent. */
    public List<String> getReceived() {
        return received;
    }

    public boolean insertCoin(String amount) {
        return insert(78, amount);
    }

    public boolean insertNote(String amount) {
        return insert(79, amount);
    }

    /** The customer pays the QR code of the open order; its slots are shipped. */
    public boolean payQr() {
        if (order == null) {
            return false;
        }
        pay(PAY_QR);
        return true;
    }

    /** The customer taps a card holding cardBalance: pays the open order, or shows the balance. */
    public void tapCard(String cardBalance) {
        BigDecimal left = new BigDecimal(cardBalance);
        if (order == null) {
            send(463, 0, money(left));
            return;
        }
        BigDecimal total = total(order);
        if (left.compareTo(total) < 0) {
            send(462, 0, "卡内余额不足：" + money(left));
            return;
        }
        send(461, 0, null);
        send(463, 1, money(total) + "," + money(left.subtract(total)));
        pay(PAY_CARD);
    }

    /** The machine's side: slot no jams, its next ships fail (17) and it shows as faulty. */
    public void jam(int no) {
        slot(no).addProperty("work_status", 1);
    }

    /** The cloud changes the control config (a JSON object of the keys changed); the host passes it on (2111). */
    public void changeControlConfig(String changes) {
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(changes).getAsJsonObject().entrySet()) {
            config.controlConfig.add(entry.getKey(), entry.getValue());
        }
        send(2111, 0, config.controlConfig.toString());
    }

    private void onCommand(String message) {
        received.add(message);
        JsonObject command = JsonParser.parseString(message).getAsJsonObject();
        String value1 = value(command, 1);
        String name = value(command, 0);
        VendEventInfo event = new VendEventInfo();
        switch (name) {
            case TcnMsgType.GET_MACHINE:
                SendMsgUtil.postValue(LiveDataObserver.TYPE_MACHINE_ID, config.machineId);
                break;
            case TcnMsgType.QUERY_SLOT_INFO:
                sendLists();
                break;
            case TcnMsgType.SELECT_SLOT:
            case "select_goods_slot":
                select(slotNos(value1.split("~")));
                break;
            case "SELECT_SLOT_GOODS_CODE":
                select(byCode(value1));
                break;
            case "DIALOG_SHOW":
                handler.removeCallbacks(countdown);
                if (selected > 0) {
                    List<Integer> one = new ArrayList<>();
                    one.add(selected);
                    newOrder(one);
                    selected = 0;
                }
                if (order != null) {
                    send(19, order.get(0), null);
                    send(108, 1, payText());
                    offerCash();
                }
                int payTime = intOf(config.controlConfig, "payTime");
                secondsLeft = payTime > 0 ? payTime : 60;
                handler.post(countdown);
                break;
            case "dialog_dismiss":
                handler.removeCallbacks(countdown);
                order = null;
                break;
            case "get_balance":
                sendBalance();
                break;
            case "GET_CAN_GIVE_BALANCE":
                event.m_lParam1 = cashOn() && change.signum() > 0 ? 1 : 0;
                event.m_lParam2 = config.changeLimit;
                event.m_lParam4 = money(change);
                send(2108, event);
                break;
            case "PAY_METHOD":
                send(1719, 0, gson.toJson(config.payMethod));
                break;
            case "WX_FACE_PAY_BACK_INFO":
                event.m_lParam4 = config.wxFaceForce;
                event.m_lParam5 = config.wxFaceCameraSN;
                event.m_lParam6 = config.wxFaceBusinessOrderNo;
                send(2001, event);
                break;
            case "GET_CONTROL_CONFIG":
                send(2111, 0, config.controlConfig.toString());
                break;
            case "LOGIN_BACKGROUND":
                send(205, 0, null);
                break;
            case "CASH_SHIP":
                cashShip(Integer.parseInt(value1), value(command, 2), value(command, 3), value(command, 4));
                break;
            case "CASH_REFUND":
                BigDecimal back = balance;
                balance = BigDecimal.ZERO;
                change = change.subtract(back).max(BigDecimal.ZERO);
                send(310, 0, money(back));
                break;
            case "CAR_SELECT_SLOT":
                JsonObject slot = slot(Integer.parseInt(value1));
                event.m_lParam1 = Integer.parseInt(value1);
                event.m_lParam2 = slot != null && sellable(slot) ? 0 : 1;
                send(455, event);
                break;
            case "CAR_PAY":
            case "ALI_CAR_PAY":
                newOrder(slotNos(value1.split(",")));
                event.m_lParam4 = money(total(order));
                event.m_lParam8 = qrPng(payText());
                send("CAR_PAY".equals(name) ? 220 : 230, event);
                break;
            case "QUERY_SLOT_2_DB":
                JsonObject queried = slot(Integer.parseInt(value1));
                send(2113, Integer.parseInt(value1), queried == null ? null : queried.toString());
                break;
            default:
                // START_FACE, FACE_PAY_BACK_INFO, CAR_GOODS_CODE_MSG_TEMP_MSG, CASH_CAR_CLEAR_BALANCE,
                // SKIN_SET_FTP, APP_INIT: taken and kept in received.
                break;
        }
    }

    /** Chooses the first sellable slot of nos, else the first that exists: 2105, 21 if empty; 20 if none. */
    private void select(List<Integer> nos) {
        JsonObject found = null;
        for (int no : nos) {
            JsonObject slot = slot(no);
            if (slot != null && (found == null || sellable(slot) && !sellable(found))) {
                found = slot;
            }
        }
        if (found == null) {
            send(20, nos.isEmpty() ? 0 : nos.get(0), null);
            return;
        }
        int no = intOf(found, "coil_id");
        if (intOf(found, "extant_quantity") <= 0) {
            send(21, no, null);
            return;
        }
        selected = no;
        send(2105, no, found.toString());
    }

    /** The slots holding goods code, or the slot numbered code when no goods has it. */
    private List<Integer> byCode(String code) {
        List<Integer> nos = new ArrayList<>();
        for (JsonElement element : slots) {
            if (code.equals(strOf(element.getAsJsonObject(), "goodsCode"))) {
                nos.add(intOf(element.getAsJsonObject(), "coil_id"));
            }
        }
        return nos.isEmpty() ? slotNos(new String[]{code}) : nos;
    }

    private boolean insert(int eventId, String amount) {
        if (!cashOn()) {
            return false;
        }
        BigDecimal inserted = new BigDecimal(amount);
        balance = balance.add(inserted);
        if (eventId == 78) {
            change = change.add(inserted);
        }
        send(eventId, 0, money(inserted));
        offerCash();
        return true;
    }

    /** 316: the cash inserted covers the single slot ordered, so the app may ship it by cash. */
    private void offerCash() {
        if (!cashOn() || order == null || order.size() != 1) {
            return;
        }
        JsonObject slot = slot(order.get(0));
        if (slot != null && balance.compareTo(price(slot)) >= 0) {
            VendEventInfo event = new VendEventInfo();
            event.m_lParam1 = order.get(0);
            event.m_lParam5 = money(price(slot));
            event.m_lParam6 = PAY_CASH;
            event.m_lParam7 = tradeNo;
            send(316, event);
        }
    }

    private void cashShip(int no, String method, String amount, String trade) {
        if (PAY_CASH.equals(method) && balance.compareTo(new BigDecimal(amount)) < 0) {
            VendEventInfo event = new VendEventInfo();
            event.m_lParam1 = no;
            event.m_lParam5 = trade;
            event.m_lParam7 = method;
            send(17, event);
            return;
        }
        handler.removeCallbacks(countdown);
        order = null;
        List<Integer> nos = new ArrayList<>();
        nos.add(no);
        ship(nos, method, trade);
    }

    private void pay(String method) {
        handler.removeCallbacks(countdown);
        List<Integer> nos = order;
        order = null;
        ship(nos, method, tradeNo);
    }

    /** Ships nos one by one: 15, then a second later 16 with the stock less one, or 17. */
    private void ship(final List<Integer> nos, final String method, final String trade) {
        if (nos.isEmpty()) {
            return;
        }
        final int no = nos.remove(0);
        send(15, no, null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JsonObject slot = slot(no);
                boolean shipped = slot != null && sellable(slot);
                if (shipped) {
                    slot.addProperty("extant_quantity", intOf(slot, "extant_quantity") - 1);
                    if (PAY_CASH.equals(method)) {
                        balance = balance.subtract(price(slot));
                    }
                }
                VendEventInfo event = new VendEventInfo();
                event.m_lParam1 = no;
                event.m_lParam5 = trade;
                event.m_lParam7 = method;
                send(shipped ? 16 : 17, event);
                if (shipped) {
                    sendLists();
                }
                if (PAY_CASH.equals(method)) {
                    sendBalance();
                }
                ship(nos, method, trade);
            }
        }, 1000);
    }

    private void newOrder(List<Integer> nos) {
        order = nos;
        tradeNo = String.format(Locale.US, "%s%06d", config.machineId, ++orderCount);
    }

    private String payText() {
        return "vendpay://" + config.machineId + "/" + tradeNo + "?total=" + money(total(order));
    }

    private void sendLists() {
        SendMsgUtil.postValue(LiveDataObserver.TYPE_COIL_INFO, slots);
        SendMsgUtil.postValue(LiveDataObserver.TYPE_GOODS_INFO, goods());
        sendShipNext();
    }

    /**
     * 2114: per goods code the slot it ships from, chosen as select does (lP4), and per slot
     * whether it is done so the next slot of its goods ships (lP5).
     */
    private void sendShipNext() {
        JsonObject shipFrom = new JsonObject();
        JsonObject done = new JsonObject();
        for (JsonElement element : slots) {
            JsonObject slot = element.getAsJsonObject();
            String code = strOf(slot, "goodsCode");
            if (!shipFrom.has(code) || sellable(slot) && !sellable(slot(shipFrom.get(code).getAsInt()))) {
                shipFrom.addProperty(code, intOf(slot, "coil_id"));
            }
            done.addProperty(String.valueOf(intOf(slot, "coil_id")), !sellable(slot));
        }
        VendEventInfo event = new VendEventInfo();
        event.m_lParam4 = shipFrom.toString();
        event.m_lParam5 = done.toString();
        send(2114, event);
    }

    /** 1718: the cash inserted in lP4, empty when none. */
    private void sendBalance() {
        send(1718, 0, balance.signum() > 0 ? money(balance) : "");
    }

    /** One goods line per goods code, over the slots holding it ("slot~slot"). */
    private JsonArray goods() {
        Map<String, JsonObject> lines = new LinkedHashMap<>();
        for (JsonElement element : slots) {
            JsonObject slot = element.getAsJsonObject();
            JsonObject line = lines.get(strOf(slot, "goodsCode"));
            if (line == null) {
                line = new JsonObject();
                line.addProperty("coil_id", intOf(slot, "coil_id"));
                line.addProperty("goodsSlotMap", String.valueOf(intOf(slot, "coil_id")));
                line.addProperty("goods_id", strOf(slot, "goodsCode"));
                line.addProperty("goods_name", strOf(slot, "par_name"));
                line.addProperty("goods_price", strOf(slot, "par_price"));
                line.addProperty("goods_type", strOf(slot, "type"));
                line.addProperty("goods_introduce", strOf(slot, "content"));
                line.addProperty("goods_details_url", strOf(slot, "goods_details_url"));
                line.addProperty("goods_url", strOf(slot, "img_url"));
                line.addProperty("goods_status", intOf(slot, "work_status"));
                line.addProperty("goods_stock", 0);
                lines.put(strOf(slot, "goodsCode"), line);
            } else {
                line.addProperty("goodsSlotMap", line.get("goodsSlotMap").getAsString() + "~" + intOf(slot, "coil_id"));
            }
            if (intOf(slot, "work_status") == 0) {
                line.addProperty("goods_status", 0);
            }
            line.addProperty("goods_stock", line.get("goods_stock").getAsInt() + intOf(slot, "extant_quantity"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject line : lines.values()) {
            list.add(line);
        }
        return list;
    }

    private JsonObject slot(int no) {
        for (JsonElement element : slots) {
            if (intOf(element.getAsJsonObject(), "coil_id") == no) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The rule the shop screens apply before they open a pay dialog. */
    private boolean sellable(JsonObject slot) {
        return intOf(slot, "work_status") == 0 && intOf(slot, "extant_quantity") > 0 && intOf(slot, "slotStatus") < 200;
    }

    private BigDecimal total(List<Integer> nos) {
        BigDecimal total = BigDecimal.ZERO;
        for (int no : nos) {
            JsonObject slot = slot(no);
            if (slot != null) {
                total = total.add(price(slot));
            }
        }
        return total;
    }

    private boolean cashOn() {
        return Boolean.TRUE.equals(config.payMethod.get("cash"));
    }

    private void send(int eventId, int param1, String param4) {
        VendEventInfo event = new VendEventInfo();
        event.m_lParam1 = param1;
        event.m_lParam4 = param4;
        send(eventId, event);
    }

    private void send(int eventId, VendEventInfo event) {
        event.m_iEventID = eventId;
        SendMsgUtil.postValue(eventId, event);
    }

    /** A QR code of text as a Base64 PNG, as the cart pay dialogs decode it. */
    private static String qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        } catch (WriterException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    private static List<Integer> slotNos(String[] parts) {
        List<Integer> nos = new ArrayList<>();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                nos.add(Integer.valueOf(part.trim()));
            }
        }
        return nos;
    }

    private static String value(JsonObject command, int index) {
        JsonElement value = command.get("value" + index);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int intOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static String strOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static BigDecimal price(JsonObject slot) {
        return new BigDecimal(strOf(slot, "par_price"));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
    }
}

/*
 * One Observer on the host channel is created by the first init call and kept for the app's life;
 * later init calls only replace the listener. Outgoing calls put their arguments in a map as
 * value0, value1, and so on, and broadcast it as JSON. Each incoming message is parsed, routed by
 * its value field, converted with Gson and handed to every listener registered with TcnVendIF and
 * to the init listener.
 */
package com.tallanor.romate;

import android.app.Application;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tallanor.romate.log.TcnLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge to the vending host. Commands go out as {"value0":CMD,"value1":...} on the
 * "VendingApp" channel; the host answers with {"value":TYPE,"json":PAYLOAD} on "AppData". TYPE is
 * an event id (PAYLOAD a VendEventInfo) or one of the list types below.
 */
public class LiveDataObserver {
    private static final String TAG = "LiveDataObserver";
    public static final String CHANNEL_TO_HOST = "VendingApp";
    public static final String CHANNEL_FROM_HOST = "AppData";
    /** PAYLOAD is a list of Coil_info. */
    public static final int TYPE_COIL_INFO = 90001;
    /** PAYLOAD is a list of UIGoodsInfo. */
    public static final int TYPE_GOODS_INFO = 90002;
    /** PAYLOAD is the machine id text. */
    public static final int TYPE_MACHINE_ID = 90003;

    private static LiveDataObserver instance;
    private final Gson gson = new Gson();
    private TcnDataListener m_InitListener;
    private Observer<String> m_Observer;

    public static synchronized LiveDataObserver getInstance() {
        if (instance == null) {
            instance = new LiveDataObserver();
        }
        return instance;
    }

    public void init(Application application, TcnDataListener listener) {
        m_InitListener = listener;
        // The null check keeps repeated init calls from adding a second observer, which would
        // deliver every message twice.
        if (m_Observer == null) {
            m_Observer = new Observer<String>() {
                @Override
                public void onChanged(String message) {
                    onHostMessage(message);
                }
            };
            // observeForever ties the observer to no lifecycle, so messages arrive whether or not
            // any screen is started.
            LiveEventBus.get(CHANNEL_FROM_HOST, String.class).observeForever(m_Observer);
        }
    }

    public void getMachineID() {
        send(TcnMsgType.GET_MACHINE);
    }

    public void querySlotInfo() {
        send(TcnMsgType.QUERY_SLOT_INFO);
    }

    public void selectSlot(int slotNo) {
        send(TcnMsgType.SELECT_SLOT, String.valueOf(slotNo));
    }

    private void send(String... values) {
        Map<String, String> data = new HashMap<>();
        // E.g. selectSlot(12) sends {"value0": the SELECT_SLOT command, "value1": "12"}.
        for (int i = 0; i < values.length; i++) {
            data.put("value" + i, values[i]);
        }
        LiveEventBus.get(CHANNEL_TO_HOST, String.class).broadcast(gson.toJson(data), false, false);
    }

    private void onHostMessage(String message) {
        JsonObject object;
        try {
            // Text that is not JSON, or JSON that is not an object, throws here, and the message
            // is logged and dropped.
            object = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            TcnLog.LoggerInfo(TAG, "not a host message: " + message);
            return;
        }
        int type = object.get("value").getAsInt();
        JsonElement json = object.get("json");
        // Copied so a listener that registers or unregisters during the callbacks cannot disturb
        // the loop; the init listener is added once, and only when it is not registered already.
        List<TcnDataListener> listeners = new ArrayList<>(TcnVendIF.getInstance().getListeners());
        if (m_InitListener != null && !listeners.contains(m_InitListener)) {
            listeners.add(m_InitListener);
        }
        switch (type) {
            case TYPE_COIL_INFO:
                // The TypeToken keeps the element type, so Gson builds Coil_info objects rather
                // than maps.
                List<Coil_info> coils = gson.fromJson(json, new TypeToken<List<Coil_info>>() {}.getType());
                for (TcnDataListener listener : listeners) {
                    listener.VendEventCoilInfo(coils);
                }
                break;
            case TYPE_GOODS_INFO:
                List<UIGoodsInfo> goods = gson.fromJson(json, new TypeToken<List<UIGoodsInfo>>() {}.getType());
                for (TcnDataListener listener : listeners) {
                    listener.VendEventGoodsInfo(goods);
                }
                break;
            case TYPE_MACHINE_ID:
                // The payload must be a JSON primitive; its text is passed on as is.
                String machineId = json.getAsString();
                for (TcnDataListener listener : listeners) {
                    listener.VendEventMachineId(machineId);
                }
                break;
            default:
                VendEventInfo info = gson.fromJson(json, VendEventInfo.class);
                // The type is written after parsing, so any m_iEventID inside the payload is
                // replaced by it.
                info.m_iEventID = type;
                for (TcnDataListener listener : listeners) {
                    listener.VendEventInfo(info);
                }
                break;
        }
    }
}

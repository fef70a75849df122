/*
 * Puts an int code under "value" and any object under "json", serialises the map with Gson so the
 * object is nested JSON, and broadcasts it on the AppData channel.
 */
package com.tallanor.cpt_dialog.utils;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.Map;

public class SendMsgUtil {
    private static Gson gson = new Gson();

    public static void postValue(int value, Object jsonValue) {
        Map<String, Object> map = new HashMap<>();
        map.put("value", value);
        map.put("json", jsonValue);

        LiveEventBus.get("AppData").broadcast(gson.toJson(map), false, false);
    }

}

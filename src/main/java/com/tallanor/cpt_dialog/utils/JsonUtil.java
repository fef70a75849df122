/*
 * Thin Gson wrappers converting between JSON text and objects, including a JSON array into a typed
 * list.
 */
package com.tallanor.cpt_dialog.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    private static Gson mGson = new Gson();

    //json串转对象
    public static Object stringToObject(String str, Class cla) {
        return mGson.fromJson(str, cla);
    }

    //对象转json串
    public static <T> String objectToString(T t) {
        return mGson.toJson(t);
    }

    // 将Json数组解析成相应的映射对象列表
    public static <T> List<T> stringToList(String jsonString, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        // The whole input must be a JSON array or getAsJsonArray throws; each element converts on
        // its own, so "[]" gives an empty list.
        JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }
}

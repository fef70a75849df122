// Stands in for the face-pay device SDK's JsonUtil: JSON through Gson.
package com.tencent.wxpayface.constants;

import com.google.gson.Gson;

public class JsonUtil {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}

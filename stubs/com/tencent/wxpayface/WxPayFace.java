// Stands in for the face-pay device SDK. There is no camera here: each call is answered on the
// main thread from its arguments and from what the earlier calls left (the preview, the face
// matched last). The matched user is derived from the organisation the arguments name.
package com.tencent.wxpayface;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceView;

import com.tencent.wxpayface.data.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WxPayFace {
    public static final int ERR_FACE_APP_CONNECT_SERVICE_NOT_INIT = 1;
    public static final int ERR_FACE_APP_CONNECT_SERVICE_INITING = 2;
    private static final WxPayFace INSTANCE = new WxPayFace();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean previewing;
    private UserInfo matchedUser;
    private String faceVerifyId;
    private String phoneTail;

    public static WxPayFace getInstance() {
        return INSTANCE;
    }

    public void initWxpayface(Context context, IWxPayfaceCallback callback) {
        // Succeeds at once whatever the context and info, whereas the real SDK connects to the
        // device's face service and can fail.
        answer(callback, result("SUCCESS", "init ok"));
    }

    public void initWxpayface(Context context, Map info, IWxPayfaceCallback callback) {
        initWxpayface(context, callback);
    }

    public void releaseWxpayface(Context context) {
        previewing = false;
        matchedUser = null;
        phoneTail = null;
    }

    /** The shopper's side: the next faces look like others', told apart by the phone's last four digits. */
    public void showLookalikeFace(String phoneTail) {
        this.phoneTail = phoneTail;
    }

    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        Map<String, Object> result = result("SUCCESS", "ok");
        String device = Build.MANUFACTURER + "|" + Build.MODEL + "|" + System.currentTimeMillis();
        result.put("rawdata", Base64.encodeToString(device.getBytes(), Base64.NO_WRAP));
        answer(callback, result);
    }

    public void manualUpdateFaceDatas(Map info, IWxPayfaceCallback callback) {
        answer(callback, hasAuth(info) ? result("SUCCESS", "face data updated") : result("ERROR", "no authinfo"));
    }

    public void preloadSdkEnv(Map info, IWxPayfaceCallback callback) {
        answer(callback, result("SUCCESS", "preloaded"));
    }

    public void setCameraPreview(SurfaceView view, Map info, IWxPayfaceCallback callback) {
        previewing = hasAuth(info);
        answer(callback, previewing ? result("SUCCESS", "preview on") : result("271377920", "authinfo invalid"));
    }

    public void startVerify(Map info, IWxPayfaceCallback callback) {
        if (!previewing) {
            answer(callback, result("ERROR", "camera preview not started"));
            return;
        }
        String organization = String.valueOf(info.get("organization_id"));
        // No face is captured: every verify for one organisation matches the same user, derived
        // from organization_id alone.
        matchedUser = new UserInfo(id("user", organization), id("out_user", organization), "");
        faceVerifyId = id("verify", String.valueOf(info.get("out_trade_no")));
        Map<String, Object> result = result("SUCCESS", "face matched");
        result.put("face_verify_id", faceVerifyId);
        result.put("need_ext_verify", phoneTail != null);
        result.put("user_info_list", new ArrayList<>(Collections.singletonList(matchedUser)));
        answer(callback, result);
    }

    public void finishFaceVerify(Map info, IWxPayfaceCallback callback) {
        if (matchedUser == null || phoneTail != null && !phoneTail.equals(info.get("user_phone"))) {
            answer(callback, result("ERROR", matchedUser == null ? "no face matched" : "phone tail does not match"));
            return;
        }
        Map<String, Object> result = result("SUCCESS", "verify finished");
        result.put("user_info", matchedUser);
        answer(callback, result);
    }

    public void getFacePayCredential(Map info, IWxPayfaceCallback callback) {
        Object userId = info.get("user_id");
        Object totalFee = info.get("total_fee");
        if (matchedUser == null || !matchedUser.getUserId().equals(userId) || totalFee == null) {
            answer(callback, result("ERROR", "no verified user " + userId + " or no total_fee"));
            return;
        }
        Map<String, Object> result = result("SUCCESS", "credential issued");
        result.put("face_token", id("token", userId + "|" + totalFee + "|" + info.get("out_trade_no")));
        result.put("face_verify_id", faceVerifyId);
        answer(callback, result);
    }

    public void getWxpayfaceCode(Map info, IWxPayfaceCallback callback) {
        if (!hasAuth(info) || info.get("total_fee") == null) {
            answer(callback, result("ERROR", "no authinfo or no total_fee"));
            return;
        }
        Map<String, Object> result = result("SUCCESS", "face code issued");
        result.put("face_code", id("face_code", info.get("out_trade_no") + "|" + info.get("total_fee")));
        result.put("openid", id("openid", info.get("appid") + "|" + info.get("out_trade_no")));
        answer(callback, result);
    }

    public void stopVerify(Map info, IWxPayfaceCallback callback) {
        answer(callback, result("SUCCESS", "verify stopped"));
    }

    public void stopCamera(Map info, IWxPayfaceCallback callback) {
        previewing = false;
        answer(callback, result("SUCCESS", "camera stopped"));
    }

    private static boolean hasAuth(Map info) {
        // Only checks that authinfo is non-empty; its value is never validated here.
        return !TextUtils.isEmpty((CharSequence) info.get("authinfo"));
    }

    private static String id(String kind, String source) {
        return UUID.nameUUIDFromBytes((kind + ":" + source).getBytes()).toString().replace("-", "");
    }

    private static Map<String, Object> result(String code, String msg) {
        Map<String, Object> result = new HashMap<>();
        result.put("return_code", code);
        result.put("return_msg", msg);
        return result;
    }

    private void answer(final IWxPayfaceCallback callback, final Map<String, Object> result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.response(result);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}

// Stands in for the face-pay device SDK's callback: one answer map per call.
package com.tencent.wxpayface;

import android.os.RemoteException;

import java.util.Map;

public interface IWxPayfaceCallback {
    void response(Map info) throws RemoteException;
}

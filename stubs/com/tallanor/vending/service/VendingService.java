/*
 * Stands in for the host's service: VendingService of the main vending app (com.tallanor.vending),
 * which the shop app binds in GlobalViewModel. It answers the registration message with
 * IS_SERVER_CONNECTED and runs the machine (VendingBoard) loaded from the slots and config files
 * named in the binding intent.
 */
package com.tallanor.vending.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class VendingService extends Service {
    public static final String EXTRA_SLOTS = "slots";
    public static final String EXTRA_CONFIG = "config";

    private VendingBoard board;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1 || msg.replyTo == null) {
                return;
            }
            Message reply = Message.obtain(null, 1);
            reply.getData().putBoolean("IS_SERVER_CONNECTED", board.isOnline());
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                Log.e("VendingService", "reply failed", e);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        if (board == null) {
            board = new VendingBoard(intent.getStringExtra(EXTRA_SLOTS), intent.getStringExtra(EXTRA_CONFIG));
        }
        return messenger.getBinder();
    }

    public VendingBoard getBoard() {
        return board;
    }
}

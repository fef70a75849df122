/*
 * Binds to a service in another app's package and exposes, as observable LiveData, whether that
 * service reports a server connection. Once bound, the service binder is wrapped in a Messenger
 * and sent a message carrying replyMessenger. Replies arrive on the main looper, and each reply's
 * flag is posted to backgroundConnectionData. A disconnect posts false, and onCleared unbinds, so
 * the binding lasts as long as the view model.
 */
package com.tallanor.cpt_dialog.viewModel;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class GlobalViewModel extends AndroidViewModel {
    /**
     * Null until onServiceConnected runs, and replaced each time the service connects.
     */
    Messenger messenger;
    public MutableLiveData<Boolean> backgroundConnectionData = new MutableLiveData<>(false);
    Messenger replyMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // A missing key reads as false, so a reply without the flag counts as disconnected.
            boolean isServerConnected = msg.getData().getBoolean("IS_SERVER_CONNECTED");
            backgroundConnectionData.postValue(isServerConnected);
            super.handleMessage(msg);
        }
    });
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            messenger = new Messenger(service);
            // Register the reply messenger with the service
            Message msg = Message.obtain(null,1);
            msg.replyTo=replyMessenger;
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            backgroundConnectionData.postValue(false);
            Log.e("VendingService","链接断开！");
        }
    };

    public GlobalViewModel(@NonNull Application application) {
        super(application);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.tallanor.vending","com.tallanor.vending.service.VendingService"));
        // Binding through the Application keeps it independent of any activity; BIND_AUTO_CREATE
        // starts the service if needed.
        application.bindService(intent,serviceConnection,Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCleared() {
        getApplication().unbindService(serviceConnection);
        super.onCleared();
    }
}

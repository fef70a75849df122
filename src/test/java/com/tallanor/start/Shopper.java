package com.tallanor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.romate.Coil_info;
import com.tallanor.romate.TcnDataListener;
import com.tallanor.romate.TcnVendIF;
import com.tallanor.romate.UIGoodsInfo;
import com.tallanor.romate.VendEventInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

/** What a shopper does and sees on a screen of the started app; the host's events sent by hand. */
public final class Shopper {
    private Shopper() {
    }

    /** The screen the UI config chooses, as StartApp.launch reaches it. */
    public static Activity open(String uiConfigJson) throws Exception {
        Activity screen = StartApp.launch(uiConfigJson, 3);
        // The requests made so far fail on threads of their own: their errors come now, not later.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
        run(100);
        return screen;
    }

    public static void run(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
            run(50);
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts under view, joined with "|". */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts, true);
        return texts.toString();
    }

    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Whether a toast showed text, as a plain toast or as the text of its own view. */
    public static boolean toasted(String text) {
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                StringBuilder texts = new StringBuilder();
                collect(toast.getView(), texts, false);
                if (texts.toString().equals(text + "|")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The commands the host has received from index from on. */
    public static List<String> received(int from) {
        List<String> all = HostedApp.host.getBoard().getReceived();
        return all.subList(from, all.size());
    }

    /** The last command named name the host has received from index from on, or null. */
    public static JsonObject command(int from, String name) {
        JsonObject found = null;
        for (String message : received(from)) {
            JsonObject command = JsonParser.parseString(message).getAsJsonObject();
            if (name.equals(command.get("value0").getAsString())) {
                found = command;
            }
        }
        return found;
    }

    public static int receivedCount() {
        return HostedApp.host.getBoard().getReceived().size();
    }

    /** The host sends event id with lParam1 and lParam4, as its board does. */
    public static void host(int id, int param1, String param4) {
        VendEventInfo event = new VendEventInfo();
        event.m_iEventID = id;
        event.m_lParam1 = param1;
        event.m_lParam4 = param4;
        host(event);
    }

    public static void host(VendEventInfo event) {
        SendMsgUtil.postValue(event.m_iEventID, event);
        run(50);
    }

    /** The events the host and the app send, from now on. */
    public static List<VendEventInfo> events() {
        final List<VendEventInfo> events = new ArrayList<>();
        TcnVendIF.getInstance().registerListener(new TcnDataListener() {
            @Override
            public void VendEventInfo(VendEventInfo info) {
                events.add(info);
            }

            @Override
            public void VendEventCoilInfo(List<Coil_info> list) {
            }

            @Override
            public void VendEventGoodsInfo(List<UIGoodsInfo> list) {
            }

            @Override
            public void VendEventMachineId(String machineId) {
            }

            @Override
            public void VendEvent(String event) {
            }
        });
        return events;
    }

    /** The ids of those events between first and last, in order. */
    public static List<Integer> ids(List<VendEventInfo> events, int first, int last) {
        List<Integer> ids = new ArrayList<>();
        for (VendEventInfo event : new ArrayList<>(events)) {
            if (event.m_iEventID >= first && event.m_iEventID <= last) {
                ids.add(event.m_iEventID);
            }
        }
        return ids;
    }

    private static void collect(View view, StringBuilder texts, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, shownOnly);
            }
        }
    }
}

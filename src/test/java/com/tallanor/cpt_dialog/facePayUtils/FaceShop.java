/*
 * Shared helpers for the face-pay Robolectric tests. They write a host config with chosen pay
 * switches, mark where a test's server traffic starts, pump the main looper until a condition
 * holds, and find and tap views by their text. open and close pair around a test class: open
 * points the start.config system property at a temporary copy of a base config whose payMethod is
 * replaced, and close clears that property. servers stores in seen how many requests the stub
 * servers already hold, and requests skips that many. await, host, tap and click each idle the
 * main looper before returning, and faceDialog chains these steps to hand back a face dialog that
 * is ready to use.
 */
package com.tallanor.cpt_dialog.facePayUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_dialog.R;
import com.tallanor.cpt_dialog.dialog.goods.DialogPayAliFaceGoods;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.stubs.server.FacePayEndpoints;
import com.tallanor.stubs.server.Request;
import com.tallanor.stubs.server.StubServers;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The face-pay tests' shop: servers' stand-in, host config with pay switches, waiting and tapping. */
public final class FaceShop {
    /**
     * The three screen flag strings differ only in isGoodsCodeShow (the code screen) or isGoodsCar
     * (the cart screen).
     */
    public static final String SLOT_SCREEN = "{\"is10Screen\":false,\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":false}";
    public static final String CODE_SCREEN = "{\"is10Screen\":false,\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":true}";
    public static final String CART_SCREEN = "{\"is10Screen\":false,\"isGoodsCar\":true,\"isFullScreen\":false,\"isGoodsCodeShow\":false}";
    /** Requests received before servers(). */
    private static int seen;

    /** Points start.config at a host config with these pay switches. */
    public static void open(String baseConfig, String payMethod) throws Exception {
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(new File(baseConfig).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // JsonObject.add replaces any payMethod already in the base config, so only the given
        // switches apply.
        config.add("payMethod", JsonParser.parseString(payMethod));
        File file = File.createTempFile("host_config", ".json");
        // The file is removed when the JVM exits, not in close, so it stays readable for the whole
        // class.
        file.deleteOnExit();
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("start.config", file.getPath());
    }

    public static void close() {
        System.clearProperty("start.config");
    }

    /** This test's face-pay servers, requests counted from here. */
    public static FacePayEndpoints servers() {
        // Resets the static lastSelectClickTime to -500 so a value left by an earlier test's taps
        // does not carry into this test.
        ReflectionHelpers.setStaticField(TcnUtilityUI.class, "lastSelectClickTime", -500L);
        seen = StubServers.start().received().size();
        return StubServers.start().facePay();
    }

    /** Runs the main looper's due tasks until the condition holds, letting the network answer. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 s of wall-clock time, sleeping 10 ms between rounds so that real
        // server threads can answer. The main looper is idled before each check, so queued work
        // runs even when the condition already holds. On timeout it throws an AssertionError that
        // names what.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static void seconds(int seconds) {
        // Advances the main looper clock by whole seconds and runs the tasks that fall due in that
        // span.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The host sends an event, as the main app does: lParam1, then lParam4, 5, 6. */
    public static void host(int id, int param1, String... params) {
        VendEventInfo event = new VendEventInfo();
        event.m_iEventID = id;
        event.m_lParam1 = param1;
        // Missing params leave their fields null; for example, host(1719, 0, json) fills only
        // lParam4.
        event.m_lParam4 = params.length > 0 ? params[0] : null;
        event.m_lParam5 = params.length > 1 ? params[1] : null;
        event.m_lParam6 = params.length > 2 ? params[2] : null;
        SendMsgUtil.postValue(id, event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first event with this id and lParam1, or null. */
    public static VendEventInfo event(List<VendEventInfo> events, int id, int param1) {
        // Iterates over a copy, so the event list can grow while it is being scanned.
        for (VendEventInfo event : new ArrayList<>(events)) {
            if (event.m_iEventID == id && event.m_lParam1 == param1) {
                return event;
            }
        }
        return null;
    }

    /** Taps the goods and waits for the face dialog's camera preview (authinfo first). */
    public static Dialog faceDialog(Activity screen, String goods) throws Exception {
        // After one second it waits for a non-empty OrganizationId from authinfo, because the
        // goods are only tapped once that value is stored.
        seconds(1);
        await("authinfo", () -> !SPUtils.getInstance().getString("OrganizationId").isEmpty());
        tap(screen.getWindow().getDecorView(), goods);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a showing DialogPayAliFaceGoods, so a tap that opens any other
        // dialog fails here.
        assertTrue(dialog + " is no face dialog", dialog instanceof DialogPayAliFaceGoods && dialog.isShowing());
        // The preview counts as ready once view_load is GONE.
        await("preview", () -> dialog.findViewById(R.id.view_load).getVisibility() == View.GONE);
        return dialog;
    }

    /** The requests the servers received on this path since servers(), oldest first. */
    public static List<Request> requests(String path) {
        List<Request> all = StubServers.start().received();
        List<Request> requests = new ArrayList<>();
        // Only requests after index seen are kept, then filtered by exact path.
        for (Request request : all.subList(seen, all.size())) {
            if (request.path.equals(path)) {
                requests.add(request);
            }
        }
        return requests;
    }

    /** The commands of this name the host received, oldest first. */
    public static List<JsonObject> commands(String name) {
        List<JsonObject> commands = new ArrayList<>();
        // Works on a copy of the board's commands and keeps the ones whose value0 equals name.
        for (String command : new ArrayList<>(HostedApp.host.getBoard().getReceived())) {
            JsonObject json = JsonParser.parseString(command).getAsJsonObject();
            if (name.equals(json.get("value0").getAsString())) {
                commands.add(json);
            }
        }
        return commands;
    }

    /** The shown view whose text is text, or null. */
    private static TextView text(View view, String text) {
        // Hidden views and everything under them are skipped. The search is depth-first in child
        // order and returns the first exact text match.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text, or its nearest clickable parent. */
    public static void tap(View root, String text) {
        View view = text(root, text);
        assertTrue("no " + text + " shown", view != null);
        // Climbs from the matched text to its nearest clickable ancestor, because the text view
        // itself is often not the one that handles the click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        // Fails the test rather than clicking a view the shopper could not see.
        assertTrue(view + " not shown", view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

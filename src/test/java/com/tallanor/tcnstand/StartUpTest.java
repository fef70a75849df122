package com.tallanor.tcnstand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_background.fragment.SettingFragment;
import com.tallanor.cpt_dialog.BaseView.BaseConfigActivity;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarFullCodeActivity;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarFullSlotActivity;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarNoFullCodeActivity;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarNoFullSlotActivity;
import com.tallanor.tcnstand.ui.screen21.caropen.ShopCarNoFullCodeActivity;
import com.tallanor.tcnstand.ui.screen21.caropen.ShopCarNoFullSlotActivity;
import com.ys.lib_persistence.keyValue.core.KeyValueStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

/** The host's config here is stubs/sample/host_config.json: goods by slot (showByGoodsCode false). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class StartUpTest {
    /**
     * Goods by slot, no cart, not full screen; with the host config this opens
     * ShopNoCarNoFullSlotActivity.
     */
    private static final String SLOT_SCREEN = "{\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":false}";

    @Test
    public void theAppStartsWithItsSettingsAndSaysAppInitToTheHostTenSecondsLater() {
        // Both values are checked before the looper runs, so they must be set during the
        // Application's start-up.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("TcnStandPluginWxOffline", TcnShareData.getInstance().getSkinAppURL());
        assertEquals(2, KeyValueStorage.getInt(app.getPackageName() + "_KpAliveType", 0));

        // APP_INIT must not have been sent after 9 s and must have been sent after 10 s.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(received("APP_INIT"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(received("APP_INIT"));
    }

    /** UI types 1-8 on a 21" screen, 9-16 on a 10" one; a cart on full screen has no screen. */
    @Test
    public void theLauncherStartsTheScreenOfEachUiTypeOrStaysWithItsTip() throws Exception {
        // Indexed by k = (type - 1) % 8. Entries for k 0 and 1 (cart on full screen) are null,
        // meaning no screen is started.
        Class<?>[] screens = {null, null, ShopCarNoFullCodeActivity.class, ShopCarNoFullSlotActivity.class,
                ShopNoCarFullCodeActivity.class, ShopNoCarFullSlotActivity.class,
                ShopNoCarNoFullCodeActivity.class, ShopNoCarNoFullSlotActivity.class};
        Application app = RuntimeEnvironment.getApplication();
        for (int type = 1; type <= 16; type++) {
            // k < 4 gives a cart, (k & 2) == 0 gives full screen and (k & 1) == 0 gives goods by
            // code. Example: type 14 gives k 5, a 10-inch screen, no cart, 5 & 2 = 0 so full
            // screen, 5 & 1 = 1 so by slot: ShopNoCarFullSlotActivity.
            int k = (type - 1) % 8;
            SPUtils.getInstance().put("UIConfigJson", new JSONObject().put("is10Screen", type > 8)
                    .put("isGoodsCar", k < 4).put("isFullScreen", (k & 2) == 0).put("isGoodsCodeShow", (k & 1) == 0).toString());
            // setup runs create, start and resume, so the launcher has read the saved config
            // before UIType is checked.
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

            assertEquals(type, BaseConfigActivity.UIType);
            // getNextStartedActivity takes the intent off the queue, so each pass sees only its
            // own launcher's start.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (screens[k] == null) {
                assertNull("type " + type, started);
                assertFalse(launcher.isFinishing());
            } else {
                assertEquals("type " + type, screens[k].getName(), started.getComponent().getClassName());
                assertTrue(launcher.isFinishing());
            }
        }
    }

    @Test
    public void theTipOfAUiTypeWithNoScreenOpensTheBackOffice() throws Exception {
        // With 0 seconds no time passes. Type 1 (cart, full screen, by code) starts no screen, so
        // launch returns the launcher itself.
        Activity launcher = StartApp.launch("{\"isGoodsCar\":true,\"isFullScreen\":true,\"isGoodsCodeShow\":true}", 0);
        TextView tip = launcher.findViewById(R.id.tips);
        assertTrue(tip.getText().toString(), tip.getText().toString().startsWith(" UI 类型：1 "));

        tip.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BackGroundMainActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built from it by hand.
        BackGroundMainActivity office = Robolectric.buildActivity(BackGroundMainActivity.class, started).setup().get();
        // Version 0, set at start, gives the settings page first.
        assertTrue(office.getSupportFragmentManager().getFragments().get(0) instanceof SettingFragment);
    }

    @Test
    public void aCloudGoodsCodeSwitchOtherThanTheSavedOneIsSavedAndRestartsTheAppIntoItsScreen() throws Exception {
        Activity screen = StartApp.launch(SLOT_SCREEN, 3);
        assertEquals(ShopNoCarNoFullSlotActivity.class, screen.getClass());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Trace: after 1 s the saved UIConfigJson has isGoodsCodeShow true. After another second
        // the process is killed and LauncherActivity is started again. Built from that intent, the
        // launcher now opens the code screen.
        HostedApp.host.getBoard().changeControlConfig("{\"showByGoodsCode\":true}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(new JSONObject(SPUtils.getInstance().getString("UIConfigJson")).getBoolean("isGoodsCodeShow"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildActivity(LauncherActivity.class, restart).setup();
        assertEquals(ShopNoCarNoFullCodeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHostRestartsTheAppWith2117ReopensTheLauncherWith2118AndClosesTheScreensWith251() throws Exception {
        Activity screen = StartApp.launch(SLOT_SCREEN, 1);
        Application app = RuntimeEnvironment.getApplication();

        // 2118 starts the launcher without killing the process. 2117 starts it and, after 1 s, the
        // process is killed. 251 finishes the screen, which stayed open through both.
        hostSends(2118, 0, null);
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        hostSends(2117, 0, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        assertFalse(screen.isFinishing());
        hostSends(251, 0, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theControlConfigIsTakenAndANewScreenSizeOrOrientationRecreatesTheScreen() throws Exception {
        // A one-element array lets the anonymous callback hand out the last activity created.
        final Activity[] created = new Activity[1];
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Created() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                created[0] = activity;
            }
        });
        Activity screen = StartApp.launch(SLOT_SCREEN, 1);
        // stubs/sample/host_config.json: 21 portrait is UI type 3 (neither 21.5 nor 竖屏).
        assertEquals(3, TcnShareData.getInstance().getUIType());
        assertEquals("123456", TcnShareData.getInstance().getPassWord());

        // After a config with no new UI type, created[0] is still the screen, so nothing was
        // recreated; the new password and unit price are taken.
        HostedApp.host.getBoard().changeControlConfig("{\"pwd\":\"2468\",\"payUnitPrice\":\"$\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(screen, created[0]);
        assertEquals("2468", TcnShareData.getInstance().getPassWord());
        assertEquals("$", BaseConfigActivity.configBean.getPayUnitPrice());

        // The orientation change moves the UI type from 3 to 1. The old screen is destroyed and a
        // new ShopNoCarNoFullSlotActivity is created.
        HostedApp.host.getBoard().changeControlConfig("{\"screenOrientation\":\"竖屏\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, TcnShareData.getInstance().getUIType());
        assertTrue(screen.isDestroyed());
        assertEquals(ShopNoCarNoFullSlotActivity.class, created[0].getClass());
        assertFalse(created[0].isDestroyed());
    }

    /**
     * Looks for the command name wrapped in quotes anywhere in a received message.
     */
    private static boolean received(String command) {
        for (String sent : HostedApp.host.getBoard().getReceived()) {
            if (sent.contains("\"" + command + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** An event of the host on "AppData", as the host sends it. */
    static void hostSends(int id, int param1, String param4) {
        VendEventInfo info = new VendEventInfo();
        info.SetEventID(id);
        info.SetlParam1(param1);
        info.SetlParam4(param4);
        SendMsgUtil.postValue(id, info);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Callbacks that do nothing, leaving onActivityCreated for each test to supply.
     */
    private abstract static class Created implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}

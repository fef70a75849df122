package com.tallanor.start;

import android.content.ComponentName;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.jeremyliao.liveeventbus.utils.AppUtils;
import com.tallanor.stubs.server.StubServers;
import com.tallanor.tcnstand.App;
import com.tallanor.vending.service.VendingService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The app with the host's stand-in in place: GlobalViewModel binds the host's VendingService in
 * TcnApplication.onCreate, so its binder is registered first; so are the proxy properties and the
 * trust store that point the OkHttp client made there at the servers' stand-in (StubServers), which
 * serves each test with new endpoints. The slots and config files are the system properties
 * start.slots and start.config.
 */
public class HostedApp extends App {
    public static VendingService host;

    /** Singletons that keep listeners, observers or state: a new test starts without them. */
    private static final String[] SINGLETONS = {
            "com.tallanor.romate.LiveDataObserver", "com.tallanor.romate.TcnVendIF",
            "com.tallanor.cpt_dialog.utils.TcnVendIF", "com.tallanor.cpt_dialog.utils.TcnShareData",
            "com.tallanor.cpt_dialog.utils.CommualCarData", "com.tallanor.cpt_dialog.BaseView.ManagerActivity",
            "com.tallanor.cpt_dialog.facePayUtils.wxface.WxFaceHttpRequest",
            "com.tallanor.cpt_dialog.facePayUtils.offlineWxface.WXFaceOffLineHttpRequest",
            "com.tallanor.cpt_dialog.facePayUtils.FacePayControl", "com.tallanor.cpt_background.fragment.update.UpdateVersion",
            "com.tallanor.tcnstand.controller.UICommon"};
    /** Click guards: they keep the time of the last click, on a clock that starts again in each test. */
    private static final String[] CLICK_GUARDS = {"com.tallanor.cpt_dialog.view.TcnUtilityUI",
            "com.tallanor.cpt_dialog.utils.TcnUtility"};

    /** Classes whose static fields of object type hold the screens' state (config beans, goods chosen, signal). */
    private static final String[] STATE = {"com.tallanor.cpt_dialog.BaseView.BaseConfigActivity",
            "com.tallanor.cpt_dialog.BaseView.BaseTypeActivity", "com.tallanor.cpt_dialog.BaseView.BaseSlotActivity"};

    @Override
    public void onCreate() {
        try {
            resetStatics();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ComponentName name = new ComponentName("com.tallanor.vending", VendingService.class.getName());
        Intent intent = new Intent().setComponent(name)
                .putExtra(VendingService.EXTRA_SLOTS, System.getProperty("start.slots", "stubs/sample/slots.json"))
                .putExtra(VendingService.EXTRA_CONFIG, System.getProperty("start.config", "stubs/sample/host_config.json"));
        host = Robolectric.buildService(VendingService.class, intent).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(name, host.onBind(intent));
        StubServers.start().serveAll();
        super.onCreate();
    }

    /**
     * Robolectric keeps static state from one test to the next in one process, while each test has
     * a new Application: the event bus, blankj's Utils and SPUtils and the app's singletons would
     * still hold the earlier test's Application, observers, listeners and config.
     */
    private void resetStatics() throws ReflectiveOperationException {
        Object bus = LiveEventBusCore.get();
        ((Map<?, ?>) field(LiveEventBusCore.class, "bus").get(bus)).clear();
        // A bus made by this test's first get() has registered its receiver on this Application.
        if (field(AppUtils.class, "sApplication").get(null) != this) {
            field(LiveEventBusCore.class, "isRegisterReceiver").setBoolean(bus, false);
            field(AppUtils.class, "sApplication").set(null, null);
        }
        LiveEventBus.config().setContext(this);
        Utils.init(this);
        ((Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
        for (String name : CLICK_GUARDS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == long.class && f.getName().startsWith("last")) {
                    f.setAccessible(true);
                    f.setLong(null, Long.MIN_VALUE / 2);
                }
            }
        }
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        for (String name : STATE) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

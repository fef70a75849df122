package com.tallanor.start;

import android.content.ComponentName;
import android.content.Intent;

import com.tallanor.tcnstand.App;
import com.tallanor.vending.service.VendingService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The app with the host's stand-in in place: GlobalViewModel binds the host's VendingService in
 * TcnApplication.onCreate, so its binder is registered first. The slots and config files are the
 * system properties start.slots and start.config.
 */
public class HostedApp extends App {
    public static VendingService host;

    @Override
    public void onCreate() {
        ComponentName name = new ComponentName("com.tallanor.vending", VendingService.class.getName());
        Intent intent = new Intent().setComponent(name)
                .putExtra(VendingService.EXTRA_SLOTS, System.getProperty("start.slots", "stubs/sample/slots.json"))
                .putExtra(VendingService.EXTRA_CONFIG, System.getProperty("start.config", "stubs/sample/host_config.json"));
        host = Robolectric.buildService(VendingService.class, intent).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(name, host.onBind(intent));
        super.onCreate();
    }
}

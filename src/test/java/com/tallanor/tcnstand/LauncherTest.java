package com.tallanor.tcnstand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarNoFullSlotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class LauncherTest {

    @Test
    public void theLauncherReachesTheSlotScreenFilledWithTheSlotsOfTheHost() throws Exception {
        Activity screen = StartApp.launch("{\"is10Screen\":false,\"isGoodsCar\":false,\"isFullScreen\":false,"
                + "\"isGoodsCodeShow\":false}", 3);

        assertEquals(ShopNoCarNoFullSlotActivity.class, screen.getClass());
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        // stubs/sample/slots.json: slot 3 holds 8 cola at 3.50, slot 8 12 items at 1.50.
        assertTrue(texts.toString(), texts.contains("货道号：3") && texts.contains("3.50元") && texts.contains("库存：8"));
        assertTrue(texts.toString(), texts.contains("货道号：8") && texts.contains("1.50元") && texts.contains("库存：12"));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Robolectric tests of the cart screen in goods-code view, not full screen, opened anew before
 * each test under a goods-code host config set for the whole class. Goods are tapped through cells
 * found by an Integer tag, cart contents are read through the CommualCarData singleton, and
 * payment is driven through the host board. Every tap is followed by 600 ms of main-looper time,
 * so the cart has updated before the asserts.
 */
package com.tallanor.tcnstand.ui.screen21.caropen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.cpt_dialog.dialog.DialogCarCodePay;
import com.tallanor.cpt_dialog.facePayUtils.faceBean.GoodsCarBean;
import com.tallanor.cpt_dialog.utils.CommualCarData;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.Shopper;
import com.tallanor.tcnstand.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class ShopCarNoFullCodeActivityTest {
    private ShopCarNoFullCodeActivity screen;

    @BeforeClass
    public static void goodsCodeHost() {
        // The host reads this config for every test in the class; it is cleared after the class.
        System.setProperty("start.config", "stubs/sample/host_config_code.json");
    }

    @AfterClass
    public static void defaultHost() {
        System.clearProperty("start.config");
    }

    @Before
    public void start() throws Exception {
        // The cast fails if this config opens a different screen class.
        screen = (ShopCarNoFullCodeActivity) Shopper.open("{\"is10Screen\":false,\"isGoodsCar\":true,"
                + "\"isFullScreen\":false,\"isGoodsCodeShow\":true}");
    }

    @Test
    public void aGoodsTappedGoesToTheCartWhichIsPaidByQrAndShipped() {
        tapGoods(1);
        RecyclerView cart = screen.findViewById(R.id.shopCarView);
        assertEquals(1, cart.getAdapter().getItemCount());
        // The cart line shows its total: one item at 2.00.
        assertEquals("￥2.00", ((TextView) cart.getChildAt(0).findViewById(R.id.textprice)).getText().toString());

        screen.findViewById(R.id.showCode).performClick();
        // Gives the pay dialog time to open and receive the host's QR answer.
        idle(500);
        DialogCarCodePay pay = (DialogCarCodePay) screen.mDialogPay;
        assertTrue(pay.isShowing());
        assertEquals("￥ 2.00", ((TextView) pay.findViewById(R.id.goods_price_text)).getText().toString());
        // The host answered CAR_PAY with the QR code as a Base64 image (220).
        assertNotNull(((ImageView) pay.findViewById(R.id.pay_qrcode_wx)).getDrawable());

        // payQr reports whether the host took the payment; once it does, the dialog closes and the
        // cart empties.
        assertTrue(HostedApp.host.getBoard().payQr());
        idle(500);
        assertFalse(pay.isShowing());
        assertEquals(0, CommualCarData.getInstall().getNum());
        assertEquals(0, cart.getAdapter().getItemCount());
        // The shipping toast comes later than the payment, so a further second is idled.
        idle(1000);
        assertEquals("出货成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTapTakesTheSlotThatShipsNextWithStockLeftUpToTenItems() {
        // The host moved goods 101 (slots 1 and 2) on from slot 1: the cart starts at slot 2.
        VendEventInfo shipNext = new VendEventInfo();
        shipNext.m_lParam4 = "{\"101\":1}";
        shipNext.m_lParam5 = "{\"1\":true,\"2\":false}";
        // Posted under event id 2114; the parameters follow the comment above.
        SendMsgUtil.postValue(2114, shipNext);
        idle(100);
        // Six taps use up slot 2's stock.
        for (int i = 0; i < 6; i++) {
            tapGoods(1);
        }
        // Slot 2 holds 6: the seventh comes from slot 1.
        tapGoods(1);
        List<GoodsCarBean> lines = CommualCarData.getInstall().getListShop();
        assertEquals(2, lines.get(0).getSno());
        assertEquals(6, lines.get(0).getNum());
        assertEquals(1, lines.get(1).getSno());
        assertEquals(1, lines.get(1).getNum());

        // Seven items of goods 101 plus these three make 7 + 3 = 10.
        tapGoods(3);
        tapGoods(4);
        tapGoods(5);
        assertEquals(10, CommualCarData.getInstall().getNum());
        tapGoods(8);
        // The eleventh item is refused with app_cannot and the count stays at 10.
        assertEquals(screen.getString(R.string.app_cannot), ShadowToast.getTextOfLatestToast());
        assertEquals(10, CommualCarData.getInstall().getNum());
        // Five lines: two for goods 101 (slots 2 and 1) and one for each of the three other taps.
        assertEquals(5, lines.size());
    }

    private void tapGoods(int slotNo) {
        RecyclerView goods = screen.findViewById(R.id.goods_frame);
        // findViewWithTag compares with equals, so the cell tag must be the Integer slot number.
        // If no cell has it, the null result throws here.
        goods.findViewWithTag(slotNo).performClick();
        idle(600);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}

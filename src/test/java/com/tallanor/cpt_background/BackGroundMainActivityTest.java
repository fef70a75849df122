/*
 * Drives the back office through Robolectric as a user would. It opens the office by tapping the
 * machine id on the slot screen, turns the tabs, changes settings and commits them. It then builds
 * a second activity to prove the saved values come back into the views. Saved values are read from
 * the TcnShareData singleton, and StartApp.follow shows which screen the host starts next.
 */
package com.tallanor.cpt_background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tallanor.cpt_background.fragment.AdFragment;
import com.tallanor.cpt_background.fragment.CashCarFragment;
import com.tallanor.cpt_background.fragment.SettingFragment;
import com.tallanor.cpt_dialog.bean.AdConfigBean;
import com.tallanor.cpt_dialog.bean.UIConfigBean;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.tcnstand.ui.screen21.carclose.ShopNoCarNoFullSlotActivity;
import com.tallanor.tcnstand.ui.screen21.caropen.ShopCarNoFullSlotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Every test runs inside HostedApp with a 1080 by 1920 dp screen qualifier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class BackGroundMainActivityTest {

    @Test
    public void theBackOfficeOpensFromTheMachineIdTurnsItsTabsAndGoesBack() throws Exception {
        BackGroundMainActivity office = open();
        ViewPager pager = office.findViewById(R.id.viewPager);
        RadioGroup tabs = office.findViewById(R.id.radioGroup);
        assertEquals(0, pager.getCurrentItem());
        // The settings tab is page 0, and it is what the office shows first.
        assertTrue(page(office, SettingFragment.class).findViewById(R.id.goods_car_switch).isShown());
        // The tabs have the radio button's style and so its mark.
        assertNotNull(((RadioButton) office.findViewById(R.id.rbtn_adv)).getButtonDrawable());
        // Clicking a tab's radio button moves the pager; clicking config later brings it back to
        // page 0.
        office.findViewById(R.id.rbtn_adv).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.rbtn_adv, tabs.getCheckedRadioButtonId());
        assertTrue(page(office, AdFragment.class).findViewById(R.id.ad_screen_type_switch).isShown());
        office.findViewById(R.id.rbtn_version).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.rbtn_version, tabs.getCheckedRadioButtonId());
        office.findViewById(R.id.rbtn_config).performClick();
        assertEquals(0, pager.getCurrentItem());

        office.findViewById(R.id.back_text).performClick();
        assertTrue(office.isFinishing());
        // 2118: the launcher starts again and opens the shop screen.
        assertEquals(ShopNoCarNoFullSlotActivity.class, StartApp.follow(null, 2).getClass());
    }

    @Test
    public void theSettingsSavedRestartTheAppIntoTheChosenScreen() throws Exception {
        View page = page(open(), SettingFragment.class);
        // The launch JSON set isGoodsCar false, so this click turns the cart switch on.
        page.findViewById(R.id.goods_car_switch).performClick();
        page.findViewById(R.id.config_commit_btn).performClick();
        // The toast confirms the commit, and the bean check then proves the value was stored.
        assertEquals(page.getContext().getString(R.string.cash_tips_08), ShadowToast.getTextOfLatestToast());
        assertTrue(TcnShareData.getInstance().getUIConfigBean().isGoodsCar());
        // 2117: the app restarts into the cart screen.
        assertEquals(ShopCarNoFullSlotActivity.class, StartApp.follow(null, 3).getClass());
    }

    @Test
    public void theSettingsPagesShowWhatWasSaved() throws Exception {
        BackGroundMainActivity office = open();
        View page = page(office, SettingFragment.class);
        TextView layoutType = page.findViewById(R.id.layout_type);
        page.findViewById(R.id.layout_type_layout).performClick();
        // Index 1 of the first screen size's list gives 每行2个.
        choose(1);
        assertEquals("每行2个", layoutType.getText().toString());
        // Another screen size shows the first layout of its own list, and saves that one.
        page.findViewById(R.id.screen_10).performClick();
        assertEquals("每行4个", layoutType.getText().toString());
        page.findViewById(R.id.goods_code).performClick();
        page.findViewById(R.id.hongbao_switch).performClick();
        ((EditText) page.findViewById(R.id.ad_text_setting)).setText("欢迎");
        page.findViewById(R.id.config_commit_btn).performClick();

        View ad = page(office, AdFragment.class);
        ad.findViewById(R.id.more_ad_show_time_layout).performClick();
        // Index 2 of the interval list is stored as 2, and a fresh page later labels it 15.
        choose(2);
        ad.findViewById(R.id.ad_screen_type_switch).performClick();
        ad.findViewById(R.id.config_commit_btn).performClick();

        UIConfigBean ui = TcnShareData.getInstance().getUIConfigBean();
        assertTrue(ui.is10Screen() && ui.isGoodsCodeShow() && ui.isHongBao());
        // 0, not 1: choosing screen_10 dropped the earlier pick of index 1 and reset the layout to
        // the first entry of its own list, index 0. That index was then saved.
        assertEquals(0, ui.getLayoutType());
        assertEquals("欢迎", ui.getPublicAdContent());
        AdConfigBean adConfig = TcnShareData.getInstance().getAdConfigBean();
        assertTrue(adConfig.isShowAD());
        assertEquals(2, adConfig.getShowIntervalAdTime());

        // A second activity built from scratch must rebuild every view from the saved beans, not
        // from the first activity's state.
        BackGroundMainActivity again = Robolectric.buildActivity(BackGroundMainActivity.class).setup().get();
        page = page(again, SettingFragment.class);
        assertTrue(((CheckBox) page.findViewById(R.id.screen_10)).isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.screen_21)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.goods_code)).isChecked());
        assertTrue(((CompoundButton) page.findViewById(R.id.hongbao_switch)).isChecked());
        // This test never touches it, so it keeps the false from the launch JSON.
        assertFalse(((CompoundButton) page.findViewById(R.id.goods_car_switch)).isChecked());
        assertEquals("每行4个", ((TextView) page.findViewById(R.id.layout_type)).getText().toString());
        assertEquals("欢迎", ((TextView) page.findViewById(R.id.ad_text_setting)).getText().toString());
        ad = page(again, AdFragment.class);
        assertEquals("15", ((TextView) ad.findViewById(R.id.layout_more_ad)).getText().toString());
        assertTrue(((CompoundButton) ad.findViewById(R.id.ad_screen_type_switch)).isChecked());
    }

    /** Version 1's cash-cart page: switched on and confirmed but not committed, it shows and saves off again. */
    @Test
    public void theCashCartPageSavesItsSwitchAsItShowsIt() throws Exception {
        // Set before open so the office is built for version 1, where the cash-cart page shows.
        TcnShareData.getInstance().setVersion(1);
        page(open(), CashCarFragment.class).findViewById(R.id.cash_car_switch).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the next activity reads the stored
        // switch.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        View page = page(Robolectric.buildActivity(BackGroundMainActivity.class).setup().get(), CashCarFragment.class);
        assertFalse(((CompoundButton) page.findViewById(R.id.cash_car_switch)).isChecked());
        page.findViewById(R.id.config_commit_btn).performClick();
        assertEquals(page.getContext().getString(R.string.cash_tips_08), ShadowToast.getTextOfLatestToast());
        // The stored value is off, matching the switch the page showed.
        assertFalse(TcnShareData.getInstance().getCashCarConfigBean().isCashCar());
    }

    /** The slot screen, then five taps on the machine id: the host lets the back office open (205). */
    private static BackGroundMainActivity open() throws Exception {
        // Starts with every screen flag in the launch JSON off, then takes the machine id view
        // from the title bar of the launched screen.
        View machineId = StartApp.launch("{\"is10Screen\":false,\"isGoodsCar\":false,\"isFullScreen\":false,"
                + "\"isGoodsCodeShow\":false}", 3).findViewById(com.tallanor.tcnstand.R.id.title_bar_machine_id);
        // Five taps, each followed by 100 ms of main looper time, so any handler work a tap posts
        // runs before the next tap.
        for (int i = 0; i < 5; i++) {
            machineId.performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The cast fails with a ClassCastException if the host started anything other than the
        // back office.
        return (BackGroundMainActivity) StartApp.follow(null, 1);
    }

    private static View page(BackGroundMainActivity office, Class<? extends Fragment> type) {
        // Searches only the fragments attached now; a tab whose fragment the pager has not
        // attached is not found.
        for (Fragment fragment : office.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails the test and names the missing fragment type.
        throw new AssertionError(type + " not shown");
    }

    /** Picks an entry of the list dialog shown and confirms it. */
    private static void choose(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Selects the row by index, presses the positive button to confirm it, and then gives the
        // main looper 100 ms so posted updates reach the views.
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}

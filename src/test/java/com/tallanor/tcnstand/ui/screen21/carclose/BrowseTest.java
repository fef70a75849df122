/*
 * Robolectric tests of the screens with no cart, run against a host whose slot list is the sample
 * file plus one extra slot, written once before the class runs. Each test starts a screen through
 * launch, which first sets the host board's showByGoodsCode switch and then opens StartApp with a
 * JSON screen config. The tests then find goods cells in goods_frame and tabs in tabLayout by the
 * text of their child views. Host events go out through hostSends, and the main looper is idled
 * after each action so posted and delayed work has run before the asserts.
 */
package com.tallanor.tcnstand.ui.screen21.carclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.tallanor.cpt_dialog.utils.SendMsgUtil;
import com.tallanor.romate.VendEventInfo;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.tcnstand.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host holds stubs/sample/slots.json and slot 9, 雨伞, whose goods have no type (the slot has no type field). Slots 1 and 2
 * hold goods 101 (矿泉水, 10 + 6); slot 6 (巧克力) is empty; slot 7 (饼干) is faulty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class BrowseTest {
    /**
     * Relative to the working directory. It is written by slots() and passed on through the
     * start.slots property, so its parent directory must already exist or Files.write throws.
     */
    private static final String SLOTS = "target/browse_slots.json";

    @BeforeClass
    public static void slots() throws Exception {
        // Fails here unless the sample file's top level is a JSON array.
        JsonArray slots = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/sample/slots.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        // The added slot carries no type field, which is why 雨伞 is the one goods under 其他. Its
        // code 401 is not shared with any slot, so with slots 1 and 2 both on 101 the nine slots
        // give eight goods codes: 8 cells by code and 9 by slot.
        slots.add(JsonParser.parseString("{\"coil_id\":9,\"goodsCode\":\"401\",\"par_name\":\"雨伞\",\"par_price\":\"20.00\","
                + "\"extant_quantity\":2,\"work_status\":0,\"slotStatus\":0}"));
        Files.write(new File(SLOTS).toPath(), slots.toString().getBytes(StandardCharsets.UTF_8));
        // Set only after the file is complete, so anything reading the property finds the whole
        // list.
        System.setProperty("start.slots", SLOTS);
    }

    @AfterClass
    public static void clear() {
        // Clears the property so test classes run later in the same JVM do not pick up the
        // extended list.
        System.clearProperty("start.slots");
    }

    @Test
    public void theCodeScreenShowsEachGoodsOfTheHostWithItsPriceItsStockOverItsSlotsAndAFaultMark() throws Exception {
        // Not full screen, goods-code view: one cell per code, named by the goods name.
        Activity screen = launch(false, true);

        View water = cell(screen, "矿泉水");
        assertEquals("2.00元", text(water, R.id.textprice));
        // 16 is the sum over the two slots of code 101. This screen writes an ASCII colon, while
        // the slot screen uses a full-width one.
        assertEquals("库存:16", text(water, R.id.stock));
        assertUnmarked(water);
        View biscuits = cell(screen, "饼干");
        assertEquals(View.VISIBLE, biscuits.findViewById(R.id.item_status).getVisibility());
        assertFalse(biscuits.isEnabled());
        // Nine slots collapse to eight cells because slots 1 and 2 share code 101.
        assertEquals("a cell a goods code", 8, cells(screen).size());
    }

    /** A cell is marked and disabled by the fault status alone: an empty slot stays open, with its price. */
    @Test
    public void theSlotScreenMarksTheFaultySlotAndNotTheEmptyOne() throws Exception {
        // Slot view: each cell is named 货道号：N by its slot number.
        Activity screen = launch(false, false);

        View faulty = cell(screen, "货道号：7");
        TextView mark = faulty.findViewById(R.id.item_status);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(screen.getString(R.string.ui_base_fault), mark.getText().toString());
        assertFalse(faulty.isEnabled());
        View empty = cell(screen, "货道号：6");
        // Stock 0, yet the cell keeps its price and stays enabled, as assertUnmarked checks below.
        assertEquals("库存：0", text(empty, R.id.stock));
        assertEquals("6.50元", text(empty, R.id.textprice));
        assertUnmarked(empty);
    }

    /** 全部 and one tab a type, in the order met, then 其他 for goods with no type. */
    @Test
    public void theTypeTabsOfTheFullScreensFilterTheGoods() throws Exception {
        // Runs the same checks on the slot view first and then the code view, each on a full
        // screen with type tabs.
        for (boolean code : new boolean[]{false, true}) {
            Activity screen = launch(true, code);
            assertEquals("[全部, 饮料, 零食, 日用, 其他]", texts(screen, R.id.tabLayout, R.id.type).toString());

            tapTab(screen, "零食");
            // Slots 5 to 7 hold the three snacks, so the two views list the same goods in the same
            // order.
            String snacks = code ? "[薯片, 巧克力, 饼干]" : "[货道号：5, 货道号：6, 货道号：7]";
            assertEquals(snacks, texts(screen, R.id.goods_frame, R.id.textname).toString());
            tapTab(screen, "其他");
            assertEquals(code ? "[雨伞]" : "[货道号：9]", texts(screen, R.id.goods_frame, R.id.textname).toString());
            tapTab(screen, "全部");
            // Back on 全部, the list returns to its full size: 8 by code, 9 by slot.
            assertEquals(code ? 8 : 9, cells(screen).size());
            // The selectView child marks the chosen tab; other tabs keep it INVISIBLE rather than
            // GONE.
            assertEquals(View.VISIBLE, tab(screen, "全部").findViewById(R.id.selectView).getVisibility());
            assertEquals(View.INVISIBLE, tab(screen, "其他").findViewById(R.id.selectView).getVisibility());
        }
    }

    /** Layout type 2 on a screen under 10 inches: eight columns, on each screen that sets its own grid. */
    @Test
    public void theGoodsGridHasTheColumnsOfTheLayoutType() throws Exception {
        // Each row is {isGoodsCar, isFullScreen, isGoodsCodeShow}; the third value also sets the
        // host switch so it matches the screen.
        boolean[][] screens = {{false, true, false}, {false, true, true}, {false, false, false}, {true, false, true}};
        for (boolean[] ui : screens) {
            HostedApp.host.getBoard().changeControlConfig("{\"showByGoodsCode\":" + ui[2] + "}");
            Activity screen = StartApp.launch("{\"isGoodsCar\":" + ui[0] + ",\"isFullScreen\":" + ui[1]
                    + ",\"isGoodsCodeShow\":" + ui[2] + ",\"layoutType\":2}", 1);
            RecyclerView grid = screen.findViewById(R.id.goods_frame);
            // The row is the failure message, so a failing screen is named.
            assertEquals(Arrays.toString(ui), 8, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        }
    }

    /** At six and eight columns (layout types 0 and 2) each cell shows its text whole, its price on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGoodsCellsShowTheirTextWholeAtSixAndEightColumns() throws Exception {
        // Each row is {full screen, code view, layout type}; the native graphics mode on this
        // method gives the text views real measured layouts.
        int[][] screens = {{1, 0, 0}, {1, 0, 2}, {0, 0, 2}, {1, 1, 0}};
        for (int[] screenAndLayout : screens) {
            String ui = Arrays.toString(screenAndLayout);
            Activity screen = launch(screenAndLayout[0] == 1, screenAndLayout[1] == 1, screenAndLayout[2]);
            for (View cell : cells(screen)) {
                for (int id : new int[]{R.id.textname, R.id.textprice, R.id.stock}) {
                    Layout layout = ((TextView) cell.findViewById(id)).getLayout();
                    for (int line = 0; line < layout.getLineCount(); line++) {
                        // A non-zero ellipsis count on any line means that text was cut short.
                        assertEquals(ui + " " + text(cell, id), 0, layout.getEllipsisCount(line));
                    }
                }
                // The price must fit on exactly one line, not merely without an ellipsis.
                assertEquals(ui + " " + text(cell, R.id.textprice), 1, ((TextView) cell.findViewById(R.id.textprice)).getLineCount());
            }
        }
    }

    @Test
    public void event801DrawsTheGoodsImagesAgain() throws Exception {
        for (boolean code : new boolean[]{false, true}) {
            Activity screen = launch(false, code);
            List<View> cells = cells(screen);
            for (View cell : cells) {
                ((ImageView) cell.findViewById(R.id.item_img)).setImageDrawable(null);
            }
            hostSends(801, 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Cells are read again after the event, so cells rebound or replaced by the redraw are
            // checked too.
            for (View cell : cells(screen)) {
                assertTrue(text(cell, R.id.textname), ((ImageView) cell.findViewById(R.id.item_img)).getDrawable() != null);
            }
        }
    }

    /** stubs/sample/host_config.json welcomes with 欢迎光临\n请选择商品; the first line shows 1 s after start. */
    @Test
    public void theWelcomeBannerTurnsItsLinesEveryTenSecondsAndEvent706ShowsTheLineAfterTheOneGiven() throws Exception {
        // Four screens, none full screen, covering both cart settings and both views.
        String[] screens = {"{\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":false}",
                "{\"isGoodsCar\":false,\"isFullScreen\":false,\"isGoodsCodeShow\":true}",
                "{\"isGoodsCar\":true,\"isFullScreen\":false,\"isGoodsCodeShow\":false}",
                "{\"isGoodsCar\":true,\"isFullScreen\":false,\"isGoodsCodeShow\":true}"};
        for (String ui : screens) {
            // The config string ends with isGoodsCodeShow, so endsWith("true}") yields that flag.
            HostedApp.host.getBoard().changeControlConfig("{\"showByGoodsCode\":" + ui.endsWith("true}") + "}");
            // The watcher is attached right after launch, so only lines put up from here on are
            // recorded.
            List<String> lines = linesShown(StartApp.launch(ui, 2).<TextSwitcher>findViewById(R.id.main_text_switcher));
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            // The welcome has two lines, 0 欢迎光临 and 1 请选择商品. A 10 s turn first records 请选择商品; then
            // 706 with 1 shows the line after index 1, wrapping round to 欢迎光临; the next turn gives
            // 请选择商品 again.
            hostSends(706, 1);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertEquals(ui, "[请选择商品, 欢迎光临, 请选择商品]", lines.toString());
        }
    }

    /**
     * The lines put on the banner from now on. Robolectric's ViewAnimator keeps a displayed child
     * of its own, so the banner's current view is not the one TextSwitcher.setText filled.
     */
    private static List<String> linesShown(TextSwitcher banner) {
        // Filled by the watchers and read by the caller after idling.
        final List<String> lines = new ArrayList<>();
        // Every child gets a watcher, because the one TextSwitcher.setText fills is not the
        // displayed one.
        for (int i = 0; i < banner.getChildCount(); i++) {
            ((TextView) banner.getChildAt(i)).addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable s) {
                    // One entry per text change, so a line set twice shows twice.
                    lines.add(s.toString());
                }
            });
        }
        return lines;
    }

    /** Starts a screen with no cart, of layout type 0; the host's goods-code switch is set to match. */
    private static Activity launch(boolean full, boolean code) throws Exception {
        // Layout type 0, which the grid test puts at six columns.
        return launch(full, code, 0);
    }

    /** The same, with the given layout type. */
    private static Activity launch(boolean full, boolean code, int layoutType) throws Exception {
        // Set before the screen starts, so the host and the screen agree on the view while it is
        // built.
        HostedApp.host.getBoard().changeControlConfig("{\"showByGoodsCode\":" + code + "}");
        return StartApp.launch("{\"isGoodsCar\":false,\"isFullScreen\":" + full + ",\"isGoodsCodeShow\":" + code
                + ",\"isShowGoodsType\":true,\"layoutType\":" + layoutType + "}", 1);
    }

    private static void assertUnmarked(View cell) {
        // GONE, not INVISIBLE: an unmarked cell takes no room for the mark.
        assertEquals(View.GONE, cell.findViewById(R.id.item_status).getVisibility());
        assertTrue(cell.isEnabled());
    }

    private static void tapTab(Activity screen, String type) {
        tab(screen, type).performClick();
        // Idles so the goods list is refilled for the chosen type before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View tab(Activity screen, String type) {
        for (View tab : children(screen.findViewById(R.id.tabLayout))) {
            if (type.equals(text(tab, R.id.type))) {
                return tab;
            }
        }
        // Fails the test with the tab name instead of returning null.
        throw new AssertionError("no tab " + type);
    }

    private static View cell(Activity screen, String name) {
        for (View cell : cells(screen)) {
            // The first cell whose name matches is returned.
            if (name.equals(text(cell, R.id.textname))) {
                return cell;
            }
        }
        throw new AssertionError("no goods " + name);
    }

    private static List<View> cells(Activity screen) {
        // These are the RecyclerView's attached children, the cells laid out, not the adapter's
        // item count.
        return children(screen.findViewById(R.id.goods_frame));
    }

    private static List<String> texts(Activity screen, int list, int id) {
        List<String> texts = new ArrayList<>();
        // Texts come in child order, which is on-screen order.
        for (View child : children(screen.findViewById(list))) {
            texts.add(text(child, id));
        }
        return texts;
    }

    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void hostSends(int id, int param1) {
        VendEventInfo info = new VendEventInfo();
        info.SetEventID(id);
        // Only param1 is set; these tests read nothing else from the event.
        info.SetlParam1(param1);
        SendMsgUtil.postValue(id, info);
        // Runs what the post put on the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

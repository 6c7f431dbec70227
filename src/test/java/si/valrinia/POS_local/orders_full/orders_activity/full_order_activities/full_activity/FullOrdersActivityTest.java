/*
 * Robolectric tests of FullOrdersActivity, the screen of tables and of item categories. Each test
 * gets a BiroboxServer from Till.login() and stops it afterwards. It then builds the activity and
 * drives it by tapping, double-tapping or long-pressing buttons found by their text. Last, it
 * checks what the screen and the persisted data hold: the current table, a table's stored name,
 * the activity started next, the quantity badges on item buttons and the lines of the table's
 * order. Settings that change behaviour are written to persistent storage before the activity is
 * built.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static si.valrinia.POS_local.orders_full.orders_activity.Till.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import birobox.BiroboxServer;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.Till;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

@RunWith(RobolectricTestRunner.class)
public class FullOrdersActivityTest {
    BiroboxServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and tearDown stops it, so no server outlives the test
        // that made it.
        server = Till.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches the whole window by button text; the tests expect null when no button shows that
     * text, as for an empty category or an item of another category.
     */
    static Button button(FullOrdersActivity a, String text) {
        return find(a.getWindow().getDecorView(), Button.class, text);
    }

    static String badge(Button item) {
        // An item button sits two levels inside its TableButton, whose overlay layout holds the
        // quantity badge; the result is the badge text, or null when the overlay has no badge
        // view.
        View badge = ((TableButton) item.getParent().getParent()).getOverlayLayout().findViewById(FullOrdersActivity.ITEM_KOLICINA_BADGE_ID);
        return badge == null ? null : ((TextView) badge).getText().toString();
    }

    /**
     * Reaches the button by position (first child of the third child of the dock's first child),
     * so reordering the footer layout breaks every test that opens items; Till.idle(1000) runs
     * before the caller looks up item buttons.
     */
    static void openItems(FullOrdersActivity a) {
        ((ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.footerDock)).getChildAt(0)).getChildAt(2)).getChildAt(0).performClick();
        Till.idle(1000);
    }

    @Test
    public void tableIsChosenAndRenamed() {
        FullOrdersActivity a = Robolectric.buildActivity(FullOrdersActivity.class).setup().get();
        Till.tap(button(a, "5"));
        assertEquals(5, GPersistentCurrentTable.Get());
        // The checkmark view in the table's overlay marks the chosen table.
        assertNotNull(((TableButton) button(a, "5").getParent().getParent()).getOverlayLayout().findViewById(FullOrdersActivity.CHECKMARK_ID));

        Till.longPress(button(a, "5"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.amount)).setText("Terasa");
        // The rename dialog takes the new name in its R.id.amount field; after confirming, the
        // button must show the new text and the name must be stored under the table key "5".
        dialog.findViewById(R.id.confirm).performClick();
        Till.idle(100);
        assertNotNull(button(a, "Terasa"));
        assertEquals("Terasa", new PersistentTableIdxToTableParams().Get("5").getName());
    }

    @Test
    public void tableDoubleTappedOpensItsOrderOnceNotOnEveryReturnToTheTables() {
        ActivityController<FullOrdersActivity> c = Robolectric.buildActivity(FullOrdersActivity.class).setup();
        Till.doubleTap(button(c.get(), "7"));
        assertEquals(7, GPersistentCurrentTable.Get());
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this point.
        assertEquals(OrdersActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

        c.pause().stop().restart().resume();   // the orders screen on top, then back to the tables
        Till.idle(100);
        // null here means that returning to the tables after a stop and restart did not open the
        // order of table 7 a second time.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void categoryShowsItsOwnItemsAndTappedItemsGoOnTheTablesOrder() throws Exception {
        // an empty category first: it is not shown, and the categories after it still open their own items
        GPersistentTouchscreen.Set("[{\"Element\":0,\"Stran\":1,\"nCol\":4,\"Sifra\":\"\",\"Opis\":\"PRAZNO\",\"Children\":[]},"
                + GPersistentTouchscreen.Get().substring(1));
        // The touchscreen list set above is the stored one with its opening bracket dropped by
        // substring(1) and an empty category put in front, so every later category sits one place
        // further on; it is written before the activity is built.
        FullOrdersActivity a = Robolectric.buildActivity(FullOrdersActivity.class).setup().get();
        openItems(a);
        assertEquals(null, button(a, "Prazno"));
        Till.tap(button(a, "Hrana"));
        Till.idle(1000);
        // Kava is not one of Hrana's items, so its absence shows the list holds only the opened
        // category.
        assertEquals(null, button(a, "Kava"));

        Till.tap(button(a, "Rogljič"));
        Till.tap(button(a, "Sendvič"));
        Till.tap(button(a, "Rogljič"));
        // Taps go Rogljič, Sendvič, Rogljič: the badge counts per item, 2 for Rogljič and 1 for
        // Sendvič.
        assertEquals("2", badge(button(a, "Rogljič")));
        assertEquals("1", badge(button(a, "Sendvič")));
        List<String> order = new ArrayList<>();
        // Each order line becomes "Naziv xKoličina", read by column name through the article
        // header row, so the expected list follows first-tap order: ROGLJIČ x2, SENDVIČ x1.
        for (Row row : GGlobals.tableCursorFactoryCreate(0).getOrderList())
            order.add(OrderListHelper.GetValue_ByColumnName(row, GGlobals.sifrantArtiklovHeaderRow, "Naziv")
                    + " x" + OrderListHelper.GetValue_ByColumnName(row, GGlobals.sifrantArtiklovHeaderRow, "Količina"));
        assertEquals(List.of("ROGLJIČ x2", "SENDVIČ x1"), order);
    }

    @Test
    public void itemTappedAgainAddsOneToADecimalQuantityAndItsBadgeCountsIt() throws Exception {
        FullOrdersActivity a = Robolectric.buildActivity(FullOrdersActivity.class).setup().get();
        openItems(a);
        Till.tap(button(a, "Hrana"));
        Till.idle(1000);
        Till.tap(button(a, "Rogljič"));
        GGlobals.tableCursorFactoryCreate(0).setAmount(0, "1.5"); // KOLIČINA 1.5 on the table's order
        Till.tap(button(a, "Rogljič"));
        // 1.5 plus one tap gives 2.5, and the badge shows the same decimal rather than a whole
        // count.
        assertEquals("2.5", GGlobals.tableCursorFactoryCreate(0).getAmount(0));
        assertEquals("2.5", badge(button(a, "Rogljič")));
    }

    @Test
    public void itemLongPressedTakesOneOffItsBadge() {
        GPersistentString.Set("duplicateItem", "NOV_ARTIKEL");   // settings: an item tapped again is a line of its own
        FullOrdersActivity a = Robolectric.buildActivity(FullOrdersActivity.class).setup().get();
        openItems(a);
        Till.tap(button(a, "Hrana"));
        Till.idle(1000);
        Till.tap(button(a, "Rogljič"));
        Till.tap(button(a, "Rogljič"));
        // With NOV_ARTIKEL the two taps make two lines, yet the badge sums them to 2; the long
        // press then takes one off, leaving 1.
        assertEquals("2", badge(button(a, "Rogljič")));
        Till.longPress(button(a, "Rogljič"));
        assertEquals("1", badge(button(a, "Rogljič")));
    }
}

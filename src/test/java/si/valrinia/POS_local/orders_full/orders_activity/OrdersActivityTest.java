/*
 * Drives OrdersActivity as a user would, after Till.login has started a BiroboxServer with the
 * demo data. Helpers type barcodes into the scanner field, read the rows and the total, press
 * command buttons, fill and confirm the newest dialog, and open the popup menu. Another helper
 * picks an entry from a code-list screen and hands its result back to the till. Tests cover adding
 * articles, quantity, price and discount, comments and intro text, and picking a partner. Others
 * cover removing and clearing rows, the settings and info dialogs, print preview, and saving with
 * fiscalization off. Each test builds a fresh activity, and tearDown interrupts the static barcode
 * thread and stops the server.
 */
package si.valrinia.POS_local.orders_full.orders_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.valrinia.POS_local.orders_full.orders_activity.Till.find;
import static si.valrinia.POS_local.orders_full.orders_activity.Till.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import birobox.BiroboxServer;
import furs.FursServer;
import lib.kingja.switchbutton.SwitchMultiButton;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.barcode_scanning.BarcodeGun;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.command_buttons.buttons.ClearButton;
import si.valrinia.POS_local.command_buttons.buttons.PrintButton;
import si.valrinia.POS_local.command_buttons.buttons.SaveButton;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.printing.ADocumentRenderer;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.ArticleActivity;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.SifrantActivity;
import si.valrinia.POS_local.entry.FetchAndStoreSifrant;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.sifranti.sifrantpartnerjev.BuyersActivity;

@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {
    BiroboxServer server;
    OrdersActivity a;

    @Before
    public void setUp() throws Exception {
        server = Till.login();
        // A static flag, reset before the activity is built.
        OrdersActivity.ordersLock = false;
        a = Robolectric.buildActivity(OrdersActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Field looper = BarcodeGun.class.getDeclaredField("looper");
        looper.setAccessible(true);
        ((Thread) looper.get(null)).interrupt();
        server.stop();
    }

    void scan(String barcode) throws InterruptedException {
        EditText gun = a.findViewById(R.id.etBarcodeGun);
        gun.setText(barcode);
        // The scanner field is emptied once the code has been taken, so an empty field means the
        // article was handled.
        until(() -> gun.getText().length() == 0);
    }

    List<View> rows() {
        ListView lv = (ListView) ((ViewGroup) a.findViewById(R.id.Items_table)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        // Rows are built from the adapter rather than read from the screen, so every row counts
        // even when it is not laid out. A missing list view gives an empty list.
        for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) rows.add(lv.getAdapter().getView(i, null, lv));
        return rows;
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) names.add(((TextView) row.findViewById(R.id.tvNaziv)).getText().toString());
        return names;
    }

    String total() {
        return ((TextView) a.findViewById(R.id.total_price_number)).getText().toString();
    }

    void command(String caption) {
        // Buttons are found by caption, so a renamed caption makes the test fail here.
        find(a.findViewById(R.id.OrdersTab_CommandButtons_Layout), CommandButton.class, caption).performClick();
        Till.idle(100);
    }

    /** Types into the first field of the newest dialog and presses its button. */
    View dialog(String text, String button) {
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A null text only presses the button.
        if (text != null) find(d, EditText.class, null).setText(text);
        find(d, Button.class, button).performClick();
        Till.idle(100);
        return d;
    }

    /** Opens a code list from the command button, taps the row showing the text there and brings its answer back. */
    void pick(String caption, Class<? extends Activity> list, String text) throws Exception {
        command(caption);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(list.getName(), started.intent.getComponent().getClassName());
        FetchAndStoreSifrant lists = EntryActivity.fetchAndStoreSifrant;
        // Keeps the code-list object in use before the picker opens: the buyer list for
        // BuyersActivity, the article list otherwise.
        Object before = list == BuyersActivity.class ? lists.sifrantKupcev : lists.sifrantArtiklov;
        // The picker is built from the intent the till started, as the system would build it.
        Activity picker = Robolectric.buildActivity(list, started.intent).setup().get();
        // as a user would, tap once the list's background refresh from the server is shown: the table a tap
        // selects in is the one last put on screen
        until(() -> (list == BuyersActivity.class ? lists.sifrantKupcev : lists.sifrantArtiklov) != before);
        Field table = SifrantActivity.class.getDeclaredField("horizontalScrollView");
        table.setAccessible(true);
        Object[] seen = {null};
        int[] still = {0};
        // Waits until the table read from SifrantActivity's horizontalScrollView is the same
        // attached view on 8 checks in a row. This way a table still being replaced is not tapped.
        until(() -> {
            try {
                View v = (View) table.get(picker);
                still[0] = v != null && v == seen[0] && v.getParent() != null ? still[0] + 1 : 0;
                seen[0] = v;
                return still[0] >= 8;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        until(() -> find(picker.getWindow().getDecorView(), TextView.class, text) != null);
        ((View) find(picker.getWindow().getDecorView(), TextView.class, text).getParent()).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed back to the till as if the system
        // returned them.
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Till.idle(100);
    }

    void menu(int item) {
        a.findViewById(R.id.button_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the given item id, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Till.idle(100);
    }

    @Test
    public void typedBarcodeAndArticlePickedFromTheListBothAppear() throws Exception {
        scan("3830000000011");
        assertEquals(List.of("KAVA"), names());

        // the article list changed on the server since the import: the article screen refreshes its pages
        // (the new page's columns come without a text colour, some without an alignment)
        String page = server.file(Till.DEMO, "Art_2_2.json").replace("\"ForegroundColor\": \"#000000\", ", "");
        // The listener passed to the accessor does nothing; the accessor is used only for the
        // upload.
        new BiroboxDataAccessor(Till.DEMO, x -> { }).UploadWithOverwrite("Art_2_2.json", page.replace("DARILNI BON", "PIVO")
                .replace("\"HorizontalAlignment\": \"left\", ", ""));
        // PIVO exists only in the uploaded page, so finding it proves the article screen showed
        // the refreshed list.
        pick("Artikel", ArticleActivity.class, "PIVO");
        assertEquals(List.of("KAVA", "PIVO"), names());
    }

    @Test
    public void totalFollowsQuantityPriceAndDiscount() throws Exception {
        scan("3830000000011");
        // Worked steps: 1.50 for one KAVA, then 3 × 1.50 = 4.50, then 3 × 2 = 6.00, then 10 % off
        // gives 5.40.
        assertEquals(String.format("%.2f €", 1.50), total());
        command("Količina");
        dialog("3", "Ok");
        assertEquals(String.format("%.2f €", 4.50), total());
        command("Cena");
        dialog("2", "Ok");
        assertEquals(String.format("%.2f €", 6.00), total());
        command("Popust");
        dialog("10", "Finish");
        assertEquals(String.format("%.2f €", 5.40), total());
        assertEquals("- 10 %", ((TextView) rows().get(0).findViewById(R.id.tvPopust)).getText().toString());
    }

    @Test
    public void quantityOnTheOrderAfterAnInvoiceActsOnItsOwnLine() throws Exception {
        FursServer furs = Till.registerWithFurs(a);
        try {
            scan("3830000000011");
            scan("3830000000028");
            scan("3830000000035");
            // The third row is selected and set to quantity 2 before paying cash; the list empties
            // once the invoice is made.
            rows().get(2).performClick();
            command("Količina");
            dialog("2", "Ok");
            Till.pay(a, "Gotovina");
            until(() -> names().isEmpty());

            scan("3830000000011");
            command("Količina");
            dialog("3", "Ok");
            // A fresh KAVA line at quantity 3 gives 3 × 1.50 = 4.50, showing the quantity went to
            // the new line and not to the row selected on the paid order.
            assertEquals(String.format("%.2f €", 4.50), total());
        } finally {
            furs.stop();
            System.clearProperty("furs.url");
        }
    }

    @Test
    public void commentAndIntroTextShow() throws Exception {
        scan("3830000000011");
        command("Komentar");
        dialog("brez sladkorja", "Ok");
        assertEquals("brez sladkorja", ((TextView) rows().get(0).findViewById(R.id.tvKomentar)).getText().toString());

        command("Uvodni tekst");
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(d, CheckBox.class, null).setChecked(true);
        ((EditText) ((ViewGroup) find(d, CheckBox.class, null).getParent()).getChildAt(2)).setText("87654321");
        dialog("Podjetje d.o.o.", "Ok");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutIntro).getVisibility());
        // Name and tax number are joined by a newline, with the number prefixed by SI.
        assertEquals("Podjetje d.o.o.\nSI 87654321", ((TextView) a.findViewById(R.id.intro_text_label)).getText().toString());
    }

    @Test
    public void introTextOnATableWithNoOrderYetAndIntroButtonWithNoCursor() {
        // A fresh table's order has no intro text yet.
        assertNull(a.orderCursor.getUvodniTekst());
        a.onSetUvodniTekst("Podjetje d.o.o.", false, "");
        assertEquals("Podjetje d.o.o.", ((TextView) a.findViewById(R.id.intro_text_label)).getText().toString());

        // With no order cursor, the intro button must still show the intro layout.
        a.orderCursor = null;
        command("Uvodni tekst");
        assertTrue(a.findViewById(R.id.layoutIntro).isShown());
    }

    @Test
    public void buyerPickedFromTheListIsTheOrdersPartner() throws Exception {
        pick("Partner", BuyersActivity.class, "Novak s.p.");
        assertEquals("Novak s.p.", a.orderCursor.getPartner().getName());
        assertEquals("2", a.orderCursor.getPartner().getSifra());
        // After a partner is chosen, a command button captioned Nova... is present.
        assertTrue(find(a.findViewById(R.id.OrdersTab_CommandButtons_Layout), CommandButton.class, "Nova...") != null);
    }

    @Test
    public void rowRemovedThenListCleared() throws Exception {
        scan("3830000000011");
        scan("3830000000035");
        assertEquals(List.of("KAVA", "ROGLJIČ"), names());
        command("Izbriši");
        // Izbriši removes KAVA and keeps ROGLJIČ.
        assertEquals(List.of("ROGLJIČ"), names());

        // ClearButton is built directly on the activity and clicked; its confirmation is then
        // answered with DA.
        new ClearButton(a, a).performClick();
        Till.idle(100);
        dialogButton("DA");
        assertEquals(List.of(), names());
        assertEquals(String.format("%.2f €", 0.0), total());
    }

    void dialogButton(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, text).performClick();
        Till.idle(100);
    }

    @Test
    public void settingsDialogSavesItsSwitches() {
        menu(3);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each switch is set by clicking its text label.
        find(d.findViewById(R.id.switchButton_VkljuciTiskanje), TextView.class, "DA").performClick();
        find(d.findViewById(R.id.switchButton_IzberiArtikel), TextView.class, "Na začetek").performClick();
        find(d.findViewById(R.id.switchButton_DuplicateItem), TextView.class, "NE").performClick();
        dialogButton("Nastavi");
        // Stored values differ from the labels: Na začetek is saved as ZACETEK, and NE as
        // NOV_ARTIKEL.
        assertEquals("DA", GPersistentString.Get("vkljucitiskanje"));
        assertEquals("ZACETEK", GPersistentString.Get("izberiArtikel"));
        assertEquals("NOV_ARTIKEL", GPersistentString.Get("duplicateItem"));
    }

    @Test
    public void infoDialogOpens() {
        // Menu item 10 opens the info dialog, which names the logged-in operator.
        menu(10);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(Till.texts(info.getWindow().getDecorView()).contains("Operater: blagajnik"));
    }

    @Test
    public void printPreviewOfTheOrderOnTheTaxphone() throws Exception {
        // Fiscal data are stored as JSON before the print button is pressed.
        GPersistentFursData.Set("{\"business_premise_id\":\"PP1\",\"electronic_device_id\":\"B1\",\"taxnum\":\"12345678\",\"davcni_zavezanec\":true}");
        scan("3830000000011");
        shadowOf(a).clearNextStartedActivities();
        new PrintButton(a, a).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ADocumentRenderer.class.getName(), preview.getComponent().getClassName());
        // The preview goes to ADocumentRenderer with the lines in the contentToPrint extra.
        assertTrue(String.join("\n", preview.getStringArrayListExtra("contentToPrint")).contains("KAVA"));
    }

    @Test
    public void commentAskedWhenSavingWithoutFiscalizationIsStoredNormalized() throws Exception {
        // A static global, so it is set back to true in finally even if an assert fails.
        GGlobals.useFiscallization = false;
        try {
            scan("3830000000011");
            new SaveButton(a, a).performClick();
            dialog("Za mizo 5,\nhvala", "Ok");
            // Spaces, the comma and the newline are removed before the comment is stored.
            assertEquals("Zamizo5hvala", OrderStore.Factory.getStore(a).getAllOrders().get(0).getComment());
        } finally {
            GGlobals.useFiscallization = true;
        }
    }
}

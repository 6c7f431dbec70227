/*
 * Tests VsiRacuniActivity's paging over all stored invoices and its export-all action when Birobox
 * cannot be reached. The paging test saves 31 invoices and reads every row on three successive
 * pages through the next-page button. It requires each invoice to appear exactly once, newest
 * first. The export test points the Birobox URL at a stopped server, installs a
 * BiroboxDataAccessor directly and confirms the export. It then waits for a second AlertDialog
 * that lists the export errors.
 */
package si.valrinia.POS_local.export.cumulative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static si.valrinia.POS_local.TestDocs.save;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import birobox.BiroboxServer;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.orders_activity.Till;

@RunWith(RobolectricTestRunner.class)
public class VsiRacuniActivityTest {

    @Test
    public void pagesThroughAllInvoicesWithoutRepeatingAny() throws Exception {
        OrderStore.Factory.resetInstance();
        Application ctx = RuntimeEnvironment.getApplication();
        // All 31 invoices share one timestamp and differ only in their invoice numbers.
        for (int n = 1; n <= 31; n++) save(ctx, n, "2026-03-02 10:00:00", "1,22", "1");

        VsiRacuniActivity activity = Robolectric.buildActivity(VsiRacuniActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewOrders);
        List<String> shown = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                shown.add(((OrderViewModel) list.getAdapter().getItem(i)).getInvoiceNumber());
            activity.findViewById(R.id.nextpageButton).performClick();
            // Idling after each click lets any posted reload of the list finish before the next
            // page's rows are read.
            ShadowLooper.idleMainLooper();
        }
        // A page that repeated or skipped an invoice would fail either the total count or the
        // distinct count of 31.
        assertEquals(31, shown.size());
        assertEquals(31, new HashSet<>(shown).size());
        // The first row of the first page must be the highest number, 31.
        assertEquals("31", shown.get(0));
    }

    @Test
    public void exportAllWithoutTheServerReportsTheFailures() throws Exception {
        OrderStore.Factory.resetInstance();
        Application ctx = RuntimeEnvironment.getApplication();
        save(ctx, 1, "2026-03-02 10:00:00", "1,22", "1");
        BiroboxServer server = new BiroboxServer();
        // Stopping the server right after creating it leaves a URL at which nothing listens.
        server.stop(); // no server at its address, as without network
        System.setProperty("birobox.url", server.url());
        // The accessor is installed directly for the demo account with an empty callback, rather
        // than being created from a stored API key.
        DataAccessorSingleton.setInstance(new BiroboxDataAccessor("12345678_demo", accessor -> {}));

        VsiRacuniActivity activity = Robolectric.buildActivity(VsiRacuniActivity.class).setup().get();
        // Export-all is bound to a long press, and it first asks for confirmation.
        activity.findViewById(R.id.btnExport).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result must be a new AlertDialog, different from the confirmation, which carries the
        // failures.
        Till.until(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(Till.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Export Errors"));
        // The unreachable server must leave the order unexported.
        assertFalse(OrderStore.Factory.getStore(ctx).getAllOrders().get(0).getExported());
    }
}

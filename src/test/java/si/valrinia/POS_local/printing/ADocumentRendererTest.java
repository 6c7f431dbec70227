/*
 * Robolectric tests of ADocumentRenderer, the receipt preview. preview() signs in an operator with
 * or without admin rights and sets the document header through PrintOrderOperationTest. It then
 * makes an invoice on a plain activity and runs PrintOrderOperation, whose started intent builds
 * the renderer. The tests read the preview text, edit the header through its dialog and print
 * through a BondedPrinter that records the bytes. They also check that a non-admin is refused the
 * header dialog.
 */
package si.valrinia.POS_local.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.entry.ValriniaOperater;
import si.valrinia.POS_local.order_finishing.printing.PrintOrderOperation;
import si.valrinia.POS_local.order_finishing.printing.PrintOrderOperationTest;
import si.valrinia.POS_local.printing.printer.BondedPrinter;

@RunWith(RobolectricTestRunner.class)
public class ADocumentRendererTest {

    // the view beside the label in the dialog's rows, or the button of that text
    static View field(View v, String label) {
        // A button matches by its own text, which is how the dialog's Confirm button is found.
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return v;
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            // A label is a TextView that is not an EditText, since a field's typed text could
            // equal a label. The view after it in the same row is returned, and the bound check
            // skips a label that ends its row. The search is depth-first and the first match wins.
            if (c instanceof TextView && !(c instanceof EditText) && ((TextView) c).getText().toString().equals(label)
                    && i + 1 < g.getChildCount()) return g.getChildAt(i + 1);
            View found = field(c, label);
            if (found != null) return found;
        }
        return null;
    }

    ADocumentRenderer preview(boolean admin) throws Exception {
        GGlobals.vpisaniOperater = new ValriniaOperater();
        GGlobals.vpisaniOperater.admin = admin;
        PrintOrderOperationTest.header("Kavarna Lipa");
        Activity till = Robolectric.setupActivity(Activity.class);
        invoice = PrintOrderOperationTest.invoice(till);
        new PrintOrderOperation(till, false, PrintOrderOperationTest.furs(), null).Execute(new HashMap<>(), invoice);
        // The intent that PrintOrderOperation started from till builds the renderer, so the
        // preview shows that same invoice.
        return Robolectric.buildActivity(ADocumentRenderer.class, shadowOf(till).getNextStartedActivity()).setup().get();
    }

    /**
     * Set by preview() and read afterwards for the invoice's id in the order store.
     */
    OrderViewModel invoice;

    @Test
    public void previewShowsReceiptHeaderIsEditedAndPrintButtonPrints() throws Exception {
        // Made before the preview: it grants BLUETOOTH_CONNECT, bonds the printer and clears
        // ThermalPrinter2's kept instance, so the print click connects to this recorder.
        BondedPrinter printer = new BondedPrinter();
        ADocumentRenderer renderer = preview(true);
        TextView document = renderer.findViewById(R.id.tvDocument);
        for (String line : new String[]{"Kavarna Lipa", "RAČUN P1-B1-7", "Kava", "ZA PLAČILO EUR:", "ZOI: 0123456789abcdef0123456789abcdef"})
            assertTrue(line, document.getText().toString().contains(line));

        renderer.findViewById(R.id.btnNastaviGlavoDokumenta).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) field(dialog, "Ime podjetja")).setText("Bistro Sonce");
        field(dialog, "Confirm").performClick();
        assertTrue(document.getText().toString().contains("Bistro Sonce"));

        renderer.findViewById(R.id.btnPrint).performClick();
        assertTrue(printer.text().contains("Bistro Sonce"));
        // The preview shows RAČUN, but the printed bytes, read as windows-1252, must hold RACUN.
        assertTrue(printer.text().contains("RACUN P1-B1-7"));
        // One print makes the stored copy number of the invoice 1.
        assertEquals(1, (int) OrderStore.Factory.getStore(renderer).getOrderById(invoice.getId()).getStevilkaKopije());
    }

    @Test
    public void onlyAnAdminEditsTheHeader() throws Exception {
        ADocumentRenderer renderer = preview(false);
        renderer.findViewById(R.id.btnNastaviGlavoDokumenta).performClick();
        // Runs posted main-thread work so the refusal alert is shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Ta funkcionalnost je na voljo le administratorjem."));
        // No field labelled Ime podjetja in the latest dialog means the header editor did not
        // open.
        assertNull(field(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ime podjetja"));
    }
}

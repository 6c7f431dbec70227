/*
 * Shows a preview of a document and prints it, taking its body lines from the launching intent.
 * The body is wrapped with the stored header and footer by DocumentComposerWrapper and shown
 * through ADocumentRenderer_View. Header and footer edits go through CustAlertDialog into
 * PersistentMap, and then the preview is refreshed. The print button composes the document again,
 * sends it to the PAX or thermal printer, and then runs the static success callback.
 */
package si.valrinia.POS_local.printing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.data.persistent.PersistentMap;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.printing.printer.PaxPrinter;
import si.valrinia.POS_local.printing.printer.ThermalPrinter2;

public class ADocumentRenderer extends AppCompatActivity{

    /**
     * The caller must put an ArrayList<String> under this key; without it, lines stays null and
     * only an error dialog is shown.
     */
    public static final String EXTRA_LINES_TO_PRINT = "contentToPrint";
    public static final int RESULT_CODE = 18372;

    //persistent data
    public static final String PERSIST_INVOICE_HEADER = "persistInvoiceHeaderContent";
    public static final String PERSIST_INVOICE_FOOTER = "persistInvoiceFooterContent";

    ArrayList<String> lines;
    ADocumentRenderer_View view;
    /**
     * Static, so it is shared by every instance; the caller sets it before launching, and it runs
     * only after a print call returns without throwing.
     */
    public static Runnable onPrintSuccessFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new ADocumentRenderer_View(this);
        view.create();
        if(getIntent().hasExtra(EXTRA_LINES_TO_PRINT)){
            lines = getIntent().getStringArrayListExtra(EXTRA_LINES_TO_PRINT);
            refresh();
        }
        else {
            try {
                // The exception is thrown and caught at once only so that the error dialog
                // receives a throwable carrying the explanation.
                throw new Exception("ADocumentRenderer expects a source to send it the text it needs to print, however it has received absolutely no input.");
            } catch (Exception e) {
                Utility.showErrorDialog(this, "Prišlo je kritične napake. Prosimo pokličite podporo.", e);
            }
        }
    }

    /**
     * A new wrapper is built on each call so the latest stored header and footer are read; an
     * IllegalStateException (missing header) gives a warning, and any other failure gives an error
     * dialog.
     */
    private void refresh(){
        try {
            DocumentComposerWrapper composer = new DocumentComposerWrapper();
            ArrayList<String> composed = composer.compose(lines);
            view.setLinesToView(composed);
        }
        catch(IllegalStateException e){
            Utility.showWarningDialog(this, e.getMessage());
        }
        catch (Exception e) {
            Utility.showErrorDialog(this, "Tekst ni bil kreiran. Prišlo je do napake.", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only admins get past the check; the key selects which stored map is edited, and keys are the
     * field labels, which must match the labels DocumentComposer looks up.
     */
    void onModifyFields(String key, List<String> keys){
        if(!GGlobals.vpisaniOperater.admin){
            Utility.showErrorDialog(this, "Ta funkcionalnost je na voljo le administratorjem.", new Exception("Ta funkcionalnost je na voljo le administratorjem. Poskus modificiranja glave ali noge dokumenta."));
            return;
        }
        Map<String, String> initialInput = PersistentMap.Get(key);
        // On confirm, the whole map is saved under the key and the preview is rebuilt from it.
        CustAlertDialog dialog = new CustAlertDialog(this, keys, initialInput, output -> {
            PersistentMap.Set(key, output);
            refresh();
        });
        dialog.showDialog();
    }

    public void onPrintBtnClick() {
        try {
            DocumentComposerWrapper composer = new DocumentComposerWrapper();
            // The document is composed again rather than reused from the preview, so any header or
            // footer edits are included.
            ArrayList<String> printableDocument = composer.compose(lines);
            if(PaxPrinter.isPaxDevice()){
                // If it's a PAX device, use the PAX printing system.
                PaxPrinter.getInstance().print(getApplicationContext(), printableDocument);
            } else {
                // If it's not a PAX device, use the default thermal printer.
                ThermalPrinter2.getInstance().print(printableDocument);
            }
            // This line is reached only if compose and print both returned normally.
            if(onPrintSuccessFunction!=null)
                onPrintSuccessFunction.run();
        }
        catch(IllegalStateException e){
            // The warning call is wrapped so that, if showing it throws, a second error dialog
            // still reports the failure.
            try {
                Utility.showWarningDialog(this, e.getMessage());
            } catch (Exception ex) {
                Utility.showErrorDialog(this, "Pri tiskanju je prišlo do napake", ex);
            }
        }
        catch (Exception e) {
            try {
                Utility.showErrorDialog(this, "Tekst ni bil kreiran. Prišlo je do napake.", e);
            } catch (Exception ex) {
                Utility.showErrorDialog(this, "Pri tiskanju je prišlo do napake", ex);
            }
        }
    }

}

/*
 * Screen that lists stored orders a page at a time and runs export, fiscalization, printing and
 * storno on them. An intent extra picks whether delivery notes or invoices are listed. Each action
 * builds a chain of IFinishingOperation steps, usually wrapped in NewThread with an error
 * callback. Most chains end in a RunnableOperation that reloads the current page and redraws the
 * list on the UI thread. The methods share items (the loaded page), currentPage, isDobavnica and
 * the adapter's selected indices, which point into items. onCreate must run first because it
 * creates the view every handler reads.
 */
package si.valrinia.POS_local.export.cumulative;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.order_finishing.ExportOrderOperation;
import si.valrinia.POS_local.order_finishing.FiscallizeOperation;
import si.valrinia.POS_local.order_finishing.IFinishingOperation;
import si.valrinia.POS_local.order_finishing.NewThread;
import si.valrinia.POS_local.order_finishing.OpenProgressDialog;
import si.valrinia.POS_local.order_finishing.RunnableOperation;
import si.valrinia.POS_local.order_finishing.StornoThenFiscallizeOperation;
import si.valrinia.POS_local.order_finishing.printing.IntermediateOperation;
import si.valrinia.POS_local.order_finishing.printing.PrintOrderOperation;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;

public class VsiRacuniActivity extends AppCompatActivity {
    /**
     * Replaced on every reload; the adapter's selected indices are positions in this list, so they
     * refer to whatever page is currently loaded.
     */
    List<OrderViewModel> items;
    VsiRacuniActivityView eaview;
    /**
     * One-based page number. onPrevPage never lets it drop below 1, but onNextPage has no upper
     * bound.
     */
    int currentPage = 1;
    /**
     * When the extra is true, delivery notes are listed and the fiscalize button is hidden.
     */
    public static final String EXTRA_IS_DOBAVNICA = "EXTRA_IS_DOBAVNICA";
    boolean isDobavnica = false;
    PrintOrderOperation printOrderOperation;

    public void onViewFurs()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before getOvms, because both the store query and the sort direction depend
        // on it.
        isDobavnica = getIntent().getBooleanExtra(EXTRA_IS_DOBAVNICA, false);
        items = getOvms();
        // The fiscalize button is rendered only for invoices, so the flag passed is the negation.
        eaview = new VsiRacuniActivityView(this, items, !isDobavnica);
        eaview.setupGui();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on every resume shows changes made on other screens; on first start the page
        // is loaded both here and in onCreate.
        items = getOvms();
        eaview.restartListView(items);
    }

    private List<OrderViewModel> getOvms() {
        // Fetches 30 orders for currentPage and sorts only within that page. Example: invoice
        // numbers "3", "10", "7" give 3, 7, 10 for delivery notes and 10, 7, 3 for invoices. A
        // non-numeric number makes parseInt throw.
        List<OrderViewModel> list = OrderStore.Factory.getStore(getApplicationContext()).getOrders(currentPage, 30, isDobavnica);
        // delivery notes ascending by number, invoices descending
        if (isDobavnica)
            list.sort((ovm1, ovm2) -> Integer.compare(Integer.parseInt(ovm1.getInvoiceNumber()), Integer.parseInt(ovm2.getInvoiceNumber())));
        else
            list.sort((ovm1, ovm2) -> Integer.compare(Integer.parseInt(ovm2.getInvoiceNumber()), Integer.parseInt(ovm1.getInvoiceNumber())));
        return list;
    }

    public void onPrevPage() {
        // On page 1 a click does nothing, with no reload.
        if (currentPage > 1) {
            currentPage -= 1;
            items = getOvms();
            eaview.restartListView(items);
        }
    }

    public void onNextPage() {
        currentPage += 1;
        items = getOvms();
        eaview.restartListView(items);
    }

    public void onExportButtonClick() {
        if (eaview.adapter.selectedItemIndices.size() == 0)
            return;

        // Only the first selected index is exported; any further selections are ignored.
        int index = eaview.adapter.selectedItemIndices.get(0);
        exportAtIndex(index);
    }

    public void onExportButtonLongClick() {
        new AlertDialog.Builder(this)
                .setTitle("Confirm Export")
                .setMessage("Are you sure you want to export all orders?")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> new Thread(() -> {
                    List<String> exceptions = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        try {
                            // one after another on this thread, so that each failure reaches the list below
                            exportOperation(null).Execute(new HashMap<>(), items.get(i));
                        } catch (Exception ee) {
                            // Keeps each failure's message and stack trace, so one failed order
                            // does not stop the rest.
                            exceptions.add(ee.getMessage() + "\n" + Log.getStackTraceString(ee));
                        }
                    }
                    // Back on the UI thread, the page is reloaded, then either all collected
                    // errors are shown separated by blank lines or a success dialog appears.
                    runOnUiThread(() -> {
                        items = getOvms();
                        eaview.restartListView(items);
                        if (!exceptions.isEmpty()) {
                            StringBuilder sb = new StringBuilder();
                            for (String e : exceptions) {
                                sb.append(e).append("\n\n");
                            }
                            new AlertDialog.Builder(this)
                                    .setTitle("Export Errors")
                                    .setMessage(sb.toString())
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        } else {
                            new AlertDialog.Builder(this)
                                    .setTitle("Export Successful")
                                    .setMessage("All exports were successful!")
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    });
                }).start())
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    // an export whose failure is thrown to the one that runs it
    private ExportOrderOperation exportOperation(IFinishingOperation next) {
        return new ExportOrderOperation(this, true, (e) -> {
            // The message is joined directly to e.getMessage() with no separator.
            throw new RuntimeException("Izvazanje ni uspelo! Ali imate vklopljen internet?" + e.getMessage());
        }, next);
    }

    public void exportAtIndex(int index)
    {
        // The chain is NewThread, then export, then a step that reloads the list; the second
        // lambda shows background failures in a dialog on the UI thread.
        IFinishingOperation operation = new NewThread(this, exportOperation(new RunnableOperation((model) -> runOnUiThread(new Runnable() {
            public void run() {
                items = getOvms();
                eaview.restartListView(items);
            }
        }))), (model, e) -> runOnUiThread(new Runnable() {
            public void run() {
                Utility.showErrorDialog(VsiRacuniActivity.this, "Izvazanje ni uspelo. Ali imate vklopljen internet?", e);
            }
        }));

        try {
            // items.get runs on the calling thread, so an out-of-range index is caught here rather
            // than by the NewThread handler.
            operation.Execute(new HashMap<>(), items.get(index));
        } catch (Exception e) {
            Utility.showErrorDialog(this, "Prišlo je do napake pri izvažanju.", e);
        }
    }

    public void onFiscallizeButtonClick() {
        // Same shape as the export chain, with FiscallizeOperation in place of the export step.
        IFinishingOperation operation = new NewThread(this, new FiscallizeOperation(this, true, new RunnableOperation((model) -> runOnUiThread(new Runnable() {
            public void run() {
                items = getOvms();
                eaview.restartListView(items);
            }
        }))), (model, e) -> runOnUiThread(new Runnable() {
            public void run() {
                Utility.showErrorDialog(VsiRacuniActivity.this, "Prišlo je do napake pri fiskalizaciji.", e);
            }
        }));

        try {
            // With no selection, get(0) throws inside this try and the error dialog is shown.
            operation.Execute(new HashMap<>(), items.get(eaview.adapter.selectedItemIndices.get(0)));
        } catch (Exception e) {
            Utility.showErrorDialog(this, "Prišlo je do napake pri fiskalizaciji.", e);
        }
    }

    public void onPrintButtonClick() throws RuntimeException {
        // Printing only starts once fiscal data is available, either at once or after the user
        // answers the test-data question.
        new SecurePrintGetCredentials(this, ffd -> printOpExecute(ffd)).print();
    }

    private void printOpExecute(FursFiscalData ffd) {
        // No next step is given, so nothing is chained after each print.
        printOrderOperation = new PrintOrderOperation(this, false, ffd, null);

        // Prints every selected order in turn on the current thread; a failure shows a dialog and
        // the loop moves on to the next index.
        for (int index : eaview.adapter.selectedItemIndices) {
            try {
                printOrderOperation.Execute(new HashMap<>(), items.get(index));
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Utility.showErrorDialog(VsiRacuniActivity.this, "Napaka pri tiskanju računa.", e);
                    }
                });
            }
        }
    }

    public void onStornoButtonClick() {
        // Storno needs exactly one selected order; zero or several only show a toast.
        if (eaview.adapter.selectedItemIndices.size() != 1) {
            Toast.makeText(this, "Storniram lahko zgolj natanko en račun naenkrat!", Toast.LENGTH_LONG).show();
            return;
        }

        FursFiscalData ffd;
        try {
            // Fiscal data is loaded under the "storno" key before any chain is built, so a failure
            // here stops the storno entirely.
            ffd = GPersistentFursData.Get("storno");
        } catch (Exception e) {
            Utility.showErrorDialog(this, "Napaka pri storniranju računa.", e);
            return;
        }

        // next is set afterwards because the following step needs a reference to this operation to
        // read the storno model it produces.
        StornoThenFiscallizeOperation stornoThenFiscallizeOperation = new StornoThenFiscallizeOperation(this, isDobavnica, null);
        stornoThenFiscallizeOperation.setNext(afterStornoOperation(ffd, stornoThenFiscallizeOperation));
        // Full chain: background thread, progress dialog, storno plus fiscalization, then the
        // intermediate step, storno export, storno print and the final reload.
        IFinishingOperation operation = new NewThread(this, new OpenProgressDialog(this, stornoThenFiscallizeOperation), (model, e) -> runOnUiThread(new Runnable() {
            public void run() {
                Utility.showErrorDialog(VsiRacuniActivity.this, "Prišlo je do napake pri stornaciji.", e);
            }
        }));

        try {
            operation.Execute(new HashMap<>(), items.get(eaview.adapter.selectedItemIndices.get(0)));
        } catch (Exception e) {
            Utility.showErrorDialog(this, "Nisem uspel stornirati!", e);
        }
    }

    private IFinishingOperation afterStornoOperation(FursFiscalData ffd, StornoThenFiscallizeOperation stornoThenFiscallizeOperation)
    {
        PrintOrderOperation printStornoOperation = new PrintOrderOperation(this, true, ffd, new RunnableOperation((model) -> {
            // A null model closes the activity; otherwise the list is reloaded on the UI thread.
            if (model == null) finish();
            else runOnUiThread(new Runnable() {
                public void run() {
                    items = getOvms();
                    eaview.restartListView(items);
                }
            });
        }));
        // Unlike exportOperation, this failure handler only shows a dialog instead of throwing.
        ExportOrderOperation exportStornoOperation = new ExportOrderOperation(this, true, new Consumer<Exception>() {
            public void accept(Exception e) {
                Utility.showErrorDialog(VsiRacuniActivity.this, "Izvazanje storna ni uspelo. Ali imate vklopljen internet?", e);
            }
        }, printStornoOperation);

        // continue the chain with the storno document instead of the original order
        return new IntermediateOperation(this, (map, ovm, nextOp) -> {
            // Read when the step runs, after the storno step has produced it; the original order
            // passed as ovm is not used.
            OrderViewModel stornoModel = stornoThenFiscallizeOperation.getStornoModel();
            if (nextOp != null) {
                try {
                    nextOp.Execute(map, stornoModel);
                } catch (Exception e) {
                    // Errors from exporting or printing the storno are shown here, so they do not
                    // reach the NewThread error handler.
                    Utility.showErrorDialog(VsiRacuniActivity.this, "Napaka pri izvozu ali tiskanju storna.", e);
                }
            }
        }, exportStornoOperation);
    }
}

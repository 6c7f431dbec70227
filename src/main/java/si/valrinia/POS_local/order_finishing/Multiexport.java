/*
 * Exports a chosen set of stored orders on a background thread. The indices from setIndices point
 * into the full list returned by the order store. Each order is exported, marked exported and
 * written back on its own, so one failure does not stop the others. A progress dialog covers the
 * whole run; at the end it closes, followed either by a success message and the callback or by a
 * message listing the failed indices.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import cz.msebera.android.httpclient.conn.HttpHostConnectException;

import java.util.HashMap;
import java.util.List;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.exporting.OrderExporter;

public class Multiexport extends FinishingOperationBase implements IFinishingOperation {

    Runnable callback;
    List<Integer> selectedIndices;

    public Multiexport(Activity activity, IFinishingOperation next) {
        super(activity, next);
    }

    public void setOnSuccess(Runnable callback){ this.callback = callback;}

    public void setIndices(List<Integer> indices){ this.selectedIndices = indices; }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        exportOrders(callback);
    }

    private void exportOrders(Runnable onSuccess){
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                ApplicationStatusDisplayer.progressOpenOnUiThread(activity,"Prosimo počakajte...","Izvažam dokumente");

                OrderStore store = OrderStore.Factory.getStore(activity.getApplicationContext());
                List<OrderViewModel> orderModels = store.getAllOrders();
                try {
                    String faults = "";
                    // selectedIndices must have been set. An index outside the store's list is
                    // caught inside the loop and reported like a failed export.
                    for (int i : selectedIndices) {
                        try {
                            (new OrderExporter(DataAccessorSingleton.getInstance())).exportOrder(orderModels.get(i));
                            orderModels.get(i).setExported(true);
                            store.updateOrder(orderModels.get(i));
                        } catch (Exception e) {
                            // Collects the failing indices: failures at 2 and 5 give "2, 5, ",
                            // which becomes the message of the exception below.
                            faults += i + ", ";
                        }
                    }
                    if(faults.length() > 0)
                        throw new Exception(faults); // shown as "Izvoz ni uspel! " below, with no success after it

                    ApplicationStatusDisplayer.progressCloseOnUiThread(activity);

                    ApplicationStatusDisplayer.displayError(activity,"Izvoz uspešen! ");

                    onSuccess.run();


                } catch (Exception e) {
                    // The progress dialog is closed on both branches before the message is shown.
                    if (e instanceof HttpHostConnectException) {
                        ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
                        ApplicationStatusDisplayer.displayError(activity,"Strežnik ni dostopen! Ali ste povezani na internet? " + e.getMessage());
                    } else {
                        ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
                        ApplicationStatusDisplayer.displayError(activity,"Izvoz ni uspel! " + e.getMessage());
                    }
                }
            }
        });
        thread.start();
    }

}

/*
 * Chain step that creates, numbers and stores a finished order from the current table cursor, then
 * passes the new order on. setIzstavljalec, setCursor and setOnSaveSuccessfulCallback must be
 * called before Execute, because all three values are dereferenced. Execute builds the model from
 * the map's "comment" and "paymentMethod" entries and checks that a Dobavnica has a buyer. It then
 * assigns the next number, saves the order, attaches an optional "ellyslip", reports success on
 * the UI thread and calls the next step.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentDobavnicaNumber;
import si.valrinia.POS_local.data.persistent.GPersistentInvoiceNumber;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.entry.ValriniaOperater;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;

public class SaveOrderFromCursorOperation extends FinishingOperationBase implements IFinishingOperation {

    ValriniaOperater izstavljalec;
    Runnable onSuccessCallback;
    ITableCursor cursor;
    FursFiscalData ffd = null;
    String onSuccessMsg;
    public SaveOrderFromCursorOperation(Activity activity, IFinishingOperation next) {
        super(activity, next);
    }

    public void setIzstavljalec(ValriniaOperater operater)
    {
        this.izstavljalec = operater;
    }

    public void setOnSuccessMsg(String result)
    {
        this.onSuccessMsg = result;
    }

    public void setOnSaveSuccessfulCallback(Runnable r)
    {
        this.onSuccessCallback = r;
    }

    public void setCursor(ITableCursor c)
    {
        this.cursor = c;
    }

    public void SetFursFiscalData(FursFiscalData ffd)
    {
        this.ffd = ffd;
    }

    /**
     * Save failures are caught and shown as a long toast. Errors from the next step are caught
     * separately and shown in a dialog, so neither reaches the caller. The success callback and
     * toast are posted to the UI thread, while the next step runs on the current thread.
     */
    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ignore_ovm) throws Exception {
        if(data == null)
            throw new IllegalArgumentException("the data argument must not be null");
        if(ignore_ovm != null)
            throw new IllegalArgumentException("This class requires ovm to be null, because it creates an OrderViewModel\n and then passes it down the chain of IFinishingOperation instances!");

        try {
            OrderViewModel ovm = saveOrder(data);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SaveOrderFromCursorOperation.this.onSuccessCallback.run();
                    Toast.makeText(SaveOrderFromCursorOperation.this.activity, SaveOrderFromCursorOperation.this.onSuccessMsg, Toast.LENGTH_SHORT).show();
                }
            });
            if(next!=null)
                try { next.Execute(data, ovm); }
                catch (Exception e) { Utility.showErrorDialog(activity, "Med izstavljanjem računa je prišlo do napake.", e); }
        } catch(Exception ex)
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SaveOrderFromCursorOperation.this.activity, "Shranjevanje seznama neuspešno!"+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * A missing comment or payment method defaults to "". A Dobavnica is rejected when the buyer
     * code is empty and either the intro text or the tax number is empty. It passes with a buyer
     * code, or with both intro text and tax number.
     */
    private OrderViewModel saveOrder(HashMap<String, String> data) throws Exception
    {
        OrderStore store = OrderStore.Factory.getStore(activity.getApplicationContext());
        String msg = data.containsKey("comment") ? data.get("comment") : "";
        String method = data.containsKey("paymentMethod")? data.get("paymentMethod"): "";
        OrderViewModel ovm = new OrderViewModelCreator(cursor, izstavljalec).setAllValues(msg, method);
        if(ovm.getPaymentMethod().equals("Dobavnica") && (ovm.getBuyer() == null || ovm.getBuyer().equals("")) && (ovm.getUvodniTekst() == null || ovm.getUvodniTekst().equals("") || ovm.getTxtDavcnaSt() == null || ovm.getTxtDavcnaSt().equals("")))
            throw new Exception("Na dobavnici je kupec obvezen podatek!");

        if(ffd != null) {
            ovm.setBusinessPremiseId(ffd.getBusinessPremiseId());
            ovm.setElectronicDeviceId(ffd.getElectronicDeviceId());
        }
        // The number is read and the order saved before the counter advances, so if saveOrder
        // throws, the counter keeps its value for the next attempt. Dobavnice use their own
        // counter, separate from the one for all other payment methods.
        if(!ovm.getPaymentMethod().equals("Dobavnica")) {
            ovm.setInvoiceNumber("" + GPersistentInvoiceNumber.Get());
            store.saveOrder(ovm);

            GPersistentInvoiceNumber.Next();
        }
        else {
            ovm.setInvoiceNumber("" + GPersistentDobavnicaNumber.Get());
            store.saveOrder(ovm);
            GPersistentDobavnicaNumber.Next();
        }
        // saveEllySlip is keyed by ovm.getId(), so it runs after saveOrder.
        if(data.containsKey("ellyslip"))
        {
            String ellySlip = data.get("ellyslip");
            ovm.setEllySlip(ellySlip);
            store.saveEllySlip(ovm.getId(), ellySlip);
        }
        return ovm;
    }
}

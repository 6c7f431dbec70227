/*
 * First step of a finishing chain: it asks the user for a payment method, then continues the chain
 * with that choice. Execute stores the data map and opens a dropdown dialog. When the user
 * confirms, onClick writes the choice under "paymentMethod" and calls the next operation with a
 * null order, because a later step must create it.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import si.valrinia.POS_local.common.MySimplePositiveDropdownDialog;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.error_handling.Utility;

public class PromptForPaymentMethod extends FinishingOperationBase
        implements IFinishingOperation, MySimplePositiveDropdownDialog.OnPositiveButtonClickListener
{

    /**
     * Keeps the map from Execute until the dialog callback runs, so onClick depends on Execute
     * having run first.
     */
    HashMap<String, String> data;

    public PromptForPaymentMethod(Activity activity, IFinishingOperation next) {
        super(activity, next);
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        if(data == null)
            throw new IllegalArgumentException("the data argument cannot be null");

        if(ovm != null)
            throw new IllegalArgumentException("Order must be null. It is assumed that it will be created down the IFinishingOperation chain.");

        this.data = data;
        openPaymentMethodDialog(activity);
    }

    @Override
    public void onClick(String method) {
        data.put("paymentMethod", method);
        try {
            next.Execute(data,null);
        } catch (Exception e) {
            Utility.showErrorDialog(activity, "Med izstavljanjem ra\u010duna je pri\u0161lo do napake.", e);
        }
    }

    /**
     * Each of the three methods is offered when its persisted setting is "true" or empty. Any
     * other value, such as "false", hides it. If all three are hidden, the dialog gets an empty
     * choice array.
     */
    private void openPaymentMethodDialog(Activity activity){
        // Payment methods are enabled unless explicitly disabled in settings

        List<String> choices = new ArrayList<>();

        String enable = GPersistentString.Get("NACINPLACILAGOTOVINA");
        if(enable.equals("true") || enable.equals(""))
            choices.add("Gotovina");

        enable = GPersistentString.Get("NACINPLACILAKARTICA");
        if(enable.equals("true") || enable.equals(""))
            choices.add("Kartica");

        enable = GPersistentString.Get("NACINPLACILADOBAVNICA");
        if(enable.equals("true") || enable.equals(""))
            choices.add("Dobavnica");

        new MySimplePositiveDropdownDialog(activity, "Izberite na\u010din pla\u010dila:", choices.toArray(new String[0]), this).show();
    }


}

/*
 * A command button that runs the fiscal order-finishing flow for the current order. The click
 * listener calls onClick(OrdersActivity), which reads the persisted fiscal data, gets the fiscal
 * finish flow from FinishingProcedureFactory and executes it with an empty map. Any exception
 * raised along the way is shown in an error dialog instead of leaving the click handler.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.order_finishing.FinishingProcedureFactory;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class NarediRacunButton extends CommandButton
{
    OrdersActivity aOrdersTab;
    public NarediRacunButton(Context context, final OrdersActivity aOrdersTab) throws Exception
    {
        super(context);
        setText("NAREDI RACUN");
        setBackgroundColor(ContextCompat.getColor(context,R.color.w8_orange_dark));

        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Catches everything thrown while building or running the flow, so the user sees
                // e.getMessage() in an error dialog.
                try
                {
                    NarediRacunButton.this.onClick(aOrdersTab);
                }
                catch (Exception e)
                {
                    Utility.showErrorDialog(aOrdersTab, e.getMessage(), e);
                }
            }
        });

        this.aOrdersTab = aOrdersTab;
    }

    /**
     * Can also be called directly; it throws instead of handling errors, leaving that to the
     * caller, which for taps is the listener above.
     */
    public void onClick(OrdersActivity aOrdersTab) throws Exception
    {
        // The fiscal data is read again under "createInvoice" on every call, so values stored
        // after the button was created are used.
        FursFiscalData fursFiscalData = GPersistentFursData.Get("createInvoice");

        FinishingProcedureFactory finishingProcedureFactory = new FinishingProcedureFactory();
        // A new empty map is passed on every run, so no state carries over between taps through
        // it.
        finishingProcedureFactory.fiscalOrderFinishFlow(aOrdersTab, fursFiscalData).Execute(new HashMap<>(), null);
    }
}

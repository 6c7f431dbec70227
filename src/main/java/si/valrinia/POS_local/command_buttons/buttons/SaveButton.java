/*
 * Command button that saves the open order by running a finishing flow. On tap it asks
 * FinishingProcedureFactory for the regular save flow, passing the activity and an auto-export
 * flag read from persistent settings, and then executes that flow. The flow is built only when
 * GGlobals.useFiscallization is false.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.order_finishing.FinishingProcedureFactory;
import si.valrinia.POS_local.order_finishing.IFinishingOperation;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class SaveButton extends CommandButton {
    OrdersActivity aOrdersTab;
    public SaveButton(Context context, final OrdersActivity aOrdersTab) throws Exception {
        super(context);

        setText("SHRANI");
        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_orange_dark));

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick(aOrdersTab);
            }
        });

        this.aOrdersTab = aOrdersTab;
    }

    public void onSaveClick(OrdersActivity _activity) {
        IFinishingOperation ofinisher = null;

        if (!GGlobals.useFiscallization){
            // Only the exact stored value "DA" turns auto-export on; any other value, such as
            // "NE", turns it off.
            boolean bAutoexport = GPersistentString.Get("autoexport").equals("DA");
            ofinisher = new FinishingProcedureFactory().regularSaveClickFinishingFlow(_activity, bAutoexport);
        }

        // without a finishing flow the call fails and the failure toast is shown
        try {
            // Each tap passes a fresh empty map and null; an exception of any type is reported by
            // the toast rather than leaving the click handler.
            ofinisher.Execute(new HashMap<String, String>(), null);
        } catch (Exception e) {
            Toast.makeText(_activity, "Shranjevanje neuspesno!", Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Command button that sets the price of the selected order line. A tap checks for a cursor with
 * lines and opens a numeric decimal dialog when a line above index 0 is selected; the dialog's
 * positive callback then passes the entered text to the activity's onSetPrice.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.common.MySimplePositiveDialog;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class SetPriceButton extends CommandButton implements MySimplePositiveDialog.OnPositiveButtonClickListener {
    private final Context context;
    OrdersActivity aOrdersTab;
    public SetPriceButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        setText("CENA");

        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_skyblue_light));
        setOnClickListener(createPriceOnActionListener(aOrdersTab));
        this.aOrdersTab = aOrdersTab;
    }

    private OnClickListener createPriceOnActionListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null cursor or an empty list ends the tap with a toast, before the selection
                // is examined.
                if ( (aOrdersTab.orderCursor == null) ||
                        (aOrdersTab.orderCursor != null && aOrdersTab.orderCursor.getOrderList().size() == 0) ) {
                    Toast.makeText(aOrdersTab,"Na praznem seznamu ne morete nastaviti cene.",Toast.LENGTH_SHORT).show();
                    return;
                }
                // With index 0 or below selected nothing happens, not even a message.
                if (aOrdersTab.orderCursor != null && aOrdersTab.getSelectedOrderIndex() > 0) {
                    new MySimplePositiveDialog(getContext(),"Določi ceno",InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,SetPriceButton.this).show();
                }

            }
        };
    }

    @Override
    public void onClick(String result) {
        // Runs only after the dialog's positive button; the string is forwarded as typed.
        aOrdersTab.onSetPrice(result);
    }
}

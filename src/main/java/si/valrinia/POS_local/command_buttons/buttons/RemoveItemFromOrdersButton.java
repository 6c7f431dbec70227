/*
 * A command button that asks the orders activity to remove the selected item when there is an
 * order cursor and the selected index is above 0.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class RemoveItemFromOrdersButton extends CommandButton {
    public RemoveItemFromOrdersButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        setText("IZBRIŠI");
        setBackgroundColor(ContextCompat.getColor(context,R.color.w8_red_dark));
        setOnClickListener(removeItemOnClickListener(aOrdersTab));
    }

    private View.OnClickListener removeItemOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null orderCursor or a selected index of 0 or less makes the tap do nothing. No
                // confirmation is asked before the removal.
                if (aOrdersTab.orderCursor != null && aOrdersTab.getSelectedOrderIndex()>0) {
                   aOrdersTab.onRemoveItemFromOrders();
                }
            }
        };
    }
}

/*
 * Command button labelled LOČITEV whose every tap forwards the fixed code "-11111" to the
 * activity's onAddItemToOrderList; the one-argument constructor builds a button with no label,
 * colour or listener.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class SeparationButton extends CommandButton {

    public SeparationButton(Context context) {
        super(context);
    }

    public SeparationButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        setText("LOČITEV");
        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_green_dark));
        setOnClickListener(separationOnClickListener(aOrdersTab));
    }

    private OnClickListener separationOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is constant, so repeated taps send identical calls, and the activity
                // decides what to do with it.
                aOrdersTab.onAddItemToOrderList("-11111");

            }
        };
    }
}

/*
 * A command button whose tap hands printing to onPrint on the orders activity.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class PrintButton extends CommandButton{
    /**
     * This constructor sets no text, colour or listener, so the button does nothing on tap.
     */
    public PrintButton(Context context) {
        super(context);
    }

    public PrintButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        setText("NATISNI");
        setBackgroundColor(ContextCompat.getColor(context,R.color.w8_green_dark));
        setOnClickListener(printOnClickListener(aOrdersTab));

    }

    private View.OnClickListener printOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No orderCursor or selection check is made before the call, so any such check is
                // up to onPrint.
                aOrdersTab.onPrint();
            }
        };
    }

}

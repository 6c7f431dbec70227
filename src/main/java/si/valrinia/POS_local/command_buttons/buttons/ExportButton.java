/*
 * A command button that opens ExportActivity on top of the orders activity and expects no result
 * back.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.export.ExportActivity;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class ExportButton extends CommandButton{
    /**
     * This constructor sets no text, colour or click listener, so a button made with it does
     * nothing when tapped.
     */
    public ExportButton(Context context) {
        super(context);
    }

    public ExportButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        setText("IZVOZI");
        setBackgroundColor(ContextCompat.getColor(context,R.color.w8_green_dark));
        setOnClickListener(exportOnClickListener(aOrdersTab));
    }

    private View.OnClickListener exportOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from aOrdersTab rather than the button's context, so the
                // orders activity itself starts the new one.
                Intent intent = new Intent(aOrdersTab, ExportActivity.class);
                aOrdersTab.startActivity(intent);
            }
        };
    }

}

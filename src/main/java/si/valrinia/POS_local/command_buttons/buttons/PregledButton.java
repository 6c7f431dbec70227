/*
 * A command button that opens VsiRacuniActivity with a boolean extra under EXTRA_IS_DOBAVNICA. A
 * tap always passes false, while a caller of onClick(OrdersActivity, boolean) chooses the value.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.export.cumulative.VsiRacuniActivity;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class PregledButton extends CommandButton{
    /**
     * Leaves the text, colour and listener unset, so a button built this way does nothing on tap.
     */
    public PregledButton(Context context) {
        super(context);
    }

    public PregledButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        setText("Pregled");
        setBackgroundColor(ContextCompat.getColor(context,R.color.w8_green_dark));
        setOnClickListener(pregledOnClickListener(aOrdersTab));
    }

    private View.OnClickListener pregledOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PregledButton.this.onClick(aOrdersTab, false);
            }
        };
    }

    public void onClick(OrdersActivity aOrdersTab, boolean isDobavnica) {
        Intent intent = new Intent(aOrdersTab, VsiRacuniActivity.class);
        // The started activity must read this flag back with the same key string.
        intent.putExtra("EXTRA_IS_DOBAVNICA", isDobavnica);
        aOrdersTab.startActivity(intent);
    }
}

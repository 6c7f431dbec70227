/*
 * Command button that opens BuyersActivity for choosing a buyer, started for a result with
 * BuyersActivity.EXTRA_RESULT_CODE so the answer returns to the orders activity; its label shows
 * GGlobals.buyerName when one is set.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.sifranti.sifrantpartnerjev.BuyersActivity;

public class SetBuyerButton extends CommandButton {
    Context context;
    OrdersActivity aOrdersTab;
    public SetBuyerButton(Context context, OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        this.aOrdersTab = aOrdersTab;
        // With no buyer the label is just PARTNER; otherwise it reads "PARTNER: " followed by the
        // name.
        setText(GGlobals.buyerName == null ? "PARTNER" : "PARTNER: " + GGlobals.buyerName);
        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_darkpurple_dark));
        setOnClickListener(createBuyerOnClickListener(aOrdersTab));
        // Called last, after label, colour and listener are set, so the instance handed to
        // GGlobals is fully configured.
        GGlobals.setBuyerButton(this);
    }

    private OnClickListener createBuyerOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(aOrdersTab, BuyersActivity.class);
                aOrdersTab.startActivityForResult(intent, BuyersActivity.EXTRA_RESULT_CODE);
            }
        };
    }
}

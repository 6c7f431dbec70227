/*
 * A green command button that opens ZObracunActivity from the orders activity. The activity can be
 * opened by a tap or by calling onClick(OrdersActivity) directly, and both go through the same
 * goToZobr step.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.obracun.ZObracunActivity;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class ZObracunButton extends CommandButton {

    /**
     * This constructor sets no text, colour or click listener, so a button built with it does
     * nothing when tapped.
     */
    public ZObracunButton(Context context) {
        super(context);
    }

    public ZObracunButton(final Context context, OrdersActivity aim) {
        super(context);
        this.setText("ZObracun");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_green_dark));
        this.setOnClickListener(zObracunOnClickListener(aim));
    }

    /**
     * Lets code outside the view trigger the same navigation as a tap.
     */
    public void onClick(OrdersActivity aim){
        goToZobr(aim);
    }

    private View.OnClickListener zObracunOnClickListener(OrdersActivity aim) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToZobr(aim);
            }
        };
    }

    /**
     * The activity passed in is used both as the Intent's context and as the caller of
     * startActivity.
     */
    private void goToZobr(OrdersActivity aim){
        aim.startActivity(new Intent(aim, ZObracunActivity.class));
    }
}

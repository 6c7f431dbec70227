/*
 * Toggle button that switches scanning on and off and keeps its colour in step with a shared scan
 * state. A tap flips allowScan, recolours the button green for on and red for off, and broadcasts
 * the new value through ScanButtonEventObservable. The full constructor also subscribes the button
 * to that observable, so states broadcast elsewhere arrive in gumbModeScanAllowedChanged and
 * update the flag and colour the same way.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.command_buttons.observables.ButtonEventObserver;
import si.valrinia.POS_local.command_buttons.observables.ScanButtonEventObservable;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class ScanButton extends CommandButton implements ButtonEventObserver {
    boolean allowScan = false;
    Context context;

    /**
     * Builds a plain button only: no subscription, label, colour or click listener, and context
     * stays null.
     */
    public ScanButton(Context context) {
        super(context);
    }

    public ScanButton(Context context, OrdersActivity aOrdersTab) {
        super(context);
        ScanButtonEventObservable.subscribe(this);
        this.context = context;

        setText("SKENIRAJ");
        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_red_light));    // scanning starts off
        setOnClickListener(scanOnClickListener(aOrdersTab));
    }

    private OnClickListener scanOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping before recolouring means the colour and the broadcast both carry the
                // new state; for example, off, then a tap, gives green and broadcast(true).
                allowScan = !allowScan;
                if (allowScan) {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.w8_green_dark));
                    ScanButtonEventObservable.broadcast(true);
                } else {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.w8_red_light));
                    ScanButtonEventObservable.broadcast(false);
                }
            }
        };
    }

    @Override
    public void gumbModeScanAllowedChanged(boolean scanAllowed) {
        allowScan = scanAllowed;
        if (allowScan)
            setBackgroundColor(ContextCompat.getColor(context, R.color.w8_green_dark));
        else
            setBackgroundColor(ContextCompat.getColor(context, R.color.w8_red_light));
    }
}

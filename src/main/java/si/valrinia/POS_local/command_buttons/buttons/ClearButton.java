/*
 * A command button that empties the current order list after the user confirms in a yes/no dialog.
 * A tap does nothing while the activity has no order cursor. Otherwise it builds a dialog whose
 * positive button calls onClearOrderList on the orders activity and then resets the global buyer
 * index. Its negative button only closes the dialog.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class ClearButton extends CommandButton {

    public ClearButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        setText("NOV SEZNAM");
        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_orange_dark));
        setOnClickListener(clearItemListOnClickListener(aOrdersTab));
    }

    private View.OnClickListener clearItemListOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no orderCursor there is no list to clear, so the tap is ignored and no
                // dialog appears.
                if (aOrdersTab.orderCursor != null) {
                    // One listener serves both buttons, and the which argument tells them apart.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    aOrdersTab.onClearOrderList();
                                    // Only a confirmed clear resets GGlobals.buyerSetIndex to -1,
                                    // and it happens after the list is cleared; cancelling leaves
                                    // the index as it was.
                                    GGlobals.buyerSetIndex = -1;
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:

                                    break;
                            }
                        }
                    };
                    // getContext() is the button's own context, which is the one the dialog is
                    // built on.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    final AlertDialog alertDialog = builder.setMessage("Ali ste prepričani, da želite izbrisati seznam?")
                            .setPositiveButton("DA", dialogClickListener)
                            .setNegativeButton("NE", dialogClickListener)
                            .create();
                    // The button colours are set in onShow because AlertDialog.getButton can
                    // return null until the dialog has been shown.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
                    {
                        @Override
                        public void onShow(DialogInterface dialog)
                        {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(GGlobals.BLUE);
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(GGlobals.RED);
                        }
                    });
                    alertDialog.show();
                }
            }
        };
    }
}

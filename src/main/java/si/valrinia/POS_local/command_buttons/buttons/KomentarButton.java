/*
 * A command button that asks for a text comment and attaches it to the selected order item. The
 * click opens a MySimplePositiveDialog only when the order list exists, is not empty and the
 * selected index is above 0. The dialog calls back into onClick(String), which turns commas and
 * newlines into spaces and strips accents before passing the text to onSetItemComment.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.text.Normalizer;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.common.MySimplePositiveDialog;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class KomentarButton extends CommandButton implements MySimplePositiveDialog.OnPositiveButtonClickListener{
    /**
     * The listener reads the aOrdersTab it was given, while the dialog callback reads this field;
     * both hold the same activity.
     */
    OrdersActivity aOrdersTab;
    private final Context context;



    public KomentarButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        setText("KOMENTAR");
        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_darkpurple_dark));
        setOnClickListener(setKomentarOnClickListener(aOrdersTab));
        this.aOrdersTab = aOrdersTab;
    }



    private View.OnClickListener setKomentarOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three conditions must hold, so a selected index of 0 or less opens no
                // dialog.
                if (aOrdersTab.orderCursor != null && !aOrdersTab.orderCursor.getOrderList().isEmpty() && aOrdersTab.getSelectedOrderIndex()>0) {
                        new MySimplePositiveDialog(getContext(), "Napiši komentar", InputType.TYPE_CLASS_TEXT, KomentarButton.this).show();
                    }
            }
        };

    }

    @Override
    public void onClick(String input) {
        // The listed letters are mapped by hand before normalizing. For example, "Đuro, ćao"
        // becomes "Duro  cao", with two spaces because the comma turns into a space next to the
        // existing one.
        String niceString = Normalizer.normalize(input.replace(',',' ').replace('\n', ' ').replace('ć'  , 'c')
                .replace('Ć'  , 'C')
                .replace('Š'  , 'S')
                .replace('š'  , 's')
                .replace('Ž', 'Z')
                .replace('ž', 'z')
                .replace('Đ', 'D')
                .replace('đ', 'd'), Normalizer.Form.NFD).replaceAll("\\p{M}", "");    // the accents NFD splits off (č) dropped
        aOrdersTab.onSetItemComment(niceString);
       }
}

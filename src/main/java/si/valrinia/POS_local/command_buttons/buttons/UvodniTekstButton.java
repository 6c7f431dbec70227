/*
 * A command button that, when an order is selected, opens a MyClientInfoDialog and hands the
 * entered intro text, with its letters reduced to plain ASCII, to the OrdersActivity. The activity
 * passed to the constructor is stored in aOrdersTab and is the receiver of that result. The button
 * itself is the dialog's listener, so the dialog calls back into this class's onClick(String,
 * Boolean, String).
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.text.Normalizer;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.common.MyClientInfoDialog;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class UvodniTekstButton extends CommandButton implements MyClientInfoDialog.OnPositiveButtonClickListener {

    private final Context context;
    OrdersActivity aOrdersTab;

    public UvodniTekstButton(Context context, OrdersActivity aim) {
        super(context);
        this.context=context;
        this.setText("Uvodni tekst");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_darkpurple_dark));
        this.setOnClickListener(setUvodniTekstOnClickListener(aim));
        this.aOrdersTab=aim;
    }

    private View.OnClickListener setUvodniTekstOnClickListener(OrdersActivity aim) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only when the cursor exists, its order list has entries and the
                // selected index is 1 or more; an index of 0 also returns here.
                if (aim.orderCursor == null || aim.orderCursor.getOrderList().isEmpty() || aim.getSelectedOrderIndex() <= 0) return;
                new MyClientInfoDialog(getContext(), UvodniTekstButton.this).show();
            }
        };
    }

    @Override
    public void onClick(String uvodniTekst, Boolean withTax, String davcnaStevilka) {
        // Đ and đ are mapped by hand because NFD does not split their stroke into a mark; the
        // other letters could decompose, but mapping them first gives the same result. For
        // example, "Čevapčići Đuro" becomes "Cevapcici Duro".
        String normalized = Normalizer.normalize(
                uvodniTekst
                        .replace('ć', 'c')
                        .replace('Ć', 'C')
                        .replace('Š', 'S')
                        .replace('š', 's')
                        .replace('Ž', 'Z')
                        .replace('ž', 'z')
                        .replace('Đ', 'D')
                        .replace('đ', 'd'),
                Normalizer.Form.NFD).replaceAll("\\p{M}", "");    // the accents NFD splits off (č) dropped
        // Only the text is changed; withTax and the tax number are passed on exactly as the dialog
        // gave them.
        this.aOrdersTab.onSetUvodniTekst(normalized, withTax, davcnaStevilka);
    }
}

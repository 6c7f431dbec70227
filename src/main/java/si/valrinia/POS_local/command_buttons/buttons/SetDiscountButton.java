/*
 * Command button that applies a discount. After checking for a non-empty order and a selected line
 * above index 0, it opens a MyExtendedDialog with a numeric field and two scope options. Its
 * callback passes the entered value, and a flag derived from the chosen option, to the activity's
 * onSetDiscount.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class SetDiscountButton extends CommandButton implements MyExtendedDialog.OnPositiveButtonClickListener {
    private final Context context;
    OrdersActivity aOrdersTab;

    public SetDiscountButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        setText("POPUST");

        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_skyblue_light));
        setOnClickListener(createDiscountOnClickListener(aOrdersTab));
        this.aOrdersTab = aOrdersTab;
    }

    private OnClickListener createDiscountOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( (aOrdersTab.orderCursor == null) ||
                        (aOrdersTab.orderCursor != null && aOrdersTab.orderCursor.getOrderList().size() == 0) ) {
                    Toast.makeText(aOrdersTab,"Praznega narocila ne morete shraniti.",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (aOrdersTab.orderCursor != null && aOrdersTab.getSelectedOrderIndex() > 0) {
                    // The options are fixed strings, and "samo izbrani" is passed as the
                    // preselected choice; the callback compares against these exact texts.
                    List<String> options = Arrays.asList("na vse izdelke", "samo izbrani");
                    new MyExtendedDialog(aOrdersTab, "Določi popust", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, options, "samo izbrani", SetDiscountButton.this).show();
                }

            }
        };
    }

    @Override
    public void onClick(String result, String corresponding) {
        // A missing choice, whether null or empty, stops with a toast and no discount is set.
        if(corresponding == null || corresponding.equals("")){
            Toast.makeText(aOrdersTab, "Prosimo izberite opcijo!",Toast.LENGTH_SHORT).show();
            return;
        }

        // The flag is true for every option other than "samo izbrani": choosing "na vse izdelke"
        // gives true, and "samo izbrani" gives false.
        aOrdersTab.onSetDiscount(result, !corresponding.equals("samo izbrani"));
    }

}

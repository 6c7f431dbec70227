/*
 * A command button that, when tapped, opens ArticleActivity on top of the orders activity and
 * waits for a result from it.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.ArticleActivity;

public class ChooseArticleButton extends CommandButton {

    /**
     * Kept from the constructor; the click listener uses the aOrdersTab passed to it, not these
     * fields.
     */
    Context context;
    OrdersActivity aOrdersTab;

    public ChooseArticleButton(Context context, OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        this.aOrdersTab = aOrdersTab;
        setText("ARTIKEL");
        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_darkpurple_dark));
        setOnClickListener(createChooseArticleOnClickListener(aOrdersTab));
    }

    private View.OnClickListener createChooseArticleOnClickListener(OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(aOrdersTab, ArticleActivity.class);
                // The activity, not this button, starts the intent, because Android returns the
                // result to the activity that started it, tagged with this same request code.
                aOrdersTab.startActivityForResult(intent, ArticleActivity.EXTRA_RESULT_CODE);
            }
        };
    }
}

/*
 * Chooses and starts the order list screen: an empty stored touchscreen setting opens
 * TrimmedOrdersActivity and any other value opens FullOrdersActivity. The chosen class's static
 * loaded flag is reset to false before the intent is sent. hideKeyboard closes the soft keyboard
 * for whichever view has focus.
 */
package si.valrinia.POS_local.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.trimmed.TrimmedOrdersActivity;

class OrderListActivityTransition {
    Activity activity;

    public OrderListActivityTransition(Activity activity) {
        this.activity = activity;
    }

    public void moveToOrderListActivity() {
        Intent intent;
        String touchscreen = GPersistentTouchscreen.Get();
        if (touchscreen.isEmpty()) {
            TrimmedOrdersActivity.loaded = false;
            intent = new Intent(activity, TrimmedOrdersActivity.class);
        } else {
            FullOrdersActivity.loaded = false;
            intent = new Intent(activity, FullOrdersActivity.class);
        }
        activity.startActivity(intent);
    }

    public void hideKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus returns null when no view has focus; the exception that follows
                // is caught, so the call then does nothing.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }
}

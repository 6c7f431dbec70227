/*
 * Stops the finishing chain when there is nothing to save. The next operation runs only if a
 * cursor was given through setCursor and its order list has at least one entry; otherwise a short
 * toast is shown and the chain ends.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;

public class EmptyCursorGuard extends FinishingOperationBase implements IFinishingOperation {

    ITableCursor cursor;
    public EmptyCursorGuard(Activity activity, IFinishingOperation next) {
        super(activity, next);
    }

    public void setCursor(ITableCursor cursor){
        this.cursor = cursor;
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        if(cursor != null && (cursor.getOrderList().size() != 0))
            next.Execute(data,ovm);
        else
            Toast.makeText(activity,"Praznega narocila ne morete shraniti.",Toast.LENGTH_SHORT).show();
    }

}

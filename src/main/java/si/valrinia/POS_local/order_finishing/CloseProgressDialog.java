/*
 * Closes the progress dialog on the activity's UI thread, then passes the data and model unchanged
 * to the next operation, which must be non-null.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.HashMap;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.OrderViewModel;

public class CloseProgressDialog extends FinishingOperationBase implements IFinishingOperation{

    public CloseProgressDialog(Activity activity, IFinishingOperation next) {
        super(activity, next);
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
        next.Execute(data,ovm);
    }

}

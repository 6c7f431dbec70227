/*
 * Shows the progress dialog, runs the next operation, and closes the dialog in a finally block, so
 * it closes whether the next step returns or throws. If the next step hands its work to another
 * thread, the dialog closes before that work ends.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.HashMap;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.OrderViewModel;

public class OpenProgressDialog extends FinishingOperationBase implements IFinishingOperation {

    public OpenProgressDialog(Activity activity, IFinishingOperation next) {
        super(activity, next);
    }

    @Override
    public void Execute(HashMap<String,String> data, OrderViewModel ovm) throws Exception {
        try{
            ApplicationStatusDisplayer.progressOpenOnUiThread(activity, "", "Prosimo počakajte...");
            next.Execute(data,ovm);
        }
        finally{
            ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
        }
    }
}

/*
 * Holds the activity used for UI calls and the next operation in a chain; some subclasses allow
 * the next operation to be null.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

public class FinishingOperationBase {
    protected Activity activity;
    protected IFinishingOperation next;

    public FinishingOperationBase(Activity activity, IFinishingOperation next){
        this.activity = activity;
        this.next = next;
    }
}

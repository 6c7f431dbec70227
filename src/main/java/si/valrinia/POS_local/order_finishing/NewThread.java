/*
 * Runs the next operation on a new thread and returns at once, so the caller never sees exceptions
 * from later steps. Those exceptions are passed, with the model, to onError on that background
 * thread.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.HashMap;
import java.util.function.BiConsumer;

import si.valrinia.POS_local.common.OrderViewModel;

public class NewThread extends FinishingOperationBase implements IFinishingOperation {

    BiConsumer onError;

    public NewThread(Activity activity,IFinishingOperation next, BiConsumer<OrderViewModel, Exception> onError) {
        super(activity, next);
        this.onError = onError;
    }

    @Override
    public void Execute(HashMap<String,String> data,OrderViewModel ovm) throws Exception {
        Thread thr = new Thread(new Runnable() { public void run() {
            try {
                next.Execute(data,ovm);
            } catch (Exception e) {
                onError.accept(ovm, e);
            }
        } });

        thr.start();
    }
}

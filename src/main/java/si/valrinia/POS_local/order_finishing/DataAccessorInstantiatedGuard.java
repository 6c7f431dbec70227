/*
 * Makes sure the data accessor singleton exists before the rest of the chain runs. Execute stores
 * the data and model in fields. A background thread then either creates a BiroboxDataAccessor,
 * which reports back through onDataAccessorInstantiationCompleted, or, if an instance already
 * exists, goes straight on. Either way, the next step is posted to the UI thread with the stored
 * data and model.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.HashMap;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.IDataAccessorCaller;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.error_handling.Utility;

public class DataAccessorInstantiatedGuard extends FinishingOperationBase implements IFinishingOperation, IDataAccessorCaller {

    /**
     * These fields carry the data and model from Execute to the asynchronous callback. A second
     * Execute before the callback fires replaces them.
     */
    HashMap<String,String> data;
    OrderViewModel ovm;
    public DataAccessorInstantiatedGuard(Activity activity, IFinishingOperation next) {
        super(activity, next);
    }

    @Override
    public void Execute(HashMap<String,String> data, OrderViewModel ovm) throws Exception {
        this.ovm = ovm;
        this.data = data;
        ensureDataAccessorThenRunNext();
    }

    private void ensureDataAccessorThenRunNext(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DataAccessorSingleton.getInstance() == null)
                        new BiroboxDataAccessor(GPersistentApiKey.Get(), DataAccessorInstantiatedGuard.this);
                    else
                        runNextOnUiThread(data, ovm);
                } catch (Exception e) {
                    // An exception here ends the chain, and the next operation is not run.
                    ApplicationStatusDisplayer.displayError(activity,"Izvoz neuspesen!" + e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void onDataAccessorInstantiationCompleted(IDataAccessor da) {
        // The accessor is registered first so that later steps reading DataAccessorSingleton find
        // it.
        DataAccessorSingleton.setInstance(da);
        runNextOnUiThread(data,ovm);
    }

    private void runNextOnUiThread(final HashMap<String,String> data, final OrderViewModel mdl){
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    next.Execute(data,mdl);
                }
                catch (Exception e) { Utility.showErrorDialog(activity, "Izvoz neuspesen!", e); }
            }
        });
    }
}

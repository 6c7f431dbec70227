/*
 * Exports an order, either as a fiscal invoice through RacunExporter or as a plain order through
 * OrderExporter, using the shared data accessor. It then writes the exported state to the local
 * order store and continues the chain if a next step exists.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.HashMap;
import java.util.function.Consumer;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.exporting.OrderExporter;
import si.valrinia.POS_local.orders_full.exporting.racun.RacunExporter;

public class ExportOrderOperation extends FinishingOperationBase implements IFinishingOperation {

    boolean fiscal;
    Consumer<Exception> onFail;
    public ExportOrderOperation(Activity activity, boolean fiscal, Consumer<Exception> onFail, IFinishingOperation next) {
        super(activity, next);
        this.fiscal = fiscal;
        this.onFail = onFail;
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        if(ovm == null)
            throw new IllegalArgumentException("OrderViewModel cannot be null.");
        try{
            // A negative invoice number is passed to RacunExporter as its boolean flag. The
            // invoice number must parse as an integer; if it does not, the NumberFormatException
            // goes to onFail.
            if(fiscal) {
                IDataAccessor accessor = DataAccessorSingleton.getInstance();
                (new RacunExporter(activity,accessor,Integer.parseInt(ovm.getInvoiceNumber()) < 0)).Export(ovm);
            }
            else
                (new OrderExporter(DataAccessorSingleton.getInstance())).exportOrder(ovm);
            ovm.setExported(true);
        }
        catch(Exception e){
            // Export failures go to onFail and are not rethrown, so the chain still continues. The
            // store update below then runs only if the model was already marked exported.
            onFail.accept(e);
        }

        if(ovm.getExported()){
            try {
                OrderStore.Factory.getStore(activity.getApplicationContext()).updateOrder(ovm);
            } catch (Exception e) {
                throw new Exception("Opozorilo: račun je bil izvožen vendar tega v lokalno bazo ni bilo mogoče vpisati!");
            }
        }

        if(next != null) next.Execute(data,ovm);
    }

}

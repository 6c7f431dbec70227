/*
 * Fiscalises an order model that has no EOR yet, using the persisted fiscalisation data and a
 * Regular element wrapped by WithPersisting, then passes control on. A model that already has an
 * EOR is rejected with an exception. On failure, a missing ZOI always raises an error. With a ZOI
 * present, the error is rethrown only when throwExceptionOnFail is set; otherwise the chain
 * continues.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.HashMap;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;

public class FiscallizeOperation extends FinishingOperationBase implements IFinishingOperation{

    boolean throwExceptionOnFail;
    public FiscallizeOperation(Activity activity, boolean throwExceptionOnFail, IFinishingOperation next) {
        super(activity, next);
        this.throwExceptionOnFail = throwExceptionOnFail;
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        if(ovm == null)
            throw new IllegalArgumentException("Order model cannot be null.");

        if(ovm.getEor()==null||ovm.getEor().equals(""))
            try{
                fiskaliziraj(ovm);
            }
            catch(Exception e){
                if(ovm.getZoi() == null || (ovm.getZoi().equals(""))){
                    throw new Exception("Fiskalizacija neuspesna - tudi ZOI se ni ustvaril. Prosimo pokličite podporo nemudoma." +
                            e.getMessage() + e.getStackTrace());
                }
                else {
                    // Because of this re-check, an exception thrown after the EOR was filled in is
                    // ignored.
                    if(!(ovm.getEor() !=null && !(ovm.getEor().equals(""))))
                        if(throwExceptionOnFail) throw e;
                }
            }

        else
            throw new IllegalArgumentException("Ne morem fiskalizirati že fiskaliziranega računa!");

        if(next != null) next.Execute(data,ovm);
    }

    private void fiskaliziraj(OrderViewModel mdl) throws Exception{
        FursFiscalData ffd = GPersistentFursData.Get("fiscalization");

        if(ffd == null)
            throw new Exception("FURS credentials have not been set! Cannot allow the commencement of the program!");

        IFiscallizeFlowElement ffe = new Regular(activity,ffd);
        ffe = new WithPersisting(activity,ffe);

        // The flow elements receive the model in the map under the key model.
        ffe.Execute(new HashMap<String,Object>(){{put("model",mdl); }});
    }

}

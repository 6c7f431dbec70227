/*
 * Chain step that creates a storno document for an existing order, then continues the chain with
 * the original order. isDobavnica chooses the flow. For an invoice, it loads the "storno" FURS
 * data and builds WithStorno, then WithPersisting, then RegularWithReference, numbering the storno
 * from the invoice counter. For a Dobavnica, it builds WithStorno and WithPersisting with no
 * fiscal step and uses the Dobavnica counter. The created storno is kept for getStornoModel.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.HashMap;
import java.util.function.Consumer;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentDobavnicaNumber;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.GPersistentInvoiceNumber;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;

public class StornoThenFiscallizeOperation extends FinishingOperationBase implements IFinishingOperation {
    boolean isDobavnica;

    public StornoThenFiscallizeOperation(Activity activity, boolean isDobavnica,IFinishingOperation next) {
        super(activity, next);
        this.isDobavnica = isDobavnica;
    }

    public void setNext(IFinishingOperation next)
    {
        this.next = next;
    }
    /**
     * Only the numbering callback inside WithStorno sets this field; Execute checks it to decide
     * whether to rethrow.
     */
    OrderViewModel stornoOrderViewModel;

    public OrderViewModel getStornoModel()
    {
        return stornoOrderViewModel;
    }
    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        // An exception from storno is swallowed only once a storno document has been numbered and
        // saved. In that case the next step still runs, but with the original order, not the
        // storno.
        if(ovm == null)
            throw new IllegalArgumentException("Order model cannot be null.");
        try{
            storno(ovm);
        } catch(Exception e) {
            // a storno whose document was made goes on to export and print it, as an invoice does when FURS fails
            if(stornoOrderViewModel == null) throw e;
        }
        if(next != null)
            next.Execute(data,ovm);
    }

    private void storno(OrderViewModel mdl) throws Exception{
        OrderStore store = OrderStore.Factory.getStore(activity.getApplicationContext());
        // The chain gets a fresh map with the original under "model". WithStorno swaps in the
        // storno order, so later steps read the storno there, not mdl.
        IFiscallizeFlowElement chain = isDobavnica? caseOfDobavnica(mdl, store) : caseOfRacun(mdl, store);
        chain.Execute(
                new HashMap<String, Object>(){
                    {
                        put("model",mdl);
                    }
                }
        );
    }
    private IFiscallizeFlowElement caseOfRacun(OrderViewModel mdl, OrderStore store) throws Exception
    {
        FursFiscalData dat = GPersistentFursData.Get("storno");
        if(dat == null)
            throw new Exception("FURS credentials have not been set! Cannot allow the commencement of the program!");
        return new WithStorno(activity,
                mdl.getIzstavljalecTaxnum(),
                new Consumer<OrderViewModel>() {
                    @Override
                    public void accept(OrderViewModel stornoOrderViewModel) {
                        stornoOrderViewModel.setInvoiceNumber("" + GPersistentInvoiceNumber.Get());
                        store.saveOrder(stornoOrderViewModel);
                        GPersistentInvoiceNumber.Next();
                        StornoThenFiscallizeOperation.this.stornoOrderViewModel = stornoOrderViewModel;
                    }
                },
                new WithPersisting(activity,
                        new RegularWithReference(activity, dat))
                );
    }

    private IFiscallizeFlowElement caseOfDobavnica(OrderViewModel mdl, OrderStore store)
    {
        return new WithStorno(activity,
                mdl.getIzstavljalecTaxnum(),
                new Consumer<OrderViewModel>() {
                    @Override
                    public void accept(OrderViewModel stornoOrderViewModel) {
                        stornoOrderViewModel.setInvoiceNumber("" + GPersistentDobavnicaNumber.Get());
                        store.saveOrder(stornoOrderViewModel);
                        GPersistentDobavnicaNumber.Next();
                        StornoThenFiscallizeOperation.this.stornoOrderViewModel = stornoOrderViewModel;
                    }
                },
                new WithPersisting(activity,
                        null)
        );
    }


}

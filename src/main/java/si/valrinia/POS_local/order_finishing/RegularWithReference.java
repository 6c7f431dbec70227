/*
 * Final fiscalization step for a document that refers to an earlier one. It reads the new order
 * from "model" and the referenced order from "refInvoice". It then calls
 * InvoiceFoReal.doWithReference with the configured FURS data and a callback that updates the
 * stored new order.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.Map;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.InvoiceFoReal;

class RegularWithReference extends FFEBase implements IFiscallizeFlowElement{

    FursFiscalData furs;
    public RegularWithReference(Activity a, FursFiscalData furs)
    {
        super(a, null);
        this.furs = furs;
    }

    @Override
    public void Execute(Map<String,Object> data) throws Exception {
        OrderViewModel ovm = (OrderViewModel) data.get("model");
        // WithStorno puts refInvoice into the map before this step runs; without that entry the
        // step stops with an exception.
        if(!data.containsKey("refInvoice"))
            throw new IllegalArgumentException("Cannot commence if refInvoice is not contained in data args");

        OrderViewModel ovm_ref = (OrderViewModel)data.get("refInvoice");
        new InvoiceFoReal(GGlobals.IS_PRODUCTION, furs.getTaxnum(), furs.getBusinessPremiseId(), furs.getElectronicDeviceId(), (vm) -> OrderStore.Factory.getStore(activity.getApplicationContext()).updateOrder(ovm)).doWithReference(activity, ovm, ovm_ref);
    }
}

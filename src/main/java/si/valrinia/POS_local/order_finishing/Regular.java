/*
 * Final fiscalization step for a plain invoice. It takes the order under "model" and has
 * InvoiceFoReal register it with the configured tax number, premise id and device id. The callback
 * it passes updates the stored order.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.Map;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.InvoiceFoReal;

class Regular extends FFEBase implements IFiscallizeFlowElement {
    FursFiscalData furs;
    public Regular(Activity a, FursFiscalData furs)
    {
        super(a, null);
        this.furs = furs;
    }

    @Override
    public void Execute(Map<String, Object> data) throws Exception {
        OrderViewModel ovm = (OrderViewModel) data.get("model");
        new InvoiceFoReal(GGlobals.IS_PRODUCTION, furs.getTaxnum(), furs.getBusinessPremiseId(), furs.getElectronicDeviceId(), (vm) -> OrderStore.Factory.getStore(activity.getApplicationContext()).updateOrder(ovm)).regular(activity, ovm);
    }
}

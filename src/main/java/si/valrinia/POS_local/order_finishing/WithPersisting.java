/*
 * Runs the next fiscalization step, if any, then upserts whatever order is under "model" at that
 * point, so fields set by that step are stored as well. If next throws, the upsert is skipped.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;

import java.util.Map;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;

class WithPersisting extends FFEBase implements IFiscallizeFlowElement{

    public WithPersisting(Activity a, IFiscallizeFlowElement next)
    {
        super(a, next);
    }

    public void Execute(Map<String,Object> data) throws Exception{
        if(next != null)
            next.Execute(data);
        OrderViewModel ovm = (OrderViewModel)data.get("model");
        OrderStore.Factory.getStore(activity.getApplicationContext()).upsertOrder(ovm);
    }

}

/*
 * Adapts an outside TriConsumer into a finishing-chain step. Execute hands it the order data, the
 * model and the inherited next step, so the supplied function alone decides whether and when the
 * chain continues.
 */
package si.valrinia.POS_local.order_finishing.printing;

import android.app.Activity;

import java.util.HashMap;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.common.listview.TriConsumer;
import si.valrinia.POS_local.order_finishing.FinishingOperationBase;
import si.valrinia.POS_local.order_finishing.IFinishingOperation;

public class IntermediateOperation extends FinishingOperationBase implements IFinishingOperation
{

    /**
     * Receives the data, the model and the next step, and must call next itself for any later step
     * to run.
     */
    TriConsumer<HashMap<String, String>, OrderViewModel, IFinishingOperation> outsideDefinedFunction;

    public IntermediateOperation(Activity activity, TriConsumer<HashMap<String, String>, OrderViewModel, IFinishingOperation> outsideDefinedFunction,
                                 IFinishingOperation internalFinishingOperation)
    {
        super(activity,internalFinishingOperation);
        this.outsideDefinedFunction = outsideDefinedFunction;
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel model) throws Exception
    {
        outsideDefinedFunction.accept(data, model, next);
    }
}

/*
 * Wraps a Consumer as a finishing step: it hands the order to the consumer, ignores the data map
 * and calls no further step.
 */
package si.valrinia.POS_local.order_finishing;

import java.util.HashMap;
import java.util.function.Consumer;

import si.valrinia.POS_local.common.OrderViewModel;

public class RunnableOperation implements IFinishingOperation {
    Consumer<OrderViewModel> run;
    public RunnableOperation(Consumer<OrderViewModel> run)
    {
        this.run = run;
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        run.accept(ovm);
    }
}

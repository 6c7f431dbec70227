/*
 * Sends a finishing step to one of two follow-up operations, chosen by a predicate over either the
 * order model or the string data map. Execute evaluates the predicate once and passes the same
 * data and model to exactly one branch.
 */
package si.valrinia.POS_local.order_finishing;

import java.util.HashMap;
import java.util.function.Function;

import si.valrinia.POS_local.common.OrderViewModel;

class Branch implements IFinishingOperation {

    Function<OrderViewModel, Boolean> condition = null;
    Function<HashMap<String,String>, Boolean> conditionData;
    IFinishingOperation onFalse, onTrue;

    /**
     * The dataBased flag only tells the two overloads apart and is not stored. Because condition
     * stays null, Execute uses conditionData.
     */
    public Branch(Function<HashMap<String, String>, Boolean> condition, IFinishingOperation onFalse, IFinishingOperation onTrue, boolean dataBased) {
        conditionData = condition;
        this.onFalse = onFalse;
        this.onTrue = onTrue;
    }

    public Branch(Function<OrderViewModel, Boolean> condition, IFinishingOperation onFalse,IFinishingOperation onTrue){
        conditionData = null;
        this.condition = condition;
        this.onFalse = onFalse;
        this.onTrue = onTrue;
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel mdl) throws Exception {
        if(condition == null){
            if(conditionData.apply(data))
                onTrue.Execute(data,mdl);
            else
                onFalse.Execute(data, mdl);
        }
        else{
            if(condition.apply(mdl))
                onTrue.Execute(data,mdl);
            else
                onFalse.Execute(data, mdl);
        }
    }
}

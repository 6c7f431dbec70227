/*
 * One step of a finishing chain, given string data and an order model.
 */
package si.valrinia.POS_local.order_finishing;

import java.util.HashMap;

import si.valrinia.POS_local.common.OrderViewModel;

public interface IFinishingOperation {
     void Execute(HashMap<String, String> data, OrderViewModel mdl) throws Exception;
}

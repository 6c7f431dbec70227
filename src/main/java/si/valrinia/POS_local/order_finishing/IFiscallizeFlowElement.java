/*
 * One step of a fiscalisation flow, given a map of named objects.
 */
package si.valrinia.POS_local.order_finishing;

import java.util.Map;

public interface IFiscallizeFlowElement {
    void Execute(Map<String,Object> additionalData) throws Exception;
}

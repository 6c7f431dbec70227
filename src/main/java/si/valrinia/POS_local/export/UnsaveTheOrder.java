/*
 * Callback contract that receives an order view model together with its integer index.
 */
package si.valrinia.POS_local.export;

import si.valrinia.POS_local.common.OrderViewModel;

public interface UnsaveTheOrder
{
    public void onUnsaveOrder(OrderViewModel order, int index);
}

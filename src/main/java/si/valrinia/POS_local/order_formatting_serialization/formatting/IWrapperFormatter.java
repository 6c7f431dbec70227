/*
 * Contract for the column titles and the totals block around the item lines. Both methods append
 * to the given list and return it.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;

public interface IWrapperFormatter {
    public List<String> Header(List<String> list);
    public List<String> Footer(List<String> list, OrderViewModel order, double total_sold) throws Exception;
}

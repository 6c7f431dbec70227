/*
 * Contract for turning an order into its closing printed lines at a given row width.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;

public interface IFooterFormatter {
    List<String> Format(OrderViewModel order, int row_length);
}

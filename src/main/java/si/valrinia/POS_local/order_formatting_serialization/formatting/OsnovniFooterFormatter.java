/*
 * Footer for the basic layout: it always returns a new empty list, so no closing lines are printed
 * for any order or width.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;

class OsnovniFooterFormatter implements IFooterFormatter {
    @Override
    public List<String> Format(OrderViewModel order, int row_length) {
        return new ArrayList<>();
    }
}

/*
 * Contract for building an order's opening printed lines from the order, an optional customer row
 * and the row width.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public interface IHeaderFormatter {
    public List<String> Format(OrderViewModel order, Row kupecRow, int row_length);
}

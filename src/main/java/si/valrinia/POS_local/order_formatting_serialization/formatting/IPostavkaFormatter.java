/*
 * Contract for one order item's printed lines. SetRowFormatter returns the formatter itself, so it
 * can be chained straight into Format.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.List;

import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;

public interface IPostavkaFormatter {
    public IPostavkaFormatter SetRowFormatter(RowFormatter rf);
    public List<String> Format();

    public Postavka GetPostavka();
}

/*
 * Formats the item section of a receipt. The body wrapper writes a header, each order row gets its
 * own row formatter, and the wrapper then writes a footer that receives the accumulated gross
 * total.
 */
package si.valrinia.POS_local.order_formatting_serialization;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.order_formatting_serialization.formatting.FormatterFactory;
import si.valrinia.POS_local.order_formatting_serialization.formatting.IPostavkaFormatter;
import si.valrinia.POS_local.order_formatting_serialization.formatting.IWrapperFormatter;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class SpecificationFormatter
{
    RowFormatter rf;
    FormatterFactory factory;
    int row_width;
    /**
     * Passed to both the wrapper and every row formatter, so all lines use the same taxpayer
     * setting.
     */
    boolean davcniZavezanec;

    public SpecificationFormatter(int row_width, boolean davcniZavezanec, FormatterFactory factory)
    {
        this.row_width = row_width;
        this.rf = new RowFormatter(row_width);
        this.factory = factory;
        this.davcniZavezanec = davcniZavezanec;
    }

    public List<String> Format(OrderViewModel model) throws Exception
    {
        IWrapperFormatter wrapper = factory.GetBodyWrapper(rf, this.davcniZavezanec);
        List<String> lines = wrapper.Header(new ArrayList<>());
        double grandTotalZDDV = 0.0;

        for (int i = 0; i < model.getOriginalOrderList().size(); i++)
        {
            Row row = model.getOriginalOrderList().get(i);

            IPostavkaFormatter postavkaFormatter = factory.GetPostavkaFormatter(row, model.getOriginalHeaderRow(), this.davcniZavezanec);
            // The formatter returned by SetRowFormatter is the one used from here on.
            postavkaFormatter = postavkaFormatter.SetRowFormatter(rf);

            // The gross total sums price with tax times quantity: rows of 2 at 1.50 and 1 at 3.00
            // give 6.00. An empty order yields only the header and a footer with 0.0.
            grandTotalZDDV += postavkaFormatter.GetPostavka().cenaZDDV * postavkaFormatter.GetPostavka().kol;

            lines.addAll(postavkaFormatter.Format());
        }

        return wrapper.Footer(lines, model, grandTotalZDDV);
    }
}

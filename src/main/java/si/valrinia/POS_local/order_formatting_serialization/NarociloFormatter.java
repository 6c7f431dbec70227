/*
 * Builds the printable lines of an order document without fiscal data: a header from the persisted
 * invoice header map, the item specification and a footer, appended in that order at the given row
 * width. Unlike RacunFormatter, it uses a FormatterFactory with its flag off, passes no fiscal
 * data to the header, and formats the specification and footer with their flags off.
 */
package si.valrinia.POS_local.order_formatting_serialization;

import java.util.ArrayList;
import java.util.Map;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.PersistentMap;
import si.valrinia.POS_local.order_formatting_serialization.formatting.FormatterFactory;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class NarociloFormatter
{
    FormatterFactory factory;
    Map<String, String> headerMap;
    Map<String, String> footerMap;
    int row_width;

    public NarociloFormatter(int row_width)
    {
        factory = new FormatterFactory(false);
        headerMap = PersistentMap.Get("persistInvoiceHeaderContent");
        footerMap = PersistentMap.Get("persistInvoiceFooterContent");
        this.row_width = row_width;
    }

    public ArrayList<String> Format(OrderViewModel model) throws Exception
    {
        ArrayList<Row> orderList = model.getOriginalOrderList();
        new OrderList(orderList, model.getOriginalHeaderRow());

        // Orders without an original partner pass a null partner row to the header formatter.
        Row originalPartner = model.getOriginalPartner() == null ? null : model.getOriginalPartner().getRow();
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(factory.GetHeaderFormatter(headerMap, null)
                .Format(model, originalPartner, row_width));

        lines.addAll(new SpecificationFormatter(row_width, false, factory).Format(model));
        lines.addAll(factory.GetFooterFormatter(false).Format(model, row_width));

        return lines;
    }
}

/*
 * Flattens an order into one string delimited by pipes and semicolons: partner code and tax number
 * first, then one entry per order row. Column positions are looked up by header name in the global
 * customer and article header rows, not fixed in the code.
 */
package si.valrinia.POS_local.order_formatting_serialization;

import java.util.List;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Column;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class Serialization
{
    ///////////////////////object serialization

    public static String simpleSerializeOrderList(OrderList list, Row headerRow)
    {
        StringBuilder orderList = new StringBuilder("");

        // Partner code and tax number, or two empty fields when there is no partner
        if (headerRow != null)
        {
            int partnerCodeIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Partner");

            int taxNumberIndex;
            try
            {
                // Tries an alternate spelling of the tax-number column first, and falls back to
                // Davčna številka when that lookup returns -1 or throws.
                taxNumberIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Dav\ufffdna \ufffdtevilka");
                if (taxNumberIndex == -1)
                    taxNumberIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Davčna številka");
            } catch (Exception e)
            {
                taxNumberIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Davčna številka");
            }
            orderList.append(headerRow.columns.get(partnerCodeIndex).getValue() + "|" + headerRow.columns.get(taxNumberIndex).getValue() + "|");
        } else
            orderList.append("||");

        int barcodeIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Barkoda");
        int priceIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Cena z davkom");
        int amountIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");
        int commentIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Komentar");

        for (int i = 0; i < list.getOrderList().size(); i++)
        {
            List<Column> columns = list.getOrderList().get(i).columns;
            // Rows whose first column is SEPARATION are written as the marker LOCITEV; instead of
            // item fields.
            if (columns.get(0).getValue() != null && columns.get(0).getValue().equals("SEPARATION"))
                orderList.append("LOCITEV;");
            else
            {
                String barcode = columns.get(barcodeIndex).getValue();
                String cena = columns.get(priceIndex).getValue();
                String amount = columns.get(amountIndex).getValue();
                String comment = columns.get(commentIndex).getValue();
                // Each item becomes barcode,price,amount,comment; with decimal commas in the price
                // turned into dots. For example, barcode 383, price 1,50, amount 2 and comment x
                // give 383,1.50,2,x;.
                orderList.append(barcode + "," + cena.replace(',', '.') + "," + amount + "," + comment + ";");
            }
        }

        return orderList.toString();
    }
}

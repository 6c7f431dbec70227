/*
 * Builds the basic layout's header from a fixed Kupec label and the order date as dd.MM.yyyy
 * HH:mm:ss, fitted to the row width. Only when a customer row is given does it add a blank line
 * followed by the customer's name, id, street, and post code with place, read through
 * PartnerRecord.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

class OsnovniHeaderFormatter implements IHeaderFormatter {
    @Override
    public ArrayList<String> Format(OrderViewModel order, Row kupecRow, int row_length) {
        ArrayList<String> list = new ArrayList<String>();
        RowFormatter rf = new RowFormatter(row_length);
        list.add("Kupec");

        list.add(rf.FitStringToNChars(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(order.getDate())));
        if(kupecRow != null) {
            PartnerRecord partnerIt = new PartnerRecord(kupecRow);
            list.add("");
            list.add(partnerIt.partner);
            list.add(partnerIt.id);
            list.add(partnerIt.ulica);
            list.add(partnerIt.posta + " " + partnerIt.kraj);
        }
        return list;
    }
}

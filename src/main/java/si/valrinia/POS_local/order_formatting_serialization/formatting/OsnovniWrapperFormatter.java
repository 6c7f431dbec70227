/*
 * Frames the basic layout's item list. Header appends rules around two title rows that match the
 * item lines' code/name and price/quantity pairs. Footer appends the caller's sold total between
 * rules, followed by a blank line. Both methods append to and return the caller's list.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;

class OsnovniWrapperFormatter implements IWrapperFormatter{
    RowFormatter rf;
    public OsnovniWrapperFormatter(RowFormatter rf) {
        this.rf = rf;
    }

    @Override
    public List<String> Header(List<String> list) {
        list.add(rf.hr(rf.row_length));
        list.add(rf.Fit2StringsToNCharsSpaceAround("Šifra", "Naziv"));
        list.add(rf.Fit2StringsToNCharsSpaceAround("Cena", "Količina"));
        list.add(rf.hr(rf.row_length));

        return list;
    }

    @Override
    public List<String> Footer(List<String> list, OrderViewModel orderViewModel, double total_sold) {
        list.add(rf.hr(rf.row_length));

        // The total is padded to width five with two decimals, e.g. 7.5 prints as " 7.50".
        list.add("SKUPAJ: " + String.format("%5.2f", total_sold) + " EUR");
        list.add(rf.hr(rf.row_length));
        list.add("");

        return list;
    }
}

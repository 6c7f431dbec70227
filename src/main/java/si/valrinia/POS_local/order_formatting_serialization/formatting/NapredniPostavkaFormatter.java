/*
 * Renders one order item for the advanced layout: name with quantity, a price row whose columns
 * depend on VAT status, an optional discount row and an optional bracketed comment. Values come
 * from a Postavka parsed in the constructor. The RowFormatter set afterwards gives the width, and
 * narrower formatters are derived from it for indented rows. Rows whose first column holds
 * SEPARATION print a short rule instead.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

class NapredniPostavkaFormatter implements IPostavkaFormatter {
    RowFormatter rf;
    Postavka postavka;
    boolean zavezanec;
    public NapredniPostavkaFormatter(Row postavka_row, Row header, boolean zavezanec) {
        this.postavka = new Postavka(postavka_row, header);
        this.zavezanec = zavezanec;
    }

    @Override
    public IPostavkaFormatter SetRowFormatter(RowFormatter rf) {
        this.rf = rf;
        return this;
    }

    @Override
    public Postavka GetPostavka() {
        return this.postavka;
    }

    @Override
    public List<String> Format() {
        List<String> list = new ArrayList<String>();
        if(!postavka.postavka.columns.get(0).getValue().equals("SEPARATION")) {
            String znak= "";
            // A negative unit price puts a minus before the quantity. For example, price -2.50
            // with quantity 3 gives "-3X".
            if(postavka.cenaZDDV < 0.0) znak= "-";
            list.add(rf.Fit2StringsToNCharsSpaceAround(postavka.naziv, znak+postavka.kolicina+"X"));
            // VAT payers get a row indented by two spaces, so its formatter is two characters
            // narrower. The row holds tax rate, unit price and line total, e.g. 2.50 × 3 = 7.50.
            if(zavezanec) {
                String prva = postavka.davek+"%";
                list.add("  "+new RowFormatter(rf.row_length-2).
                        Fit3StringsToNCharsSpaceAround(prva,
                                String.format("%.2f",postavka.cenaZDDV),
                                String.format("%.2f",postavka.cenaZDDV*postavka.kol)));
            }
            else {
                list.add(new RowFormatter(rf.row_length).
                        Fit2StringsToNCharsSpaceAround(
                                String.format("%.2f",postavka.cenaZDDV),
                                String.format("%.2f",postavka.cenaZDDV*postavka.kol)));
            }
            // Only the exact string "0" skips the discount row. The row shows the line total cut
            // by the whole-number percent, e.g. 7.50 at 20% gives 7.50 × 80/100 = 6.00, indented
            // four spaces.
            if(!postavka.popust.equals("0")) {
                list.add("    "+new RowFormatter(rf.row_length-4).
                        Fit2StringsToNCharsSpaceAround("Popust -"+postavka.popust+"%",
                                String.format("%.2f",postavka.cenaZDDV*postavka.kol*((100-postavka.pop*1.0)/100))));
            }
            if((postavka.komentar != null) && (!postavka.komentar.equals(""))) {
                list.add("(" + postavka.komentar + ")");
            }
        }
        else {
            // The rule is half the row width in integer division, e.g. 16 characters for a width
            // of 32, then fitted to the full width.
            list.add(rf.FitStringToNChars(rf.hr(rf.row_length/2)));
        }
        return list;
    }
}

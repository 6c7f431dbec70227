/*
 * Renders one item for the basic layout: code beside name, an optional bracketed comment, then
 * price with currency beside quantity. Separator rows print a half-width rule. Values come from a
 * Postavka built in the constructor. SetRowFormatter has to run before Format, because Format
 * reads the formatter and its width.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

// Postavke
class OsnovniPostavkaFormatter implements IPostavkaFormatter {
    RowFormatter rf;
    Postavka postavka;
    public OsnovniPostavkaFormatter(Row postavkaRow, Row headerRow) {
        this.postavka = new Postavka(postavkaRow, headerRow);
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
            list.add(rf.Fit2StringsToNCharsSpaceAround(postavka.barkoda, postavka.naziv));
            // An empty comment adds no line.
            if(postavka.komentar.length() > 0) list.add(rf.FitStringToNChars("(" + postavka.komentar + ")"));
            // The price comes from the raw text rather than the parsed double and is reformatted
            // by FormatCurrency.
            list.add(rf.Fit2StringsToNCharsSpaceAround(FormatCurrency(postavka.cenaZDavkom), postavka.kolicina+"X"));
        }
        else {
            list.add(rf.FitStringToNChars(rf.hr(rf.row_length/2)));
        }
        return list;
    }

    /**
     * Accepts a decimal comma or point, e.g. "3,5" is read as 3.5 and printed with two decimals
     * and an EUR suffix. Unparsable text throws NumberFormatException.
     */
    private static String FormatCurrency(String currency) {
        return String.format("%.2f EUR", Double.parseDouble(currency.replace(',','.')));
    }
}

/*
 * Parses one order item row into fields by finding each column by name in the given header row. It
 * keeps the raw text and, for price, quantity and discount, a parsed number as well. Price and
 * quantity accept a decimal comma. Any unparsable value makes the constructor throw, so a bad row
 * fails before formatting starts.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class Postavka {
    Row postavka, header;
    public String sifra;
    String barkoda, naziv, komentar;
    public String cenaZDavkom, kolicina, popust;
    public String davek;
    public double cenaZDDV, kol;
    int pop;

    public Postavka(Row postavka, Row header) {
        this.postavka = postavka;
        this.header = header;

        // The code column is found by a name suffix and quantity by a name prefix, not by the full
        // header name.
        this.sifra = OrderListHelper.GetValue_ByColumnNamePostfix(postavka, header, "ifra artikla");
        this.barkoda = OrderListHelper.GetValue_ByColumnName(postavka, header, "Barkoda");
        this.naziv = OrderListHelper.GetValue_ByColumnName(postavka, header, "Naziv");
        this.cenaZDavkom = OrderListHelper.GetValue_ByColumnName(postavka, header, "Cena z davkom");
        // Replacing the comma lets "2,50" parse as 2.50. A value with thousands separators or an
        // empty value throws.
        this.cenaZDDV = Double.parseDouble(cenaZDavkom.replace(',', '.'));
        this.kolicina = OrderListHelper.GetValue_ByColumnNamePrefix(postavka, header, "Koli");
        this.kol = Double.parseDouble(kolicina.replace(',', '.'));
        this.komentar = OrderListHelper.GetValue_ByColumnName(postavka, header, "Komentar");
        this.popust = OrderListHelper.GetValue_ByColumnName(postavka,header,"Popust");
        // Discount must be a whole number in plain digits, e.g. "15". Values like "15,5" or an
        // empty string throw NumberFormatException.
        this.pop = Integer.parseInt(popust);
        this.davek = OrderListHelper.GetValue_ByColumnName(postavka,header,"Davek");
    }
}

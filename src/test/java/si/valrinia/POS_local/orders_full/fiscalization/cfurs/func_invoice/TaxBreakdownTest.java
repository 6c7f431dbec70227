/*
 * Feeds three order rows at two tax rates into TotalPrice_ByTaxClass_OrderViewModel. It checks the
 * per-rate base and tax amounts and the totals it reports.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_VAT;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Column;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

@RunWith(RobolectricTestRunner.class)
public class TaxBreakdownTest {

    /**
     * One Column per value, each carried as the sixth constructor argument.
     */
    static Row row(String... values) {
        Row r = new Row();
        r.columns = new ArrayList<>();
        for (String v : values) r.columns.add(new Column("", false, "", "", "", v, ""));
        return r;
    }

    @Test
    public void splitsOrderByTaxRateWithDiscount() throws Exception {
        Row header = row("Šifra artikla", "Naziv", "Cena z davkom", "Količina", "Davek", "Popust", "Razvrstitev");
        ArrayList<Row> rows = new ArrayList<>();
        rows.add(row("1", "Kava", "1,22", "2", "22,00", "0", ""));
        rows.add(row("2", "Sok", "2,44", "1", "22,00", "50", ""));
        // Prices include tax. 2 × 1,22 = 2.44 gives base 2.00 and tax 0.44 at 22 %. 2,44 at 50 %
        // off is 1.22, giving base 1.00 and tax 0.22. 2 × 1,095 = 2.19 gives base 2.00 and tax
        // 0.19 at 9.5 %.
        rows.add(row("3", "Kruh", "1,095", "2", "9,50", "0", ""));

        SFurs_TaxesPerSeller seller = new TotalPrice_ByTaxClass_OrderViewModel().Execute(rows, header);

        // Both 22 % rows fall into one entry, so two rates give two entries.
        assertEquals(2, seller.getVat_list().size());
        double base22 = 0, tax22 = 0, base95 = 0, tax95 = 0;
        for (SFurs_VAT vat : seller.getVat_list()) {
            if (vat.getTaxRate() == 22.0) { base22 = vat.getTaxableAmount(); tax22 = vat.getTaxAmount(); }
            if (vat.getTaxRate() == 9.5) { base95 = vat.getTaxableAmount(); tax95 = vat.getTaxAmount(); }
        }
        assertEquals(3.00, base22, 0.005);
        assertEquals(0.66, tax22, 0.005);
        assertEquals(2.00, base95, 0.005);
        assertEquals(0.19, tax95, 0.005);
        // 0.66 + 0.19 = 0.85 tax, and 3.00 + 2.00 = 5.00 base.
        assertEquals(0.85, TotalPrice_ByTaxClass_OrderViewModel.getTotalDdv(seller), 0.005);
        assertEquals(5.00, TotalPrice_ByTaxClass_OrderViewModel.getTotalNoDdv(seller), 0.005);
    }
}

/*
 * Frames the item list of an advanced receipt. Header appends column titles between rules, with a
 * VAT-rate column only for VAT payers. Footer appends the totals. Footer does not use the passed
 * total; it recomputes net and VAT sums from the order through the tax-class calculator, so its
 * amounts follow the order view model rather than the printed item lines. Both methods append to
 * and return the caller's list.
 */
package si.valrinia.POS_local.order_formatting_serialization.formatting;

import java.util.ArrayList;
import java.util.List;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.TotalPrice_ByTaxClass_OrderViewModel;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_VAT;

class NapredniWrapperFormatter implements IWrapperFormatter{
    boolean zavezanec;
    RowFormatter rf;
    public NapredniWrapperFormatter(RowFormatter rf, boolean zavezanec) {
        this.zavezanec = zavezanec;
        this.rf = rf;
    }

    @Override
    public List<String> Header(List<String> list) {
        list.add(rf.hr(rf.row_length));
        list.add(rf.Fit2StringsToNCharsSpaceAround("Naziv", "Količina"));
        if(zavezanec) {
            list.add(rf.Fit3StringsToNCharsSpaceAround("St.DDV", "Cena", "Znesek"));
        }
        else {
            list.add(rf.Fit2StringsToNCharsSpaceAround("Cena", "Znesek"));
        }
        list.add(rf.hr(rf.row_length));

        return list;
    }

    @Override
    public List<String> Footer(List<String> list, OrderViewModel orderViewModel, double total_sold) throws Exception {
        // The calculator turns the order into per-seller tax data. The VAT and net totals are then
        // read back from that result.
        TotalPrice_ByTaxClass_OrderViewModel ts = new TotalPrice_ByTaxClass_OrderViewModel();
        SFurs_TaxesPerSeller taxes = ts.Execute(orderViewModel);

        double ddv = ts.getTotalDdv(taxes);
        double neto = ts.getTotalNoDdv(taxes);

        ArrayList<String> byDDV = extractByDDV(taxes);

        list.add(rf.hr(rf.row_length));

        // Non-payers skip the tax table and the net and VAT lines, and see only the payable total.
        if(zavezanec) {
            list.add(rf.Fit4StringsToNCharsSpaceAround("Davek", "St.DDV", "Osnova", "Zn.DDV"));
            list.add(rf.hr(rf.row_length));
            list.addAll(byDDV);
            list.add(rf.hr(rf.row_length));
            list.add(rf.Fit2StringsToNCharsSpaceAround("Neto brez DDV:", String.format("%.2f", neto)));
            list.add(rf.Fit2StringsToNCharsSpaceAround("SKUPAJ DAVEK EUR:", String.format("%.2f", ddv)));
        }

        // The payable amount is net plus VAT, e.g. 10.00 net and 2.20 VAT give 12.20, wrapped in
        // markup tokens.
        list.add("{!{!{" + rf.Fit2StringsToNCharsSpaceAround("ZA PLAČILO EUR:", String.format("%.2f", neto + ddv)) + "}!}!}");

        return list;
    }

    /**
     * Builds one row per VAT entry with rate, taxable base and tax. It then adds a final zero-rate
     * row for the exempt taxable amount unconditionally, even when that amount is zero.
     */
    private ArrayList<String> extractByDDV(SFurs_TaxesPerSeller taxes) {
        ArrayList<String> lines = new ArrayList<>();
        for(SFurs_VAT vat : taxes.getVat_list()) {
            lines.add(rf.Fit4StringsToNCharsSpaceAround("DDV",
                    String.format("%.2f", vat.getTaxRate()),
                    String.format("%.2f", vat.getTaxableAmount()),
                    String.format("%.2f", vat.getTaxAmount())));
        }
        lines.add(rf.Fit4StringsToNCharsSpaceAround("DDV",
                String.format("%.2f", 0.0),
                String.format("%.2f", taxes.getExempt_vat_taxable_amount()),
                String.format("%.2f", 0.0)));

        return lines;
    }
}

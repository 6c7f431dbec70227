/*
 * Holds the three amounts of a flat-rate compensation and writes them as one "fu"-prefixed XML
 * element. Its FlatRateRate, FlatRateTaxableAmount and FlatRateAmount children always appear, in
 * that order. The no-argument constructor leaves every amount at 0.0, and each value is printed
 * with two decimals, so an unset amount still produces a child element reading 0.00.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;

public class SFurs_FlatRateCompensation {
    //{paušalna refundacija} FlatRateCompensation
    private double _flat_rate_rate;
    private double _flat_rate_taxable_amount;
    private double _flat_rate_amount;

    public SFurs_FlatRateCompensation()
    {
        this._flat_rate_rate = 0.0;
        this._flat_rate_taxable_amount = 0.0;
        this._flat_rate_amount = 0.0;
    }

    public SFurs_FlatRateCompensation(double _flat_rate_rate, double _flat_rate_taxable_amount, double _flat_rate_amount) {
        this._flat_rate_rate = _flat_rate_rate;
        this._flat_rate_taxable_amount = _flat_rate_taxable_amount;
        this._flat_rate_amount = _flat_rate_amount;
    }


    public double getFlat_rate_rate() {
        return _flat_rate_rate;
    }

    public void setFlat_rate_rate(double _flat_rate_rate) {
        this._flat_rate_rate = _flat_rate_rate;
    }

    public double getFlat_rate_taxable_amount() {
        return _flat_rate_taxable_amount;
    }

    public void setFlat_rate_taxable_amount(double _flat_rate_taxable_amount) {
        this._flat_rate_taxable_amount = _flat_rate_taxable_amount;
    }

    public double getFlat_rate_amount() {
        return _flat_rate_amount;
    }

    public void setFlat_rate_amount(double _flat_rate_amount) {
        this._flat_rate_amount = _flat_rate_amount;
    }

    public Element toXml(Document doc, CustomXmlNamespaceManager fu_ns) {
        // Uses FlatRateCompensation as the root name. The three-argument overload builds the same
        // children under any element name the caller passes.
        return this.toXml(doc, fu_ns, "FlatRateCompensation");
    }
    public Element toXml(Document doc, CustomXmlNamespaceManager fu_ns, String root_element_name) {
        // All elements are created through fu_ns with the fu prefix, so namespace handling stays
        // with the manager.
        Element fu_itc = fu_ns.createElement("fu", root_element_name);

        //{FlatRateRate}
        Element fu_flat_rate_rate = fu_ns.createElement("fu", "FlatRateRate");
        // Locale.US forces a dot as the decimal separator whatever the device locale is, and %.2f
        // rounds to two places; 9.5 becomes 9.50 and 22.0 becomes 22.00.
        fu_flat_rate_rate.setTextContent(String.format(Locale.US, "%.2f", this._flat_rate_rate));
        fu_itc.appendChild(fu_flat_rate_rate);

        //{FlatRateTaxableAmount}
        Element fu_flat_rate_taxable_amount = fu_ns.createElement("fu", "FlatRateTaxableAmount");
        fu_flat_rate_taxable_amount.setTextContent(String.format(Locale.US, "%.2f", this._flat_rate_taxable_amount));
        fu_itc.appendChild(fu_flat_rate_taxable_amount);

        //{FlatRateAmount}
        Element fu_flat_rate_amount = fu_ns.createElement("fu", "FlatRateAmount");
        fu_flat_rate_amount.setTextContent(String.format(Locale.US, "%.2f", this._flat_rate_amount));
        fu_itc.appendChild(fu_flat_rate_amount);

        // The element is returned unattached, and the caller appends it under its own parent.
        return fu_itc;
    }
}

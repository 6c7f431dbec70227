/*
 * Represents one VAT line: a tax rate with its taxable base and tax amount. It is serialized as an
 * fu-prefixed element with three children in the order TaxRate, TaxableAmount, TaxAmount. Unlike
 * the seller-level amounts, all three are always written, even when zero, and the numbers are not
 * checked against each other.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;

public class SFurs_VAT {

    private double _tax_rate;
    private double _taxable_amount;
    private double _tax_amount;

    public SFurs_VAT() {
        _tax_rate = 0;
        _taxable_amount = 0;
        _tax_amount = 0;
    }

    public SFurs_VAT(double tax_rate, double taxable_amount, double tax_amount) {
        _tax_rate = tax_rate;
        _taxable_amount = taxable_amount;
        _tax_amount = tax_amount;
    }

    public double getTaxRate() {
        return _tax_rate;
    }

    public void setTaxRate(double tax_rate) {
        _tax_rate = tax_rate;
    }

    public double getTaxableAmount() {
        return _taxable_amount;
    }

    public void setTaxableAmount(double taxable_amount) {
        _taxable_amount = taxable_amount;
    }

    public double getTaxAmount() {
        return _tax_amount;
    }

    public void setTaxAmount(double tax_amount) {
        _tax_amount = tax_amount;
    }

    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager) {

        return toXml(doc, ns_manager, "VAT");
    }

    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager, String tag_name) {

        // As with the seller element, the manager must belong to the same document and have fu
        // registered.
        Element elem = ns_manager.createElement("fu", tag_name);

        Element elem_tax_rate = ns_manager.createElement("fu", "TaxRate");
        // Formats with the machine's default locale, then swaps a comma for a dot, so a locale
        // that writes 22,00 still yields 22.00. A rate of 9.5 yields 9.50.
        elem_tax_rate.setTextContent(String.format("%.2f", _tax_rate).replace(',', '.'));
        elem.appendChild(elem_tax_rate);

        Element elem_taxable_amount = ns_manager.createElement("fu", "TaxableAmount");
        elem_taxable_amount.setTextContent(String.format("%.2f", _taxable_amount).replace(',', '.'));
        elem.appendChild(elem_taxable_amount);

        Element elem_tax_amount = ns_manager.createElement("fu", "TaxAmount");
        elem_tax_amount.setTextContent(String.format("%.2f", _tax_amount).replace(',', '.'));
        elem.appendChild(elem_tax_amount);

        return elem;
    }
}

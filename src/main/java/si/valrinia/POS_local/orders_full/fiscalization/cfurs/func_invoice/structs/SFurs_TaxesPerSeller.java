/*
 * Holds one seller's tax breakdown for an invoice and turns it into a namespaced XML element.
 * Callers fill it through the list setters or by adding entries one at a time, then call toXml.
 * toXml appends children in a fixed order: seller tax number, each VAT entry, each flat-rate
 * compensation entry, then the five scalar amounts. Optional parts are left out when empty or
 * zero, so a freshly built instance serializes to just the wrapper element.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_TaxesPerSeller implements IFurs_Base
{
    /**
     * toXml reads both lists in insertion order, so the order entries are added is the order their
     * elements appear. Neither list may be null, since the count, add, get and toXml calls use it
     * without a check.
     */
    private List<SFurs_VAT> _vat_list;
    private List<SFurs_FlatRateCompensation> _flat_rate_compensation_list;
    /**
     * Must not be null, because toXml calls isEmpty on it; the empty string means the
     * SellerTaxNumber element is omitted.
     */
    private String _seller_tax_number;
    private double _other_taxes_amount;
    private double _exempt_vat_taxable_amount;
    private double _reverse_vat_taxable_amount;
    private double _nontaxable_amount;
    private double _special_tax_rules_amount;

    public SFurs_TaxesPerSeller()
    {
        _vat_list = new ArrayList<>();
        _flat_rate_compensation_list = new ArrayList<>();
        _seller_tax_number = "";
        _other_taxes_amount = 0;
        _exempt_vat_taxable_amount = 0;
        _reverse_vat_taxable_amount = 0;
        _nontaxable_amount = 0;
        _special_tax_rules_amount = 0;
    }

    /**
     * Stores the given list itself rather than a copy, so later vatAdd or vatClear calls also
     * change the caller's list. A fixed-size list, such as one from Arrays.asList, will reject
     * vatAdd.
     */
    public SFurs_TaxesPerSeller(List<SFurs_VAT> vat)
    {
        this();
        _vat_list = vat;
    }

    public List<SFurs_VAT> getVat_list()
    {
        return _vat_list;
    }

    public void setVat_list(List<SFurs_VAT> vat_list)
    {
        _vat_list = vat_list;
    }

    /**
     * Returns a new array, so writing into it does not change the stored list.
     */
    public SFurs_VAT[] getVat_list_array()
    {
        return _vat_list.toArray(new SFurs_VAT[0]);
    }

    /**
     * Copies the Arrays.asList view into a new ArrayList because that view is fixed-size and
     * backed by the array. The copy lets vatAdd grow the list and keeps later writes to the array
     * from showing up in it.
     */
    public void setVat_list_array(SFurs_VAT[] vat_list)
    {
        _vat_list = new ArrayList<>(Arrays.asList(vat_list));
    }

    public List<SFurs_FlatRateCompensation> getFlat_rate_compensation_list()
    {
        return _flat_rate_compensation_list;
    }

    public void setFlat_rate_compensation_list(List<SFurs_FlatRateCompensation> flat_rate_compensation_list)
    {
        _flat_rate_compensation_list = flat_rate_compensation_list;
    }

    public SFurs_FlatRateCompensation[] getFlat_rate_compensation_list_array()
    {
        return _flat_rate_compensation_list.toArray(new SFurs_FlatRateCompensation[0]);
    }

    public void setFlat_rate_compensation_list_array(SFurs_FlatRateCompensation[] flat_rate_compensation_list)
    {
        _flat_rate_compensation_list = new ArrayList<>(Arrays.asList(flat_rate_compensation_list));
    }

    public String getSeller_tax_number()
    {
        return _seller_tax_number;
    }

    public void setSeller_tax_number(String seller_tax_number)
    {
        _seller_tax_number = seller_tax_number;
    }

    public double getOther_taxes_amount()
    {
        return _other_taxes_amount;
    }

    public void setOther_taxes_amount(double other_taxes_amount)
    {
        _other_taxes_amount = other_taxes_amount;
    }

    public double getExempt_vat_taxable_amount()
    {
        return _exempt_vat_taxable_amount;
    }

    public void setExempt_vat_taxable_amount(double exempt_vat_taxable_amount)
    {
        _exempt_vat_taxable_amount = exempt_vat_taxable_amount;
    }

    public double getReverse_vat_taxable_amount()
    {
        return _reverse_vat_taxable_amount;
    }

    public void setReverse_vat_taxable_amount(double reverse_vat_taxable_amount)
    {
        _reverse_vat_taxable_amount = reverse_vat_taxable_amount;
    }

    public double getNontaxable_amount()
    {
        return _nontaxable_amount;
    }

    public void setNontaxable_amount(double nontaxable_amount)
    {
        _nontaxable_amount = nontaxable_amount;
    }

    public double getSpecial_tax_rules_amount()
    {
        return _special_tax_rules_amount;
    }

    public void setSpecial_tax_rules_amount(double special_tax_rules_amount)
    {
        _special_tax_rules_amount = special_tax_rules_amount;
    }

    public int vatCount()
    {
        return _vat_list.size();
    }

    public boolean vatClear()
    {
        _vat_list.clear();
        return true;
    }

    public boolean vatAdd(SFurs_VAT vat)
    {
        _vat_list.add(vat);
        return true;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to vatCount() minus one, as List.get
     * does.
     */
    public SFurs_VAT vatGet(int index)
    {
        return _vat_list.get(index);
    }

    public int flatRateCompensationCount()
    {
        return _flat_rate_compensation_list.size();
    }

    public boolean flatRateCompensationClear()
    {
        _flat_rate_compensation_list.clear();
        return true;
    }

    public boolean flatRateCompensationAdd(SFurs_FlatRateCompensation flat_rate_compensation)
    {
        _flat_rate_compensation_list.add(flat_rate_compensation);
        return true;
    }

    public SFurs_FlatRateCompensation flatRateCompensationGet(int index)
    {
        return _flat_rate_compensation_list.get(index);
    }

    @Override
    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager)
    {
        // Uses the default tag name TaxesPerSeller; the three-argument form puts the same content
        // under another element name.
        return toXml(doc, ns_manager, "TaxesPerSeller");
    }

    @Override
    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager, String tag_name)
    {
        // The element is created in the namespace manager's own document, so the doc passed in
        // must be that same document, or appending the result to it raises a DOM error. The fu
        // prefix must already be registered with the manager.
        Element elem = ns_manager.createElement("fu", tag_name);

        if(!_seller_tax_number.isEmpty())
        {
            Element elem_seller_tax_number = ns_manager.createElement("fu", "SellerTaxNumber");
            elem_seller_tax_number.setTextContent(_seller_tax_number);
            elem.appendChild(elem_seller_tax_number);
        }
        // Each entry serializes itself under its own default tag through the same manager, so all
        // children share the fu namespace.
        for(SFurs_VAT vat : _vat_list)
        {
            elem.appendChild(vat.toXml(doc, ns_manager));
        }
        for(SFurs_FlatRateCompensation flat_rate_compensation : _flat_rate_compensation_list)
        {
            elem.appendChild(flat_rate_compensation.toXml(doc, ns_manager));
        }
        // The test is on the raw double, so an amount such as 0.004 still produces an element,
        // which then reads 0.00 after rounding to two places.
        if(_other_taxes_amount != 0)
        {
            Element elem_other_taxes_amount = ns_manager.createElement("fu", "OtherTaxesAmount");
            // Locale.US forces a dot as the decimal separator whatever the machine locale, so
            // 1234.5 becomes 1234.50. The four amounts below use the same formatting.
            elem_other_taxes_amount.setTextContent(String.format(Locale.US, "%.2f", _other_taxes_amount));
            elem.appendChild(elem_other_taxes_amount);
        }
        if(_exempt_vat_taxable_amount != 0)
        {
            Element elem_exempt_vat_taxable_amount = ns_manager.createElement("fu", "ExemptVATTaxableAmount");
            elem_exempt_vat_taxable_amount.setTextContent(String.format(Locale.US, "%.2f", _exempt_vat_taxable_amount));
            elem.appendChild(elem_exempt_vat_taxable_amount);
        }
        if(_reverse_vat_taxable_amount != 0)
        {
            Element elem_reverse_vat_taxable_amount = ns_manager.createElement("fu", "ReverseVATTaxableAmount");
            elem_reverse_vat_taxable_amount.setTextContent(String.format(Locale.US, "%.2f", _reverse_vat_taxable_amount));
            elem.appendChild(elem_reverse_vat_taxable_amount);
        }
        if(_nontaxable_amount != 0)
        {
            Element elem_nontaxable_amount = ns_manager.createElement("fu", "NontaxableAmount");
            elem_nontaxable_amount.setTextContent(String.format(Locale.US, "%.2f", _nontaxable_amount));
            elem.appendChild(elem_nontaxable_amount);
        }
        if(_special_tax_rules_amount != 0)
        {
            Element elem_special_tax_rules_amount = ns_manager.createElement("fu", "SpecialTaxRulesAmount");
            elem_special_tax_rules_amount.setTextContent(String.format(Locale.US, "%.2f", _special_tax_rules_amount));
            elem.appendChild(elem_special_tax_rules_amount);
        }

        return elem;
    }
}

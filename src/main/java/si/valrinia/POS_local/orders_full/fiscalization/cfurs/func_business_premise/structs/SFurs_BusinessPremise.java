/*
 * Models a business premise registration: tax number, premise ID, identifier, validity date,
 * optional closing tag, a list of software suppliers and optional notes. Setters and list helpers
 * fill it, and toXml walks the fields in a fixed order. It delegates the identifier and each
 * supplier to their own toXml and writes the rest as "fu" text elements. The identifier must be
 * set and all string fields non-null before serialising.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_BusinessPremise implements IFurs_Base {

    private String _tax_number;

    private String _business_premise_id;

    private SFurs_BPIdentifier _bp_identifier;

    private Date _validity_date;

    private String _closing_tag;

    private List<SFurs_SoftwareSupplier> _software_supplier;

    private String _special_notes;

    public SFurs_BusinessPremise() {
        _tax_number = "";
        _business_premise_id = "";
        _bp_identifier = null;
        // The validity date defaults to the epoch instant; formatted in the local time zone it
        // shows as the epoch day, or the day before it in zones west of UTC.
        _validity_date = new Date(0);
        _closing_tag = "";
        // A fresh mutable list, so the add, clear and count helpers work right away.
        _software_supplier = new ArrayList<>();
        _special_notes = "";
    }

    /**
     * Goes through the setters, which store each argument as is; the supplier list is kept by
     * reference, so later changes to the caller's list show up here.
     */
    public SFurs_BusinessPremise(String tax_number, String business_premise_id,
                                 SFurs_BPIdentifier bp_identifier, Date validity_date,
                                 String closing_tag, List<SFurs_SoftwareSupplier> software_supplier,
                                 String special_notes) {
        setTaxNumber(tax_number);
        setBusinessPremiseId(business_premise_id);
        setBpIdentifier(bp_identifier);
        setValidityDate(validity_date);
        setClosingTag(closing_tag);
        setSoftwareSupplier(software_supplier);
        setSpecialNotes(special_notes);
    }


    public String getTaxNumber() {
        return _tax_number;
    }

    public void setTaxNumber(String taxNumber) {
        _tax_number = taxNumber;
    }


    public String getBusinessPremiseId() {
        return _business_premise_id;
    }

    public void setBusinessPremiseId(String businessPremiseId) {
        _business_premise_id = businessPremiseId;
    }


    public SFurs_BPIdentifier getBpIdentifier() {
        return _bp_identifier;
    }

    public void setBpIdentifier(SFurs_BPIdentifier bpIdentifier) {
        _bp_identifier = bpIdentifier;
    }


    public Date getValidityDate() {
        return _validity_date;
    }

    public void setValidityDate(Date validityDate) {
        _validity_date = validityDate;
    }


    public String getClosingTag() {
        return _closing_tag;
    }

    public void setClosingTag(String closingTag) {
        _closing_tag = closingTag;
    }


    /**
     * Returns the live list, not a copy; changes made through it change what toXml writes.
     */
    public List<SFurs_SoftwareSupplier> getSoftwareSupplier() {
        return _software_supplier;
    }

    public void setSoftwareSupplier(List<SFurs_SoftwareSupplier> softwareSupplier) {
        _software_supplier = softwareSupplier;
    }


    /**
     * Copies into a new array, so changing the array does not change the stored list.
     */
    public SFurs_SoftwareSupplier[] getSoftwareSupplierArray() {
        return _software_supplier.toArray(new SFurs_SoftwareSupplier[0]);
    }

    /**
     * Wraps the array in a new ArrayList, so the stored list is independent of the array and can
     * grow; a null array throws.
     */
    public void setSoftwareSupplierArray(SFurs_SoftwareSupplier[] softwareSupplier) {
        _software_supplier = new ArrayList<>(Arrays.asList(softwareSupplier));
    }


    public String getSpecialNotes() {
        return _special_notes;
    }

    public void setSpecialNotes(String specialNotes) {
        _special_notes = specialNotes;
    }


    public int softwareSupplierCount() {
        return _software_supplier.size();
    }

    /**
     * Always returns true.
     */
    public boolean softwareSupplierClear() {
        _software_supplier.clear();
        return true;
    }

    /**
     * Always returns true. Null and duplicate entries are accepted, and each entry yields its own
     * element in toXml.
     */
    public boolean softwareSupplierAdd(SFurs_SoftwareSupplier item) {
        _software_supplier.add(item);
        return true;
    }

    /**
     * Indexes straight into the list, so an index outside 0 to count minus one throws
     * IndexOutOfBoundsException.
     */
    public SFurs_SoftwareSupplier softwareSupplierGet(int index) {
        return _software_supplier.get(index);
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr) {
        return toXml(document, nsmgr, "BusinessPremise");
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr, String node_name) {
        // Unlike the sibling classes, root_path here holds the prefix itself, and uri holds the
        // namespace looked up for it.
        String root_path = "fu";
        String uri = nsmgr.lookupNamespace("fu");

        Element parent = document.createElementNS(uri, root_path + ":" + node_name);

        // TaxNumber
        Element ele_TaxNumber = document.createElementNS(uri, root_path + ":TaxNumber");
        ele_TaxNumber.setTextContent(getTaxNumber());
        parent.appendChild(ele_TaxNumber);

        // BusinessPremiseID
        Element ele_BusinessPremiseID = document.createElementNS(uri, root_path + ":BusinessPremiseID");
        ele_BusinessPremiseID.setTextContent(getBusinessPremiseId());
        parent.appendChild(ele_BusinessPremiseID);

        // BPIdentifier
        Element ele_BPIdentifier = getBpIdentifier().toXml(document, nsmgr);
        parent.appendChild(ele_BPIdentifier);

        // ValidityDate
        Element ele_ValidityDate = document.createElementNS(uri, root_path + ":ValidityDate");
        // Only the date part is written, formatted in the JVM's default time zone, so the same
        // instant can give different days on machines in different zones.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String s_date = dateFormat.format(getValidityDate());
        ele_ValidityDate.setTextContent(s_date);
        parent.appendChild(ele_ValidityDate);

        // ClosingTag
        if (!getClosingTag().isEmpty()) {
            Element ele_ClosingTag = document.createElementNS(uri, root_path + ":ClosingTag");
            ele_ClosingTag.setTextContent(getClosingTag());
            parent.appendChild(ele_ClosingTag);
        }

        // SoftwareSupplier
        for (SFurs_SoftwareSupplier ss : getSoftwareSupplier()) {
            Element ele_SoftwareSupplier = ss.toXml(document, nsmgr);
            parent.appendChild(ele_SoftwareSupplier);
        }

        // SpecialNotes
        if (!getSpecialNotes().isEmpty()) {
            Element ele_SpecialNotes = document.createElementNS(uri, root_path + ":SpecialNotes");
            ele_SpecialNotes.setTextContent(getSpecialNotes());
            parent.appendChild(ele_SpecialNotes);
        }

        return parent;
    }

}

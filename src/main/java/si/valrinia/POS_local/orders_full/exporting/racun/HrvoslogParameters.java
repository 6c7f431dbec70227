/*
 * Holds the invoice data that RacunExporter.create fills in and that Export serializes to JSON
 * with the GsonProvider instance before uploading it. The type has only fields with getters and
 * setters and no logic, so the uploaded JSON follows these fields, and renaming one may change the
 * output.
 */
package si.valrinia.POS_local.orders_full.exporting.racun;

import java.util.List;

class HrvoslogParameters {
    /**
     * create gives this a new random UUID on every call, so two exports of the same order carry
     * different values.
     */
    private String externalId;
    private String invoiceId;
    private String referentialNumberOfStornoInvoice;
    /**
     * create builds this from the order's date string by replacing spaces with "T" and appending
     * ".000".
     */
    private String dateOfIssue;
    /**
     * Holds the order's tax-number text when that text is non-empty, and otherwise the buyer
     * value.
     */
    private String buyerTaxnum;
    private ValriniaOperater valriniaUser;
    private NacinPlacila paymentMethod;
    /**
     * Holds one item per original order row, with the subtotal and quantity given in hundredths as
     * strings.
     */
    private List<MaloprodajnaValriniaPostavka> specifications;


    public String getExternalId() {
        return this.externalId;
    }
    public String getInvoiceId() {
        return this.invoiceId;
    }
    public String getReferentialNumberOfStornoInvoice() {
        return this.referentialNumberOfStornoInvoice;
    }
    public String getDateOfIssue() {
        return this.dateOfIssue;
    }
    public String getBuyerTaxnum() { return this.buyerTaxnum; }
    public ValriniaOperater getValriniaUser() {
        return this.valriniaUser;
    }
    public NacinPlacila getPaymentMethod() {
        return this.paymentMethod;
    }
    public List<MaloprodajnaValriniaPostavka> getSpecifications() {
        return this.specifications;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }
    public void setReferentialNumberOfStornoInvoice(String referentialNumberOfStornoInvoice) {
        this.referentialNumberOfStornoInvoice = referentialNumberOfStornoInvoice;
    }
    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }
    public void setBuyerTaxnum(String buyerTaxnum) { this.buyerTaxnum = buyerTaxnum; }
    public void setValriniaUser(ValriniaOperater valriniaOperater) {
        this.valriniaUser = valriniaOperater;
    }
    public void setPaymentMethod(NacinPlacila nacinPlacila) {
        this.paymentMethod = nacinPlacila;
    }
    public void setSpecifications(List<MaloprodajnaValriniaPostavka> maloprodajnaValriniaPostavkas) {
        this.specifications = maloprodajnaValriniaPostavkas;
    }
}

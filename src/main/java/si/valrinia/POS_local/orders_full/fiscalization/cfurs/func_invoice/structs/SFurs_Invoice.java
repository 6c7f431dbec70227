/*
 * Holds the data of one fiscal invoice and serializes it into a "fu"-prefixed XML element through
 * toXml. Fields start at defaults: empty strings, the epoch date, zero amounts, empty lists and a
 * null identifier. They are filled through the full constructor or the setters and are then
 * written in a fixed child order: tax number, issue time, numbering structure, identifier,
 * optional customer VAT number, amounts, per-seller taxes, operator data, flags, references and
 * optional notes. The identifier, the per-seller taxes and the reference entries each add their
 * own element through their own toXml. The identifier is dereferenced without a null check, so it
 * must be set before serializing.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_Invoice implements IFurs_Base {
    //{DavcnaStevilka}
    private String tax_number = "";
    //yyyy-MM-ddTHH:mm:ss{CasIzdaje}
    private Date issue_date_time = new Date(0);
    //{OznakaPoslovnegaProstora}; {OznakaNaprave}; {Zaporedna stevilka racuna}
    private String numbering_structure = "";

    //{[InvoiceIdentifier]}
    private SFurs_InvoiceIdentifier invoice_identifier = null;

    //{DavcnaStevilkaKupca}
    private String customer_vat_number = "";
    //{ZneskiRacuna.[StevilkaDavka]}
    private double invoice_amount = 0;
    /**
     * Unlike invoice_amount and payment_amount, which are always written, this amount is emitted
     * only when it is not exactly 0.0.
     */
    private double returns_amount = 0;
    private double payment_amount = 0;

    //{Dajatve[]} AKA {Array of SFurs_TaxesPerSeller[]}
    private List<SFurs_TaxesPerSeller > taxes_per_seller = new ArrayList<>();;

    //{DavcnaStevilkaPoobl}
    private String operator_tax_number = "";
    //{TujeFizicneOsebe}
    private boolean foreign_operator = false;
    //{ZasciteneKode}
    private String protected_id = "";
    //{NaknadniVnos}
    private boolean subsequent_submit = false;

    //{[ReferencaStRacuna]}
    private List<SFurs_ReferenceInvoice> reference_invoice = new ArrayList<>();;
    /**
     * Both reference lists start empty, but the constructor and the list setters can replace them
     * with null. toXml skips a null list, while the count, clear, add and get helpers call methods
     * on it directly and would throw.
     */
    private List<SFurs_ReferenceSalesBook> reference_sales_book = new ArrayList<>();;

    //{PosebneOpombe}
    private String special_notes = "";


    /**
     * Leaves every field at its declared default, so invoice_identifier stays null until it is
     * set.
     */
    public SFurs_Invoice(){}
    /**
     * Stores each argument by reference, lists included, so a caller that later changes a passed
     * list changes this invoice's XML too. Null strings and lists are kept as given.
     */
    public SFurs_Invoice(
            String tax_number,
            Date issue_date_time,
            String numbering_structure,
            SFurs_InvoiceIdentifier invoice_identifier,
            String customer_vat_number,
            double invoice_amount,
            double returns_amount,
            double payment_amount,
            List<SFurs_TaxesPerSeller> taxes_per_seller,
            String operator_tax_number,
            boolean foreign_operator,
            String protected_id,
            boolean subsequent_submit,
            List<SFurs_ReferenceInvoice> reference_invoice,
            List<SFurs_ReferenceSalesBook> reference_sales_book,
            String special_notes)
    {
        this.tax_number = tax_number;
        this.issue_date_time = issue_date_time;
        this.numbering_structure = numbering_structure;
        this.invoice_identifier = invoice_identifier;
        this.customer_vat_number = customer_vat_number;
        this.invoice_amount = invoice_amount;
        this.returns_amount = returns_amount;
        this.payment_amount = payment_amount;
        this.taxes_per_seller = taxes_per_seller;
        this.operator_tax_number = operator_tax_number;
        this.foreign_operator = foreign_operator;
        this.protected_id = protected_id;
        this.subsequent_submit = subsequent_submit;
        this.reference_invoice = reference_invoice;
        this.reference_sales_book = reference_sales_book;
        this.special_notes = special_notes;
    }

    public String getTax_number() {
        return tax_number;
    }

    public void setTax_number(String tax_number) {
        this.tax_number = tax_number;
    }

    public Date getIssue_date_time() {
        return issue_date_time;
    }

    public void setIssue_date_time(Date issue_date_time) {
        this.issue_date_time = issue_date_time;
    }

    public String getNumbering_structure() {
        return numbering_structure;
    }

    public void setNumbering_structure(String numbering_structure) {
        this.numbering_structure = numbering_structure;
    }

    public SFurs_InvoiceIdentifier getInvoice_identifier() {
        return invoice_identifier;
    }

    public void setInvoice_identifier(SFurs_InvoiceIdentifier invoice_identifier) {
        this.invoice_identifier = invoice_identifier;
    }

    public String getCustomer_vat_number() {
        return customer_vat_number;
    }

    public void setCustomer_vat_number(String customer_vat_number) {
        this.customer_vat_number = customer_vat_number;
    }

    public double getInvoice_amount() {
        return invoice_amount;
    }

    public void setInvoice_amount(double invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public double getReturns_amount() {
        return returns_amount;
    }

    public void setReturns_amount(double returns_amount) {
        this.returns_amount = returns_amount;
    }

    public double getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(double payment_amount) {
        this.payment_amount = payment_amount;
    }

    //Tax per seller functions
    public List<SFurs_TaxesPerSeller> getTaxes_per_seller() {
        // Returns the live list rather than a copy, so entries added through it appear in the next
        // toXml call.
        return taxes_per_seller;
    }

    public void setTaxes_per_seller(List<SFurs_TaxesPerSeller> taxes_per_seller) {
        this.taxes_per_seller = taxes_per_seller;
    }

    //Array equivalents
    public SFurs_TaxesPerSeller[] getTaxes_per_seller_array() {
        // toArray builds a new array, so replacing slots in it leaves the list unchanged, although
        // the element objects are shared.
        return this.taxes_per_seller.toArray(new SFurs_TaxesPerSeller[0]);
    }
    public void setTaxes_per_seller_array(SFurs_TaxesPerSeller[] taxes_per_seller_array) {
        // The result of Arrays.asList has a fixed size, so it is wrapped in a new ArrayList to
        // keep the add and clear helpers working. A null array throws.
        this.taxes_per_seller = new ArrayList<>(Arrays.asList(taxes_per_seller_array));
    }

    public String getOperator_tax_number() {
        return operator_tax_number;
    }

    public void setOperator_tax_number(String operator_tax_number) {
        this.operator_tax_number = operator_tax_number;
    }

    public boolean isForeign_operator() {
        return foreign_operator;
    }

    public void setForeign_operator(boolean foreign_operator) {
        this.foreign_operator = foreign_operator;
    }

    public String getProtected_id() {
        return protected_id;
    }

    public void setProtected_id(String protected_id) {
        this.protected_id = protected_id;
    }

    public boolean isSubsequent_submit() {
        return subsequent_submit;
    }

    public void setSubsequent_submit(boolean subsequent_submit) {
        this.subsequent_submit = subsequent_submit;
    }

    //Reference invoice functions
    public List<SFurs_ReferenceInvoice> getReference_invoice() {
        return reference_invoice;
    }

    public void setReference_invoice(List<SFurs_ReferenceInvoice> reference_invoice) {
        this.reference_invoice = reference_invoice;
    }

    //Array equivalents
    public SFurs_ReferenceInvoice[] getReference_invoice_array() {
        // Same copy-out behaviour as the taxes array getter: a new array holding the same element
        // objects.
        return this.reference_invoice.toArray(new SFurs_ReferenceInvoice[0]);
    }
    public void setReference_invoice_array(SFurs_ReferenceInvoice[] reference_invoice_array) {
        // Wrapped in a new ArrayList for the same fixed-size reason as the taxes array setter.
        this.reference_invoice = new ArrayList<>(Arrays.asList(reference_invoice_array));
    }

    public List<SFurs_ReferenceSalesBook> getReference_sales_book() {
        return reference_sales_book;
    }

    public void setReference_sales_book(List<SFurs_ReferenceSalesBook> reference_sales_book) {
        this.reference_sales_book = reference_sales_book;
    }

    //Array equivalents
    public SFurs_ReferenceSalesBook[] getReference_sales_book_array() {
        return this.reference_sales_book.toArray(new SFurs_ReferenceSalesBook[0]);
    }
    void setReference_sales_book_array(SFurs_ReferenceSalesBook[] reference_sales_book_array) {
        this.reference_sales_book = new ArrayList<>(Arrays.asList(reference_sales_book_array));
    }

    public String getSpecial_notes() {
        return special_notes;
    }

    public void setSpecial_notes(String special_notes) {
        this.special_notes = special_notes;
    }

    //Java original ['ArrayList', 'Vector' or 'Stack' interfaces (without class name)] equivalents for 'SFurs_TaxesPerSeller'
    //Long version of getTaxes_per_seller().size();
    public int taxesPerSellerCount() { return this.taxes_per_seller.size(); }
    /**
     * Always returns true, so the result carries no information about whether anything was
     * removed.
     */
    public boolean taxesPerSellerClear() {
        this.taxes_per_seller.clear();
        return true;
    }
    /**
     * Appends in call order, and that order is the order of the per-seller elements in the XML.
     * Duplicates are kept.
     */
    public boolean taxesPerSellerAdd(SFurs_TaxesPerSeller TaxesPerSeller_class) {
        this.taxes_per_seller.add(TaxesPerSeller_class);
        return true;
    }
    public SFurs_TaxesPerSeller taxesPerSellerGet(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to count minus 1.
        return this.taxes_per_seller.get(index);
    }
    //Java original ['ArrayList', 'Vector' or 'Stack' interfaces (without class name)] equivalents for 'SFurs_ReferenceInvoice'
    //Long version of getReference_invoice().size();
    public int referenceInvoiceCount() { return this.reference_invoice.size(); }
    public boolean referenceInvoiceClear() {
        this.reference_invoice.clear();
        return true;
    }
    public boolean referenceInvoiceAdd(SFurs_ReferenceInvoice ReferenceInvoice_class) {
        this.reference_invoice.add(ReferenceInvoice_class);
        return true;
    }
    public SFurs_ReferenceInvoice referenceInvoiceGet(int index) {
        return this.reference_invoice.get(index);
    }
    //Java original ['ArrayList', 'Vector' or 'Stack' interfaces (without class name)] equivalents for 'SFurs_ReferenceSalesBook'
    //Long version of getReference_sales_book().size();
    public int referenceSalesBookCount() { return this.reference_sales_book.size(); }
    public boolean referenceSalesBookClear() {
        this.reference_sales_book.clear();
        return true;
    }
    public boolean referenceSalesBookAdd(SFurs_ReferenceSalesBook ReferenceSalesBook_class) {
        this.reference_sales_book.add(ReferenceSalesBook_class);
        return true;
    }
    public SFurs_ReferenceSalesBook referenceSalesBookGet(int index) {
        return this.reference_sales_book.get(index);
    }


    @Override
    public Element toXml(Document doc, CustomXmlNamespaceManager fu_ns){

        // Uses Invoice as the root element name and otherwise defers to the three-argument
        // overload.
        return this.toXml(doc, fu_ns, "Invoice");
    }

    @Override
    public Element toXml(Document doc, CustomXmlNamespaceManager fu_ns, String root_element_name)
    {
        // Every element is created through fu_ns with the fu prefix. doc is only passed on to the
        // nested toXml calls.
        Element fu_InvoiceElement = fu_ns.createElement("fu",root_element_name);

        //{DavcnaStevilka}
        Element fu_TaxNumber = fu_ns.createElement("fu","TaxNumber");
        // Written unconditionally, so an unset tax number produces an empty TaxNumber element.
        fu_TaxNumber.setTextContent(this.tax_number);
        fu_InvoiceElement.appendChild(fu_TaxNumber);

        //{CasIzdaje}
        Element fu_IssueDateTime = fu_ns.createElement("fu","IssueDateTime");
        // The pattern has no zone field, so the instant is printed in the device's default time
        // zone without an offset. An unset field prints the epoch instant in that local time.
        fu_IssueDateTime.setTextContent((new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).format(this.issue_date_time));
        fu_InvoiceElement.appendChild(fu_IssueDateTime);

        //{OznakaPoslovnegaProstora}; {OznakaNaprave}; {Zaporedna stevilka racuna}
        Element fu_NumberingStructure = fu_ns.createElement("fu","NumberingStructure");
        fu_NumberingStructure.setTextContent(this.numbering_structure);
        fu_InvoiceElement.appendChild(fu_NumberingStructure);

        //{[InvoiceIdentifier]}
        fu_InvoiceElement.appendChild(this.invoice_identifier.toXml(doc, fu_ns));

        //{DavcnaStevilkaKupca} -- optional
        if (!TextUtils.isEmpty(this.customer_vat_number))
        {
            // TextUtils.isEmpty treats null and an empty string alike, so the element is left out
            // in both cases.
            Element fu_CustomerVATNumber = fu_ns.createElement("fu","CustomerVATNumber");
            fu_CustomerVATNumber.setTextContent(this.customer_vat_number);
            fu_InvoiceElement.appendChild(fu_CustomerVATNumber);
        }

        //{InvoiceAmount}
        Element fu_InvoiceAmount = fu_ns.createElement("fu","InvoiceAmount");
        // Always written with two decimals and a dot. For example, 12.5 becomes 12.50 and 3.456
        // becomes 3.46, and a negative total keeps its minus sign.
        fu_InvoiceAmount.setTextContent(String.format(Locale.US, "%.2f", this.invoice_amount).replace(',', '.'));
        fu_InvoiceElement.appendChild(fu_InvoiceAmount);

        //{ReturnsAmount} -- optional
        if( this.returns_amount != 0.0 ) {
            // The check is an exact comparison with 0.0, so a tiny non-zero residue such as 0.001
            // still emits the element, printed as 0.00.
            Element fu_ReturnsAmount = fu_ns.createElement("fu", "ReturnsAmount");
            fu_ReturnsAmount.setTextContent(String.format(Locale.US, "%.2f", this.returns_amount).replace(',', '.'));
            fu_InvoiceElement.appendChild(fu_ReturnsAmount);
        }

        //{PaymentAmount}
        Element fu_PaymentAmount = fu_ns.createElement("fu","PaymentAmount");
        // Written even at zero, in which case it reads 0.00.
        fu_PaymentAmount.setTextContent(String.format(Locale.US, "%.2f", this.payment_amount).replace(',', '.'));
        fu_InvoiceElement.appendChild(fu_PaymentAmount);

        //{Taxes_Per_SellerArray}
        for (SFurs_TaxesPerSeller Index_TaxesPerSeller: this.taxes_per_seller) {
            // Each seller entry adds one child in list order, and an empty list adds none. The
            // list is iterated without a null check, so it must not be null here.
            fu_InvoiceElement.appendChild(Index_TaxesPerSeller.toXml(doc, fu_ns));
        }


        //{DavcnaStevilkaPoslovalca}
        Element fu_OperatorTaxNumber = fu_ns.createElement("fu","OperatorTaxNumber");
        // Written unconditionally, so an empty operator number still produces the element.
        fu_OperatorTaxNumber.setTextContent(this.operator_tax_number);
        fu_InvoiceElement.appendChild(fu_OperatorTaxNumber);

        //{TujeFizicneOsebe}
        if (this.foreign_operator) {
            Element fu_ForeignOperator = fu_ns.createElement("fu", "ForeignOperator");
            // Flag elements appear only when the flag is true and carry the text 1. A false flag
            // leaves the element out entirely instead of writing 0.
            fu_ForeignOperator.setTextContent("1");
            fu_InvoiceElement.appendChild(fu_ForeignOperator);
        }

        //{ZasciteneKode}
        Element fu_ProtectedID = fu_ns.createElement("fu","ProtectedID");
        // Always present, so the protected ID must be filled before serializing for the element to
        // carry a value.
        fu_ProtectedID.setTextContent(this.protected_id);
        fu_InvoiceElement.appendChild(fu_ProtectedID);

        //{NaknadniVnos}
        if (this.subsequent_submit) {
            Element fu_SubsequentSubmit = fu_ns.createElement("fu", "SubsequentSubmit");
            fu_SubsequentSubmit.setTextContent("1");
            fu_InvoiceElement.appendChild(fu_SubsequentSubmit);
        }

        //{ReferenceInvoice}
        if (this.reference_invoice != null) {
            // A null list is skipped. Otherwise each entry adds one child in list order, and
            // invoices come before sales-book references.
            for (SFurs_ReferenceInvoice Index_ReferenceInvoice : this.reference_invoice) {
                fu_InvoiceElement.appendChild(Index_ReferenceInvoice.toXml(doc, fu_ns));
            }
        }
        //{ReferenceSalesBook}
        if (this.reference_sales_book != null) {
            for (SFurs_ReferenceSalesBook Index_ReferenceSalesBook : this.reference_sales_book) {
                fu_InvoiceElement.appendChild(Index_ReferenceSalesBook.toXml(doc, fu_ns));
            }
        }


        //{PosebneOpombe} -- optional
        if (!TextUtils.isEmpty(this.special_notes))
        {
            // Like CustomerVATNumber, this element is omitted when the notes are null or empty.
            Element fu_SpecialNotes = fu_ns.createElement("fu","SpecialNotes");
            fu_SpecialNotes.setTextContent(this.special_notes);
            fu_InvoiceElement.appendChild(fu_SpecialNotes);
        }

        // The invoice element is returned detached, and the caller decides where to append it in
        // doc.
        return fu_InvoiceElement;
    }


}

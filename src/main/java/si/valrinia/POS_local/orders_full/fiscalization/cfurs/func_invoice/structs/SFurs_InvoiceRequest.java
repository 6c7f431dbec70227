/*
 * Builds the invoice request element from an Id attribute, the shared header and then the payload
 * chosen by _choice. The choice field and the two payload fields move together: each
 * payload-specific constructor and setter stores its payload and switches _choice to match, so the
 * last payload set decides which variant toXml looks at. setChoice changes the variant without
 * touching either payload field.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_InvoiceRequest implements IFurs_Base {

	/**
	 * Defaults to Invoice, so a request built with the no-argument constructor takes the Invoice
	 * path in toXml and needs an invoice set before that call.
	 */
	private SFurs_InvoiceRequest_Choice _choice = SFurs_InvoiceRequest_Choice.Invoice;

	/**
	 * Written verbatim as the Id attribute of the request element; it stays data unless setId
	 * replaces it.
	 */
	private String _id = "data";

	private SFurs_Header _header = null;
	private SFurs_Invoice _invoice = null;
	private SFurs_SalesBookInvoice _sales_book_invoice = null;

	public SFurs_InvoiceRequest() {
	}

	public SFurs_InvoiceRequest(SFurs_Header header, SFurs_Invoice invoice) {
		_header = header;
		_invoice = invoice;
		_choice = SFurs_InvoiceRequest_Choice.Invoice;
	}

	public SFurs_InvoiceRequest(SFurs_Header header, SFurs_SalesBookInvoice invoice) {
		_header = header;
		_sales_book_invoice = invoice;
		_choice = SFurs_InvoiceRequest_Choice.SalesBookInvoice;
	}

	public SFurs_InvoiceRequest_Choice getChoice() {
		return _choice;
	}

	public void setChoice(SFurs_InvoiceRequest_Choice choice) {
		_choice = choice;
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public SFurs_Header getHeader() {
		return _header;
	}

	public void setHeader(SFurs_Header header) {
		_header = header;
	}

	public SFurs_Invoice getInvoice() {
		return _invoice;
	}

	public void setInvoice(SFurs_Invoice invoice) {
		_invoice = invoice;
		_choice = SFurs_InvoiceRequest_Choice.Invoice;
	}

	public SFurs_SalesBookInvoice getSalesBookInvoice() {
		return _sales_book_invoice;
	}

	/**
	 * Setting a sales-book payload leaves any earlier _invoice in place but switches the choice,
	 * so that invoice is no longer written by toXml.
	 */
	public void setSalesBookInvoice(SFurs_SalesBookInvoice sales_book_invoice) {
		_sales_book_invoice = sales_book_invoice;
		_choice = SFurs_InvoiceRequest_Choice.SalesBookInvoice;
	}

	@Override
	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager) {
		return toXml(document, namespace_manager, "InvoiceRequest");
	}

	@Override
	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager, String local_name) {
		Element invoice_request = namespace_manager.createElement("fu", local_name);

		// @Id
		Attr id = document.createAttribute("Id");
		id.setValue(_id);
		// The Id attribute is created without a namespace, and setNamedItem replaces any attribute
		// of the same name already on the element.
		invoice_request.getAttributes().setNamedItem(id);

		// Header
		invoice_request.appendChild(_header.toXml(document, namespace_manager));

		// Only the Invoice variant is serialized; SalesBookInvoice produces no body
		if (_choice == SFurs_InvoiceRequest_Choice.Invoice) {
			// Invoice
			invoice_request.appendChild(_invoice.toXml(document, namespace_manager));
		}

		return invoice_request;
	}

}

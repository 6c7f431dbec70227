/*
 * Writes a reference to an earlier invoice as XML: the nested ReferenceInvoiceIdentifier element,
 * then a ReferenceInvoiceIssueDateTime element. It has the same pair of toXml overloads as the
 * IFurs_Base types but does not declare that interface.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;

public class SFurs_ReferenceInvoice {
	private SFurs_ReferenceInvoiceIdentifier _reference_invoice_identifier = null;
	/**
	 * Defaults to the earliest representable Date rather than null, so the formatter gets null
	 * only if a constructor or setter passes it in.
	 */
	private Date _reference_invoice_issue_date_time = new Date(Long.MIN_VALUE);

	public SFurs_ReferenceInvoice() {
	}

	public SFurs_ReferenceInvoice(SFurs_ReferenceInvoiceIdentifier reference_invoice_identifier, Date reference_invoice_issue_date_time) {
		_reference_invoice_identifier = reference_invoice_identifier;
		_reference_invoice_issue_date_time = reference_invoice_issue_date_time;
	}

	public SFurs_ReferenceInvoiceIdentifier getReference_invoice_identifier() {
		return _reference_invoice_identifier;
	}

	public void setReference_invoice_identifier(SFurs_ReferenceInvoiceIdentifier reference_invoice_identifier) {
		_reference_invoice_identifier = reference_invoice_identifier;
	}

	public Date getReference_invoice_issue_date_time() {
		return _reference_invoice_issue_date_time;
	}

	public void setReference_invoice_issue_date_time(Date reference_invoice_issue_date_time) {
		_reference_invoice_issue_date_time = reference_invoice_issue_date_time;
	}

	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager) {
		return toXml(document, namespace_manager, "ReferenceInvoice");
	}

	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager, String local_name) {
		// The identifier must be set before this call, because its element is appended first,
		// ahead of the date.
		Element invoice_reference = namespace_manager.createElement("fu", local_name);

		// ReferenceInvoiceIdentifier
		invoice_reference.appendChild(_reference_invoice_identifier.toXml(document, namespace_manager));

		// ReferenceInvoiceIssueDateTime
		Element reference_invoice_issue_date_time = namespace_manager.createElement("fu", "ReferenceInvoiceIssueDateTime");
		// Formats to whole seconds with no zone offset, in the default time zone and locale.
		// Creating a new SimpleDateFormat on each call means no instance of that non-thread-safe
		// class is shared.
		reference_invoice_issue_date_time.setTextContent(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(_reference_invoice_issue_date_time));
		invoice_reference.appendChild(reference_invoice_issue_date_time);

		return invoice_reference;
	}
}

/*
 * Writes a reference to a sales-book entry as XML: the nested ReferenceSalesBookIdentifier
 * element, then a date-only ReferenceSalesBookIssueDate element. Both fields start as null and
 * must be filled through the constructor or the setters before toXml is called.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_ReferenceSalesBook implements IFurs_Base {
	private SFurs_ReferenceSalesBookIdentifier _reference_sales_book_identifier = null;
	/**
	 * Unlike the reference-invoice date, this field has no non-null default, so it must be set
	 * before toXml formats it.
	 */
	private Date _reference_sales_book_issue_date = null;

	public SFurs_ReferenceSalesBook() {
	}

	public SFurs_ReferenceSalesBook(SFurs_ReferenceSalesBookIdentifier reference_sales_book_identifier, Date reference_sales_book_issue_date) {
		_reference_sales_book_identifier = reference_sales_book_identifier;
		_reference_sales_book_issue_date = reference_sales_book_issue_date;
	}

	public SFurs_ReferenceSalesBookIdentifier getReference_sales_book_identifier() {
		return _reference_sales_book_identifier;
	}

	public void setReference_sales_book_identifier(SFurs_ReferenceSalesBookIdentifier reference_sales_book_identifier) {
		_reference_sales_book_identifier = reference_sales_book_identifier;
	}

	public Date getReference_sales_book_issue_date() {
		return _reference_sales_book_issue_date;
	}

	public void setReference_sales_book_issue_date(Date reference_sales_book_issue_date) {
		_reference_sales_book_issue_date = reference_sales_book_issue_date;
	}

	@Override
	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager) {
		return toXml(document, namespace_manager, "ReferenceSalesBook");
	}

	@Override
	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager, String local_name) {
		// The identifier element is appended first and the date second, so both fields are read in
		// that order.
		Element reference_sales_book = namespace_manager.createElement("fu", local_name);

		// ReferenceSalesBookIdentifier
		reference_sales_book.appendChild(_reference_sales_book_identifier.toXml(document, namespace_manager));

		// ReferenceSalesBookIssueDate
		Element reference_sales_book_issue_date = namespace_manager.createElement("fu", "ReferenceSalesBookIssueDate");
		// Keeps day precision only, as a four-digit year, month and day joined by hyphens.
		// Locale.US fixes the digit symbols regardless of the default locale, while the time zone
		// is still the default one.
		reference_sales_book_issue_date.setTextContent(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(_reference_sales_book_issue_date));
		reference_sales_book.appendChild(reference_sales_book_issue_date);

		return reference_sales_book;
	}

}

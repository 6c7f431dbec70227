/*
 * Holds the invoice number, set number and serial number that name a sales-book entry, and writes
 * them as XML. toXml creates a wrapper element and appends InvoiceNumber, SetNumber and
 * SerialNumber children in that fixed order. SFurs_ReferenceSalesBook embeds it through the
 * two-argument overload, which uses the default name ReferenceSalesBookIdentifier.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_ReferenceSalesBookIdentifier implements IFurs_Base {
	private String _invoice_number;
	private String _set_number;
	private String _serial_number;

	/**
	 * Empty-string defaults mean an unset identifier writes out as three empty child elements
	 * rather than failing.
	 */
	public SFurs_ReferenceSalesBookIdentifier() {
		_invoice_number = "";
		_set_number = "";
		_serial_number = "";
	}

	/**
	 * Values are stored as passed, with no trimming or validation.
	 */
	public SFurs_ReferenceSalesBookIdentifier(String invoice_number, String set_number, String serial_number) {
		_invoice_number = invoice_number;
		_set_number = set_number;
		_serial_number = serial_number;
	}

	public String getInvoice_number() {
		return _invoice_number;
	}

	public void setInvoice_number(String invoice_number) {
		_invoice_number = invoice_number;
	}

	public String getSet_number() {
		return _set_number;
	}

	public void setSet_number(String set_number) {
		_set_number = set_number;
	}

	public String getSerial_number() {
		return _serial_number;
	}

	public void setSerial_number(String serial_number) {
		_serial_number = serial_number;
	}

	@Override
	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager) {
		return toXml(document, namespace_manager, "ReferenceSalesBookIdentifier");
	}

	@Override
	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager, String local_name) {
		// All elements are created through namespace_manager under the fu prefix; the document
		// parameter is not read here.
		Element reference_sales_book_identifier = namespace_manager.createElement("fu", local_name);

		// InvoiceNumber
		Element invoice_number = namespace_manager.createElement("fu", "InvoiceNumber");
		invoice_number.setTextContent(_invoice_number);
		reference_sales_book_identifier.appendChild(invoice_number);

		// SetNumber
		Element set_number = namespace_manager.createElement("fu", "SetNumber");
		set_number.setTextContent(_set_number);
		reference_sales_book_identifier.appendChild(set_number);

		// SerialNumber
		Element serial_number = namespace_manager.createElement("fu", "SerialNumber");
		serial_number.setTextContent(_serial_number);
		reference_sales_book_identifier.appendChild(serial_number);

		return reference_sales_book_identifier;
	}

}

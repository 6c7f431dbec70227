/*
 * Holds the premise, device and invoice-number strings that name a referenced invoice and writes
 * them as XML. It builds the same three children, in the same order, as the invoice identifier
 * type. It differs only in its default element name, ReferenceInvoiceIdentifier, which
 * SFurs_ReferenceInvoice gets when it calls the two-argument toXml.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_ReferenceInvoiceIdentifier implements IFurs_Base {
	private String _business_premise_id;
	private String _electronic_device_id;
	private String _invoice_number;

	/**
	 * With empty-string defaults, a new identifier writes out as three empty child elements.
	 */
	public SFurs_ReferenceInvoiceIdentifier() {
		_business_premise_id = "";
		_electronic_device_id = "";
		_invoice_number = "";
	}

	/**
	 * Arguments are stored as given; a null value reaches setTextContent, which under DOM rules
	 * leaves that child element empty.
	 */
	public SFurs_ReferenceInvoiceIdentifier(String business_premise_id, String electronic_device_id, String invoice_number) {
		_business_premise_id = business_premise_id;
		_electronic_device_id = electronic_device_id;
		_invoice_number = invoice_number;
	}

	public String getBusiness_premise_id() {
		return _business_premise_id;
	}

	public void setBusiness_premise_id(String business_premise_id) {
		_business_premise_id = business_premise_id;
	}

	public String getElectronic_device_id() {
		return _electronic_device_id;
	}

	public void setElectronic_device_id(String electronic_device_id) {
		_electronic_device_id = electronic_device_id;
	}

	public String getInvoice_number() {
		return _invoice_number;
	}

	public void setInvoice_number(String invoice_number) {
		_invoice_number = invoice_number;
	}

	@Override
	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager) {
		return toXml(document, namespace_manager, "ReferenceInvoiceIdentifier");
	}

	@Override
	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager, String local_name) {
		// Element names and their order are fixed here. The document argument is not read, since
		// every element is created through namespace_manager under the fu prefix.
		Element reference_invoice_identifier = namespace_manager.createElement("fu", local_name);

		// BusinessPremiseID
		Element business_premise_id = namespace_manager.createElement("fu", "BusinessPremiseID");
		business_premise_id.setTextContent(_business_premise_id);
		reference_invoice_identifier.appendChild(business_premise_id);

		// ElectronicDeviceID
		Element electronic_device_id = namespace_manager.createElement("fu", "ElectronicDeviceID");
		electronic_device_id.setTextContent(_electronic_device_id);
		reference_invoice_identifier.appendChild(electronic_device_id);

		// InvoiceNumber
		Element invoice_number = namespace_manager.createElement("fu", "InvoiceNumber");
		invoice_number.setTextContent(_invoice_number);
		reference_invoice_identifier.appendChild(invoice_number);

		return reference_invoice_identifier;
	}
}

/*
 * Represents the reply to an invoice request, read from XML by fromXml and partly writable back by
 * toXml. fromXml takes the Id from the given node's attribute and the first Header,
 * UniqueInvoiceID and Error elements found through namespace_manager; an element that is not found
 * leaves its field at the initializer default of null or empty string. toXml writes only the Id
 * and the header, not the unique invoice id or the error.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.SFurs_Error;

public class SFurs_InvoiceResponse {
	private String _id = "";
	private SFurs_Header _header = null;

	private String _unique_invoice_id = "";
	private SFurs_Error _error = null;

	public SFurs_InvoiceResponse() {
	}

	public SFurs_InvoiceResponse(String id, SFurs_Header header) {
		_id = id;
		_header = header;
	}

	/**
	 * Parses at once, so any field not found in the XML keeps its initializer default.
	 */
	public SFurs_InvoiceResponse(Element invoice_response_node, CustomXmlNamespaceManager namespace_manager) {
		fromXml(invoice_response_node, namespace_manager);
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public SFurs_Header getHeader() {
		return _header;
	}

	public void setHeader(SFurs_Header header) {
		this._header = header;
	}

	public String getUniqueInvoiceId() {
		return _unique_invoice_id;
	}

	public void setUniqueInvoiceId(String unique_invoice_id) {
		this._unique_invoice_id = unique_invoice_id;
	}

	public SFurs_Error getError() {
		return _error;
	}

	public void setError(SFurs_Error error) {
		this._error = error;
	}

	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager) {
		return toXml(document, namespace_manager, "InvoiceResponse");
	}

	public Element toXml(Document document, CustomXmlNamespaceManager namespace_manager, String local_name) {
		Element invoice_response = namespace_manager.createElement("fu", local_name);

		// @Id
		Attr id = document.createAttribute("Id");
		id.setValue(_id);
		invoice_response.setAttributeNode(id);

		// Header
		invoice_response.appendChild(_header.toXml(document, namespace_manager));

		return invoice_response;
	}

	public boolean fromXml(Element invoice_response_node, CustomXmlNamespaceManager namespace_manager) {
		// Id (@Id)
		Attr id = invoice_response_node.getAttributeNode("Id");
		_id = id.getValue();

		// Header
		NodeList header_node = namespace_manager.getElementsByTagNameNS("fu", "Header");
		if (header_node.getLength() > 0) {
			_header = new SFurs_Header((Element) header_node.item(0), namespace_manager);
		}

		// UniqueInvoiceID
		NodeList unique_invoice_id_node = namespace_manager.getElementsByTagNameNS("fu", "UniqueInvoiceID");
		if (unique_invoice_id_node.getLength() > 0) {
			_unique_invoice_id = unique_invoice_id_node.item(0).getTextContent();
		}

		// Error
		NodeList error_node = namespace_manager.getElementsByTagNameNS("fu", "Error");
		if (error_node.getLength() > 0) {
			_error = new SFurs_Error((Element) error_node.item(0), namespace_manager);
		}

		// Always returns true; the result carries no parse status.
		return true;
	}

}

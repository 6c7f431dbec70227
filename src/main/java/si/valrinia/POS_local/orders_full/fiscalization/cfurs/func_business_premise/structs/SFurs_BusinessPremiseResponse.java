/*
 * Holds a registration reply: an Id, a header and an optional error. The element constructor reads
 * all three from a parsed reply through fromXml, and toXml writes back only the Id and header,
 * never the error.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.SFurs_Error;

/**
 * Furs response to a business premise registration request.
 */
public class SFurs_BusinessPremiseResponse implements IFurs_Base {

    private String id;
    private SFurs_Header header;
    private SFurs_Error error;

    public SFurs_BusinessPremiseResponse() {
        this.id = "";
        this.header = null;
        this.error = null;
    }

    /**
     * Sets defaults first, so the fields stay at known values when fromXml finds no Header or
     * Error element.
     */
    public SFurs_BusinessPremiseResponse(Element root_ele, CustomXmlNamespaceManager nsmgr) {
        this.id = "";
        this.header = null;
        this.error = null;
        this.fromXml(root_ele, nsmgr);
    }

    public SFurs_BusinessPremiseResponse(String id, SFurs_Header header) {
        this.error = null;
        this.id = id;
        this.header = header;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SFurs_Header getHeader() {
        return this.header;
    }

    public void setHeader(SFurs_Header header) {
        this.header = header;
    }

    public SFurs_Error getError() {
        return this.error;
    }

    public void setError(SFurs_Error error) {
        this.error = error;
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr) {
        return toXml(document, nsmgr, "BusinessPremiseResponse");
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr, String node_name) {
        // setup namespace
        String root_path = nsmgr.lookupNamespace("fu");

        // Create parent element
        Element parent = document.createElementNS(root_path, "fu:" + node_name);

        // Id is added as an attribute without a namespace. The header must be set, since its toXml
        // is called directly.
        Attr att_Id = document.createAttribute("Id");
        att_Id.setValue(getId());
        parent.setAttributeNode(att_Id);

        // Header
        Element ele_Header = header.toXml(document, nsmgr);
        parent.appendChild(ele_Header);

        return parent;
    }

    public boolean fromXml(Element root_ele, CustomXmlNamespaceManager nsmgr) {
        String tag_name;
        // ID
        this.id = root_ele.getAttributeNode("Id").getValue();

        // Header
        tag_name = "Header";
        // getElementsByTagNameNS searches all descendants, not just direct children, and the first
        // match in document order is used.
        NodeList ele_list = root_ele.getElementsByTagNameNS(nsmgr.lookupNamespace("fu"), tag_name);

        // With no Header element the header keeps its earlier value, which is null when reached
        // from the element constructor.
        if (ele_list.getLength() > 0)
            header = new SFurs_Header((Element) ele_list.item(0), nsmgr);


        // Error
        tag_name = "Error";
        ele_list = root_ele.getElementsByTagNameNS(nsmgr.lookupNamespace("fu"), tag_name);
        
        // When no Error element exists the error stays null after construction, so a non-null
        // getError marks a reply that carried one.
        if (ele_list.getLength() > 0)
            error = new SFurs_Error((Element) ele_list.item(0), nsmgr);

        // Always returns true; missing parts are not reported here.
        return true;
    }

}

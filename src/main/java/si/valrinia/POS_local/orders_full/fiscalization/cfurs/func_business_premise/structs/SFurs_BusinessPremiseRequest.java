/*
 * Builds the outer registration request element, which puts a header and a business premise under
 * a fixed root name with an Id attribute. toXml needs both parts set, since it calls their toXml
 * directly.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_BusinessPremiseRequest implements IFurs_Base {

    private String _id;

    private SFurs_Header _header;

    private SFurs_BusinessPremise _business_premise;


    public SFurs_BusinessPremiseRequest() {
        // "data" is the default Id attribute value; the other constructor sets the same value.
        _id = "data";
        _header = null;
        _business_premise = null;
    }

    public SFurs_BusinessPremiseRequest(SFurs_Header header, SFurs_BusinessPremise business_premise) {
        _id = "data";
        setHeader(header);
        setBusinessPremise(business_premise);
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


    public SFurs_BusinessPremise getBusinessPremise() {
        return _business_premise;
    }

    public void setBusinessPremise(SFurs_BusinessPremise businessPremise) {
        _business_premise = businessPremise;
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr) {
        return toXml(document, nsmgr, "BusinessPremiseRequest");
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr, String node_name) {// node_name is ignored
        // setup namespace
        String root_path = nsmgr.lookupNamespace("fu");
        // The root element uses this fixed namespace URI instead of the one from the namespace
        // manager, while the child elements built by the header and premise take the manager's
        // "fu" URI.
        String last_uri = "http://www.fu.gov.si/";

        // Create parent element
        Element parent = document.createElementNS(last_uri, "fu:" + "BusinessPremiseRequest");
        // Id is written as a plain attribute without a namespace.
        parent.setAttribute("Id", _id);

        // Declares the "fu" prefix explicitly on the root, so it is bound to the same fixed URI
        // when the tree is serialised.
        parent.setAttribute("xmlns:fu", last_uri);

        // Header
        Element ele_Header = getHeader().toXml(document, nsmgr);
        // The header is appended before the business premise, which fixes their order in the
        // output.
        parent.appendChild(ele_Header);

        // Business Premise
        Element ele_BusinessPremise = getBusinessPremise().toXml(document, nsmgr);
        parent.appendChild(ele_BusinessPremise);

        return parent;
    }

}

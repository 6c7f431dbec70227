/*
 * Pairs a property ID with an address to form the real estate variant of a premise identifier, and
 * writes them as a "fu" element with the property ID first and the address second.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_RealEstateBP implements IFurs_Base {

    private SFurs_PropertyID propertyId;

    private SFurs_Address address;

    /**
     * Both parts start null and must be set before toXml, which calls their toXml directly.
     */
    public SFurs_RealEstateBP() {
        propertyId = null;
        address = null;
    }

    /**
     * Stores both references as given, so later changes to either object show up in the output.
     */
    public SFurs_RealEstateBP(SFurs_PropertyID property_id, SFurs_Address address) {
        propertyId = property_id;
        this.address = address;
    }


    public SFurs_PropertyID getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(SFurs_PropertyID propertyId) {
        this.propertyId = propertyId;
    }


    public SFurs_Address getAddress() {
        return address;
    }

    public void setAddress(SFurs_Address address) {
        this.address = address;
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr) {
        return toXml(document, nsmgr, "RealEstateBP");
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr, String node_name) {
        String root_path = nsmgr.lookupNamespace("fu");

        // create parent element
        Element ele = document.createElementNS(root_path, "fu:" + node_name);

        // PropertyID
        Element ele_PropertyID = propertyId.toXml(document, nsmgr);
        // Appending PropertyID before Address fixes that child order in the output.
        ele.appendChild(ele_PropertyID);

        // Address
        Element ele_Address = address.toXml(document, nsmgr);
        ele.appendChild(ele_Address);

        return ele;
    }

}

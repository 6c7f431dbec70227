/*
 * Holds the street-level address of a business premise as six strings and turns it into a
 * namespaced "fu" XML element. Values go in through the constructors or setters and come out only
 * through toXml, which builds one child element per field in a fixed order.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

/**
 * The address of the premise.
 */
public class SFurs_Address implements IFurs_Base {
    /**
     * The street name the business premise resides on.
     **/
    private String _street;
    /**
     * The number of the house the business premise is in.
     **/
    private String _house_number;
    /**
     * The additional information on the house number.
     **/
    private String _house_number_additional;
    /**
     * The community the business premise is in.
     **/
    private String _community;
    /**
     * The city the business premise is in.
     **/
    private String _city;
    /**
     * The postal code of the business premise.
     **/
    private String _postal_code;

    /**
     * Starts every field as an empty string, so toXml can call isEmpty on the additional house
     * number and writes empty text for the other fields.
     */
    public SFurs_Address() {
        _street = "";
        _house_number = "";
        _house_number_additional = "";
        _community = "";
        _city = "";
        _postal_code = "";
    }

    /**
     * Stores the arguments as given. houseNumberAdditional must not be null because toXml calls
     * isEmpty on it, and an empty string makes toXml leave that element out.
     */
    public SFurs_Address(String street, String houseNumber, String houseNumberAdditional,
                         String community, String city, String postalCode) {

        _street = street;
        _house_number = houseNumber;
        _house_number_additional = houseNumberAdditional;
        _community = community;
        _city = city;
        _postal_code = postalCode;

    }

    public String getStreet() {
        return _street;
    }

    public void setStreet(String street) {
        _street = street;
    }


    public String getHouseNumber() {
        return _house_number;
    }

    public void setHouseNumber(String houseNumber) {
        _house_number = houseNumber;
    }


    public String getHouseNumberAdditional() {
        return _house_number_additional;
    }

    public void setHouseNumberAdditional(String houseNumberAdditional) {
        _house_number_additional = houseNumberAdditional;
    }


    public String getCommunity() {
        return _community;
    }

    public void setCommunity(String community) {
        _community = community;
    }


    public String getCity() {
        return _city;
    }

    public void setCity(String city) {
        _city = city;
    }


    public String getPostalCode() {
        return _postal_code;
    }

    public void setPostalCode(String postalCode) {
        _postal_code = postalCode;
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr) {
        // Uses "Address" as the element name.
        return toXml(document, nsmgr, "Address");
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr, String node_name) {
        // Looks up the "fu" prefix in the namespace manager to get its URI; every element here is
        // created in that URI with the "fu:" prefix.
        String root_path = nsmgr.lookupNamespace("fu");
        Element ele;
        String tag_name;

        // create parent element
        ele = document.createElementNS(root_path, "fu:" + node_name);

        // Street
        tag_name = "Street";
        // Children are appended in the order Street, HouseNumber, HouseNumberAdditional,
        // Community, City, PostalCode, and that order is the order in the output.
        Element ele_Street = document.createElementNS(root_path, "fu:" + tag_name);
        ele_Street.setTextContent(_street);
        ele.appendChild(ele_Street);

        // HouseNumber
        tag_name = "HouseNumber";
        Element ele_HouseNumber = document.createElementNS(root_path, "fu:" + tag_name);
        ele_HouseNumber.setTextContent(_house_number);
        ele.appendChild(ele_HouseNumber);

        // HouseNumberAdditional
        tag_name = "HouseNumberAdditional";
        // Only this field is optional: an empty value, such as the default "", drops the element
        // entirely, whereas an empty street or city still produces an empty element.
        if (!_house_number_additional.isEmpty()) {
            Element ele_HouseNumberAdditional = document.createElementNS(root_path, "fu:" + tag_name);
            ele_HouseNumberAdditional.setTextContent(_house_number_additional);
            ele.appendChild(ele_HouseNumberAdditional);
        }

        // Community
        tag_name = "Community";
        Element ele_Community = document.createElementNS(root_path, "fu:" + tag_name);
        ele_Community.setTextContent(_community);
        ele.appendChild(ele_Community);

        // City
        tag_name = "City";
        Element ele_City = document.createElementNS(root_path, "fu:" + tag_name);
        ele_City.setTextContent(_city);
        ele.appendChild(ele_City);

        // PostalCode
        tag_name = "PostalCode";
        Element ele_PostalCode = document.createElementNS(root_path, "fu:" + tag_name);
        ele_PostalCode.setTextContent(_postal_code);
        ele.appendChild(ele_PostalCode);

        // Returns the element unattached; the caller appends it to its own parent.
        return ele;
    }

}

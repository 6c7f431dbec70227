/*
 * Holds the three numbers that identify a property in the cadastre (cadastral number, building
 * number and building section number) and writes them as a "fu" PropertyID element. Each value is
 * stored as an int and written as its decimal text.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_PropertyID implements IFurs_Base {
    /**
     * Cadastral number of the property
     **/
    private int cadastralNumber;
    /**
     * Property number on the cadastral
     **/
    private int buildingNumber;
    /**
     * Number of the property sector
     **/
    private int buildingSectionNumber;


    /**
     * All three start at 0, which toXml writes as "0" rather than leaving the element out.
     */
    public SFurs_PropertyID() {
        cadastralNumber = 0;
        buildingNumber = 0;
        buildingSectionNumber = 0;

    }

    /**
     * No range check is made; any int, including a negative value, is stored and later written as
     * is.
     */
    public SFurs_PropertyID(int cadastralNumber, int buildingNumber, int buildingSectionNumber) {

        this.cadastralNumber = cadastralNumber;
        this.buildingNumber = buildingNumber;
        this.buildingSectionNumber = buildingSectionNumber;

    }

    public int getCadastralNumber() {
        return cadastralNumber;
    }

    public void setCadastralNumber(int cadastralNumber) {
        this.cadastralNumber = cadastralNumber;
    }

    public int getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(int buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public int getBuildingSectionNumber() {
        return buildingSectionNumber;
    }

    public void setBuildingSectionNumber(int buildingSectionNumber) {
        this.buildingSectionNumber = buildingSectionNumber;
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr) {
        return toXml(document, nsmgr, "PropertyID");
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr, String node_name) {
        String root_path = nsmgr.lookupNamespace("fu");

        // create parent element
        Element ele = document.createElementNS(root_path, "fu:" + node_name);

        // Cadastral Number
        String tag_name = "CadastralNumber";
        // Children go in the order CadastralNumber, BuildingNumber, BuildingSectionNumber.
        Element ele_CadastralNumber = document.createElementNS(root_path, "fu:" + tag_name);
        // Integer.toString writes plain decimal with no padding, so 42 gives "42" and -5 gives
        // "-5"; leading zeros cannot be represented.
        ele_CadastralNumber.setTextContent(Integer.toString(cadastralNumber));
        ele.appendChild(ele_CadastralNumber);

        // Building Number
        tag_name = "BuildingNumber";
        Element ele_BuildingNumber = document.createElementNS(root_path, "fu:" + tag_name);
        ele_BuildingNumber.setTextContent(Integer.toString(buildingNumber));
        ele.appendChild(ele_BuildingNumber);

        // Building Section Number
        tag_name = "BuildingSectionNumber";
        Element ele_BuildingSectionNumber = document.createElementNS(root_path, "fu:" + tag_name);
        ele_BuildingSectionNumber.setTextContent(Integer.toString(buildingSectionNumber));
        ele.appendChild(ele_BuildingSectionNumber);

        // Returns the element unattached for the caller to append.
        return ele;
    }


}

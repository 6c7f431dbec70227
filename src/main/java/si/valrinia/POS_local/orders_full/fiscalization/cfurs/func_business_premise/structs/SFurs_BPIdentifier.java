/*
 * Wraps the either-or identifier of a business premise: a nested real estate record or a plain
 * premise type string, with the enum field deciding which one is serialised. toXml emits a "fu"
 * element holding only the chosen child, so the choice and the matching value must agree before it
 * is called.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_BPIdentifier implements IFurs_Base{

    private SFursBPIdentifierChoice _choice;

    private SFurs_RealEstateBP _real_estate_bp;

    private String _premise_type;

    /**
     * Defaults to the real estate choice with no real estate record, so a record has to be set
     * before toXml is called.
     */
    public SFurs_BPIdentifier() {
        _choice = SFursBPIdentifierChoice.RealEstateBP;
        _real_estate_bp = null;
        _premise_type = "";
    }

    // Konstruktor za izbiro: KPD identifikator prostora
    public SFurs_BPIdentifier(SFurs_RealEstateBP realEstateBP) {
        _choice = SFursBPIdentifierChoice.RealEstateBP;
        _real_estate_bp = realEstateBP;
        _premise_type = "";

    }

    // Konstruktor za izbiro: Tip prostora (eGDN)
    public SFurs_BPIdentifier(String premiseType) {
        // Selects the premise type branch and leaves the real estate record null.
        _choice = SFursBPIdentifierChoice.PremiseType;
        _real_estate_bp = null;
        _premise_type = premiseType;

    }

    public SFursBPIdentifierChoice getChoice() {
        return _choice;
    }

    /**
     * Changing the choice does not touch the stored values; toXml reads only the field that
     * matches the current choice and ignores the other.
     */
    public void setChoice(SFursBPIdentifierChoice choice) {
        _choice = choice;
    }


    public SFurs_RealEstateBP getRealEstateBP() {
        return _real_estate_bp;
    }

    public void setRealEstateBP(SFurs_RealEstateBP realEstateBP) {
        _real_estate_bp = realEstateBP;
    }


    public String getPremiseType() {
        return _premise_type;
    }

    public void setPremiseType(String premiseType) {
        _premise_type = premiseType;
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr) {
        return toXml(document, nsmgr, "BPIdentifier");
    }

    @Override
    public Element toXml(Document document, CustomXmlNamespaceManager nsmgr,
                         String node_name) {
        String root_path = nsmgr.lookupNamespace("fu");
        Element parent;
        String tag_name;

        // Create parentElement
        parent = document.createElementNS(root_path, "fu:" + node_name);

        // The two checks are independent, but the choice holds one value, so at most one child is
        // appended and a null choice yields an empty element. The real estate branch calls into
        // the nested record, which must be non-null.
        if (_choice == SFursBPIdentifierChoice.RealEstateBP) {
            // RealEstateBP
            Element RealEstateBP = _real_estate_bp.toXml(document, nsmgr);
            parent.appendChild(RealEstateBP);

        }

        if (_choice == SFursBPIdentifierChoice.PremiseType) {
            // PremiseType
            tag_name = "PremiseType";
            Element PremiseType = document.createElementNS(root_path, "fu:" + tag_name);
            // The premise type is written as given, even when empty.
            PremiseType.setTextContent(_premise_type);

            parent.appendChild(PremiseType);

        }

        return parent;
    }

}

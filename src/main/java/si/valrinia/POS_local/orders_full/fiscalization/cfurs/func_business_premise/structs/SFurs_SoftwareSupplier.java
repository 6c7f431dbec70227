/*
 * Wraps one software-supplier identifier and writes it as an "fu"-namespaced element with one
 * child: a TaxNumber or a NameForeign element whose text is item. The two-argument toXml supplies
 * the element name "SoftwareSupplier", and the three-argument form lets a caller choose another
 * tag. A caller sets the choice and item, through a constructor or the setters, before calling
 * toXml.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.IFurs_Base;

public class SFurs_SoftwareSupplier implements IFurs_Base{

    private SFurs_SoftwareSupplier_Choice choice;
    private String item;

    /**
     * Defaults to the tax-number choice with empty text, so toXml then emits an empty fu:TaxNumber
     * child.
     */
    public SFurs_SoftwareSupplier() {
        choice = SFurs_SoftwareSupplier_Choice.TaxNumber;
        this.item = "";
    }

    public SFurs_SoftwareSupplier(SFurs_SoftwareSupplier_Choice choice, String item) {
        this.choice = SFurs_SoftwareSupplier_Choice.TaxNumber;
        this.choice = choice;
        this.item = item;
    }

    public SFurs_SoftwareSupplier_Choice getChoice() {
        return choice;
    }

    public void setChoice(SFurs_SoftwareSupplier_Choice choice) {
        this.choice = choice;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }


    @Override
    public Element toXml(Document doc, CustomXmlNamespaceManager xmlNamespaceManager) {
        return toXml(doc, xmlNamespaceManager, "SoftwareSupplier");
    }

    @Override
    public Element toXml(Document doc, CustomXmlNamespaceManager xmlNamespaceManager, String elementName) {
        // The namespace URI is whatever the manager maps to the "fu" prefix, and the qualified
        // name repeats that same prefix, so the two must stay in step.
        Element element = doc.createElementNS(xmlNamespaceManager.lookupNamespace("fu"), "fu:" + elementName);

        // The two checks are exclusive, and with a null choice neither matches, so the element is
        // returned with no child at all.
        if (choice == SFurs_SoftwareSupplier_Choice.TaxNumber) {
            Element childElement = doc.createElementNS(xmlNamespaceManager.lookupNamespace("fu"), "fu:TaxNumber");
            childElement.setTextContent(item);
            element.appendChild(childElement);
        }
        if (choice == SFurs_SoftwareSupplier_Choice.NameForeign) {
            Element childElement = doc.createElementNS(xmlNamespaceManager.lookupNamespace("fu"), "fu:NameForeign");
            childElement.setTextContent(item);
            element.appendChild(childElement);
        }

        return element;
    }

}

/*
 * Carries an error code and message, read from or written to an fu-namespaced XML element. fromXml
 * fills the fields from a parsed element. toXml writes them back as ErrorCode and ErrorMessage
 * children, which are always present even when empty.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.general;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SFurs_Error implements IFurs_Base
{
    private String error_code;
    private String error_message;

    public SFurs_Error()
    {
        error_code = "";
        error_message = "";
    }

    public SFurs_Error(Element doc_elem, CustomXmlNamespaceManager ns_manager)
    {
        error_code = "";
        error_message = "";
        // The fields are set to empty strings first, so a child missing from the element leaves an
        // empty value rather than null.
        this.fromXml(doc_elem, ns_manager);
    }

    public SFurs_Error(String error_code, String error_message)
    {
        this.error_code = error_code;
        this.error_message = error_message;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    @Override
    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager)
    {
        return toXml(doc, ns_manager, "Error");
    }

    @Override
    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager, String tagName)
    {
        // Creates nodes directly on the doc argument instead of through the manager, so only the
        // fu URI lookup depends on the manager. An unregistered fu prefix still makes
        // createElementNS throw.
        Element element = doc.createElementNS(ns_manager.lookupNamespace("fu"), "fu:" + tagName);

        Element error_code_elem = doc.createElementNS(ns_manager.lookupNamespace("fu"), "fu:ErrorCode");
        error_code_elem.setTextContent(error_code);
        element.appendChild(error_code_elem);

        Element error_message_elem = doc.createElementNS(ns_manager.lookupNamespace("fu"), "fu:ErrorMessage");
        error_message_elem.setTextContent(error_message);
        element.appendChild(error_message_elem);

        return element;
    }

    public boolean fromXml(Element doc_elem, CustomXmlNamespaceManager ns_manager)
    {
        NodeList nodeList;

        // getElementsByTagNameNS searches all descendants in document order, so with nested or
        // repeated ErrorCode elements the first one found wins. When none exists, the current
        // value is kept.
        nodeList = doc_elem.getElementsByTagNameNS(ns_manager.lookupNamespace("fu"), "ErrorCode");
        if (nodeList.getLength() > 0) {
            setError_code(nodeList.item(0).getTextContent());
        }

        nodeList = doc_elem.getElementsByTagNameNS(ns_manager.lookupNamespace("fu"), "ErrorMessage");
        if (nodeList.getLength() > 0) {
            setError_message(nodeList.item(0).getTextContent());
        }

        // Returns true even when neither child was found, so the result does not signal a missing
        // error.
        return true;
    }
}

/*
 * Serialization contract: build this object's element in the given document, under a default or
 * caller-chosen tag name.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.general;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IFurs_Base
{
    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager);
    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager, String tagName);
}

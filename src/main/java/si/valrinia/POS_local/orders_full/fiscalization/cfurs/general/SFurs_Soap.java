/*
 * Wraps one serializable payload in a soapenv Envelope whose Body holds the payload's default
 * element. The soapenv prefix, and any prefix the payload uses, must be registered with the
 * manager passed in.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.general;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SFurs_Soap
{
    private IFurs_Base content;

    public SFurs_Soap()
    {

    }

    public SFurs_Soap(IFurs_Base content)
    {
        this.content = content;
    }

    public IFurs_Base getContent()
    {
        return content;
    }

    public void setContent(IFurs_Base content)
    {
        this.content = content;
    }

    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager)
    {
        return toXml(doc, ns_manager, "Envelope");
    }

    public Element toXml(Document doc, CustomXmlNamespaceManager ns_manager, String tagName)
    {
        Element envelopeElement = doc.createElementNS(ns_manager.lookupNamespace("soapenv"), "soapenv:" + tagName);

        Element bodyElement = doc.createElementNS(ns_manager.lookupNamespace("soapenv"), "soapenv:Body");
        // Content must be set first: the no-argument constructor leaves it null, and toXml then
        // throws NullPointerException here.
        bodyElement.appendChild(content.toXml(doc, ns_manager));

        envelopeElement.appendChild(bodyElement);

        return envelopeElement;
    }
}

/*
 * Maps prefixes to namespace URIs for one DOM document, and creates or searches prefixed elements
 * in that document. Prefixes must be registered with addNamespace before use, and registering a
 * prefix again replaces its URI.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.general;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CustomXmlNamespaceManager
{
    private final Document xmlDocument;
    private final Map<String, String> namespaceMap;

    public CustomXmlNamespaceManager(Document xmlDocument)
    {
        this.xmlDocument = xmlDocument;
        this.namespaceMap = new HashMap<>();
    }

    public void addNamespace(String prefix, String namespace)
    {
        namespaceMap.put(prefix, namespace);
    }

    public String lookupNamespace(String prefix)
    {
        return namespaceMap.get(prefix);
    }

    public Element createElement(String prefix, String localName)
    {
        String namespace = lookupNamespace(prefix);
        // An unregistered prefix gives a null URI, and DOM rejects a prefixed qualified name with
        // a null namespace by throwing a NAMESPACE_ERR DOMException.
        return xmlDocument.createElementNS(namespace, prefix + ":" + localName);
    }

    public NodeList getElementsByTagNameNS(String prefix, String localName)
    {
        String namespace = lookupNamespace(prefix);
        return xmlDocument.getElementsByTagNameNS(namespace, localName);
    }
}

/*
 * Shared XML helpers for the tax office client: a namespace manager for a document with the
 * soapenv and fu prefixes registered, and a serializer that writes a DOM document to a string
 * through an identity transform.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;

public class CFurs_Helper {

    public static CustomXmlNamespaceManager xmlNamespaceManager(Document doc) {
        CustomXmlNamespaceManager ns = new CustomXmlNamespaceManager(doc);
        // Binds soapenv to the SOAP 1.1 envelope namespace and fu to the tax office namespace.
        ns.addNamespace("soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
        ns.addNamespace("fu", "http://www.fu.gov.si/");
        return ns;
    }

    public static String serializeXmlToString(Document doc) throws Exception {
        // A transformer without a stylesheet copies the tree unchanged and adds no indentation by
        // default.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }
}

// Stand-in for FURS, the Slovenian tax authority's fiscal verification service (SOAP 1.1, blagajne.fu.gov.si),
// on 127.0.0.1. The app reaches it through the system property furs.url.
package furs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FursServer {
    static final String FU = "http://www.fu.gov.si/";
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final Set<String> premises = Collections.synchronizedSet(new HashSet<>()); // "taxNumber/premiseId"

    public FursServer() throws IOException {
        // Serves plain HTTP on loopback and asks for no client certificate, whereas FURS is
        // reached over HTTPS and requires the cash register's TLS certificate.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/cash_registers";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        boolean register = action.equals("/invoices/register");
        String wrapper = register ? "BusinessPremiseResponse" : "InvoiceResponse";
        String answer;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element body = child(request.getDocumentElement(), SOAP, "Body");
            if (!action.equals("/invoices") && !register) throw new Refusal("S001", "Neznana akcija " + action);
            Element message = child(body, FU, register ? "BusinessPremiseRequest" : "InvoiceRequest");
            verifySignature(message);
            String messageId = text(child(child(message, FU, "Header"), FU, "MessageID"));
            if (register) {
                Element premise = child(message, FU, "BusinessPremise");
                if (!text(child(premise, FU, "TaxNumber")).matches("[0-9]{8}")) throw new Refusal("S002", "Davčna številka ni pravilna");
                premises.add(text(child(premise, FU, "TaxNumber")) + "/" + text(child(premise, FU, "BusinessPremiseID")));
                answer = response(wrapper, messageId, "");
            } else {
                Element invoice = child(message, FU, "Invoice");
                Element numbering = child(invoice, FU, "InvoiceIdentifier");
                String premise = text(child(invoice, FU, "TaxNumber")) + "/" + text(child(numbering, FU, "BusinessPremiseID"));
                if (!premises.contains(premise)) throw new Refusal("S005", "Poslovni prostor " + premise + " ni registriran");
                if (!text(child(invoice, FU, "ProtectedID")).matches("[0-9a-fA-F]{32}")) throw new Refusal("S006", "ZOI ni pravilen");
                answer = response(wrapper, messageId, "<fu:UniqueInvoiceID>" + UUID.randomUUID() + "</fu:UniqueInvoiceID>");
            }
        } catch (Refusal r) {
            answer = response(wrapper, UUID.randomUUID().toString(), error(r.code, r.getMessage()));
        } catch (Exception e) {
            answer = response(wrapper, UUID.randomUUID().toString(), error("S002", "Napačno sporočilo: " + e));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // the enveloped signature inside the message must verify with the certificate of its KeyInfo and cover the message
    private static void verifySignature(Element message) throws Exception {
        Element signature = (Element) message.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
        if (signature == null) throw new Refusal("S004", "Sporočilo ni podpisano");
        DOMValidateContext context = new DOMValidateContext(new KeyInfoKeySelector(), signature);
        context.setIdAttributeNS(message, null, "Id");
        XMLSignature xmlSignature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
        List<?> references = xmlSignature.getSignedInfo().getReferences();
        if (references.size() != 1 || !("#" + message.getAttribute("Id")).equals(((Reference) references.get(0)).getURI()))
            throw new Refusal("S004", "Podpis ne zajema sporočila");
        if (!xmlSignature.validate(context)) throw new Refusal("S004", "Podpis ni veljaven");
    }

    static class KeyInfoKeySelector extends KeySelector {
        @Override
        public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) throws KeySelectorException {
            // Takes the key from whatever certificate the message carries and never checks who
            // issued it or whether it is still valid, whereas FURS accepts only certificates that
            // it issued itself.
            if (keyInfo != null)
                for (Object content : keyInfo.getContent())
                    if (content instanceof X509Data)
                        for (Object item : ((X509Data) content).getContent())
                            if (item instanceof X509Certificate) {
                                Key key = ((X509Certificate) item).getPublicKey();
                                return () -> key;
                            }
            throw new KeySelectorException("V KeyInfo ni certifikata");
        }
    }

    private static Element child(Element parent, String ns, String name) throws Refusal {
        Element found = parent == null ? null : (Element) parent.getElementsByTagNameNS(ns, name).item(0);
        if (found == null) throw new Refusal("S002", "Manjka element " + name);
        return found;
    }

    private static String text(Element element) {
        return element.getTextContent().trim();
    }

    /**
     * Replies are built as plain strings and carry no signature, unlike the XML replies of FURS,
     * which are signed with its own certificate.
     */
    private static String response(String wrapper, String messageId, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\"><soapenv:Body>"
                + "<fu:" + wrapper + " xmlns:fu=\"" + FU + "\" Id=\"data\">"
                + "<fu:Header><fu:MessageID>" + escape(messageId) + "</fu:MessageID>"
                + "<fu:DateTime>" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "</fu:DateTime></fu:Header>"
                + content + "</fu:" + wrapper + "></soapenv:Body></soapenv:Envelope>";
    }

    private static String error(String code, String message) {
        return "<fu:Error><fu:ErrorCode>" + code + "</fu:ErrorCode><fu:ErrorMessage>" + escape(message) + "</fu:ErrorMessage></fu:Error>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}

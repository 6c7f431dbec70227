/*
 * Sends XML requests to the tax office cash register service and signs data with one PKCS#12
 * certificate. fursExecute posts a document to the test or production endpoint, uses that
 * certificate for TLS client authentication, and parses the reply into a namespace-aware DOM.
 * signXml embeds an enveloped XML signature in a chosen element, and sign derives a short
 * protection code from a raw RSA signature. fursExecute sends the document exactly as given, so
 * any signature must already be added with signXml.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.AndroidStoragePCKS12Certificate;

// FURS client: signs requests with the fiscal certificate and sends them as SOAP 1.1
public class CFurs {
    static final String TEST_URL = "https://blagajne-test.fu.gov.si:9002/v1/cash_registers";
    static final String PRODUCTION_URL = "https://blagajne.fu.gov.si:9003/v1/cash_registers";

    boolean isProduction;
    AndroidStoragePCKS12Certificate certificate;

    public CFurs(boolean isProduction, AndroidStoragePCKS12Certificate certificate) {
        this.isProduction = isProduction;
        this.certificate = certificate;
    }

    public Document fursExecute(String soapAction, Document request) throws Exception {
        // A furs.url system property overrides both endpoints regardless of isProduction.
        String url = System.getProperty("furs.url", isProduction ? PRODUCTION_URL : TEST_URL);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) { // FURS wants the same certificate for the TLS client
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password opens the key store and its private key.
            keyManagers.init(certificate.getKeyStore(), certificate.getPassword());
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null trust managers leave server validation to the platform's default trust store.
            ssl.init(keyManagers.getKeyManagers(), null, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
        }
        // 10 s to connect and 20 s to read; a timeout reaches the caller as an exception.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        // The body is fully written and its stream closed before getInputStream, which completes
        // the request and waits for the reply.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(CFurs_Helper.serializeXmlToString(request).getBytes(StandardCharsets.UTF_8));
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // An HTTP error status makes getInputStream throw, so an error response reaches the caller
        // as an exception rather than a document; the connection is disconnected either way.
        try (InputStream in = connection.getInputStream()) {
            return factory.newDocumentBuilder().parse(in);
        } finally {
            connection.disconnect();
        }
    }

    // enveloped XML-DSig of the element qName, Reference refUri ("#data"), the certificate in KeyInfo
    public void signXml(Context context, Document doc, String qName, String refUri) throws Exception {
        // Initializes the Apache XML Security library before any of its classes are used; later
        // calls return without repeating the setup.
        Init.init();
        // Only the first element with this tag name is signed; if there is none, item(0) returns
        // null and the next line fails.
        Element element = (Element) doc.getElementsByTagName(qName).item(0);
        // Registering Id as an ID attribute lets the fragment reference locate this element by its
        // Id value.
        element.setIdAttributeNS(null, "Id", true);
        XMLSignature signature = new XMLSignature(doc, null, XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256, Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS);
        // The Signature element sits inside the element it signs; the enveloped transform removes
        // it again before digesting.
        element.appendChild(signature.getElement());
        Transforms transforms = new Transforms(doc);
        transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
        signature.addDocument(refUri, transforms, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
        X509Data x509Data = new X509Data(doc);
        // KeyInfo carries the subject name, the issuer and serial number, and the certificate
        // itself.
        x509Data.addSubjectName(certificate.getCertificate());
        x509Data.addIssuerSerial(certificate.getCertificate().getIssuerX500Principal().getName(), certificate.getCertificate().getSerialNumber());
        x509Data.addCertificate(certificate.getCertificate());
        signature.getKeyInfo().add(x509Data);
        signature.sign(certificate.getPrivateKey());
    }

    // ZOI: MD5 (hex) of the SHA256withRSA signature
    public String sign(byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(certificate.getPrivateKey());
        signature.update(data);
        // MD5 gives 16 bytes, which %02x writes as 32 lowercase hex characters.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signature.sign());
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}

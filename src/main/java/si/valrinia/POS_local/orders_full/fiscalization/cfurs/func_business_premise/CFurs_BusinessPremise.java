/*
 * Registers a business premise with the FURS service: it builds the SOAP request XML from a
 * request struct, has the shared CFurs object sign it, posts it to the register path and turns the
 * reply into a response struct. The steps must run in this order, because signing works on the
 * reparsed document and sending works on the signed one. A missing reply element or an error in
 * the reply becomes an Exception. A returned response therefore never carries an error.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs_Helper;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.SFurs_Soap;

public class CFurs_BusinessPremise {
    CFurs furs;
    Context context;

    public CFurs_BusinessPremise(CFurs furs, Context context) {
        this.furs = furs;
        this.context = context;
    }

    /**
     * Throws whatever CFurs throws while signing or sending. It also throws when the reply has no
     * BusinessPremiseResponse element, or when the parsed response holds an error.
     */
    public SFurs_BusinessPremiseResponse FursBusinessPremise(SFurs_BusinessPremiseRequest request) throws Exception {
        // 1. XML of the request, serialized and parsed again so that it carries its namespace declarations
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, the parsed document would not bind prefixes such as fu to
        // their namespaces.
        docFactory.setNamespaceAware(true);
        Document doc = docFactory.newDocumentBuilder().newDocument();
        doc.appendChild(new SFurs_Soap(request).toXml(doc, CFurs_Helper.xmlNamespaceManager(doc)));
        doc = docFactory.newDocumentBuilder().parse(new ByteArrayInputStream(CFurs_Helper.serializeXmlToString(doc).getBytes(StandardCharsets.UTF_8)));

        // 2. sign, send
        furs.signXml(context, doc, "fu:BusinessPremiseRequest", "#" + request.getId());
        // The signed document is posted here. The signing reference above is the request id with a
        // leading #, in the form of an XML fragment reference.
        Document response = furs.fursExecute("/invoices/register", doc);

        // 3. read the answer; a refusal is an error
        Element responseElement = (Element) response.getElementsByTagNameNS("http://www.fu.gov.si/", "BusinessPremiseResponse").item(0);
        // A reply with no BusinessPremiseResponse in the fu.gov.si namespace counts as no answer
        // at all.
        if (responseElement == null) throw new Exception("FURS ni vrnil odgovora na registracijo poslovnega prostora.");
        SFurs_BusinessPremiseResponse output = new SFurs_BusinessPremiseResponse(responseElement, CFurs_Helper.xmlNamespaceManager(response));
        // The error's code and message make up the exception text, so callers never see a response
        // that carries an error.
        if (output.getError() != null)
            throw new Exception("FURS: " + output.getError().getError_code() + " " + output.getError().getError_message());
        return output;
    }
}

/*
 * Carries what one invoice submission produced: the signed request and the reply as serialized
 * XML, plus the parsed response. CFurs_Invoice.fursInvoice fills it with empty strings and a
 * default response object when the server returned nothing. InvoiceFoReal copies the two strings
 * onto the order.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceResponse;

public class SFurs_Invoice_Context {

    private String originalXmlRequest;
    private String originalXmlResponse;
    private SFurs_InvoiceResponse response;

    public SFurs_Invoice_Context(String originalXmlRequest, String originalXmlResponse, SFurs_InvoiceResponse response) {
        this.originalXmlRequest = originalXmlRequest;
        this.originalXmlResponse = originalXmlResponse;
        this.response = response;
    }

    public String getOriginalXmlRequest() {
        return originalXmlRequest;
    }

    public void setOriginalXmlRequest(String originalXmlRequest) {
        this.originalXmlRequest = originalXmlRequest;
    }

    public String getOriginalXmlResponse() {
        return originalXmlResponse;
    }

    public void setOriginalXmlResponse(String originalXmlResponse) {
        this.originalXmlResponse = originalXmlResponse;
    }

    public SFurs_InvoiceResponse getResponse() {
        return response;
    }

    public void setResponse(SFurs_InvoiceResponse response) {
        this.response = response;
    }
}

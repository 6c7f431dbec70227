/*
 * Turns an invoice request into signed SOAP XML, posts it and parses the reply, and also computes
 * the signed ZOI value and renders QR bitmaps. fursInvoice builds a DOM through SFurs_Soap,
 * serializes it and re-parses it, then signs the fu:InvoiceRequest element referenced by the
 * request id. It sends the signed document through CFurs to "/invoices" and returns both XML texts
 * together with the parsed response. calculateZOI signs the ASCII form of the ZOI data through the
 * same CFurs and records any failure text in lastError before rethrowing.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs_Helper;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_ZOI;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.CustomXmlNamespaceManager;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.general.SFurs_Soap;

public class CFurs_Invoice {

    /**
     * Built as premise-device-number, so "TRG1", "BLAGAJNA1" and "100" give "TRG1-BLAGAJNA1-100".
     * It is set to "error" if any getter in the chain throws.
     */
    String _log_mark = "";
    /**
     * Cleared at the start of each calculateZOI call and set to the exception text when that call
     * fails.
     */
    String lastError;
    CFurs furs;
    Context context;

    public CFurs_Invoice(CFurs furs, Context context) {
        this.lastError = "";
        this.furs = furs;
        this.context = context;
    }

    /**
     * May yield null, which fursInvoice turns into an empty result rather than an exception.
     */
    private Document fursInvoiceExecute(Document xmlToSend) throws Exception {
        return furs.fursExecute("/invoices", xmlToSend);
    }

    public SFurs_Invoice_Context fursInvoice(SFurs_InvoiceRequest invoice) throws Exception {

        try{
            if(invoice.getInvoice() != null){
                _log_mark =
                        invoice.getInvoice().getInvoice_identifier().getBusiness_premise_id() + "-" +
                        invoice.getInvoice().getInvoice_identifier().getElectronic_device_id() + "-" +
                        invoice.getInvoice().getInvoice_identifier().getInvoice_number() ;
            }
        } catch (Exception ex){
            _log_mark = "error";
        }

        // 0. Podpisano zaglavje
        SFurs_Soap soap = new SFurs_Soap(invoice);

        // 1. Dobimo osnovni XML
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the createElementNS calls that build the body and for
        // getElementsByTagNameNS on the reply.
        docFactory.setNamespaceAware(true);
        DocumentBuilder builder = docFactory.newDocumentBuilder();
        Document doc = builder.newDocument();
        CustomXmlNamespaceManager xmlNamespaceManager = CFurs_Helper.xmlNamespaceManager(doc);
        Element rootElement = soap.toXml(doc, xmlNamespaceManager);
        doc.appendChild(rootElement);

        //3. Replace with dummy ns
        String xmlAsString = CFurs_Helper.serializeXmlToString(doc);

        // 4. Compile xml from dummy ns
        docFactory = DocumentBuilderFactory.newInstance();
        docFactory.setNamespaceAware(true);
        builder = docFactory.newDocumentBuilder();
        // The signature is computed over this re-parsed document, which is built only from the
        // serialized text and not from the original DOM.
        doc = builder.parse( new ByteArrayInputStream(xmlAsString.getBytes()));

        // 5. podpiseje. Naceloma unsignedXML = dummyXml
        furs.signXml(context, doc, "fu:InvoiceRequest", "#" + invoice.getId());


        // 6. Posljemo na streznik
        Document response = fursInvoiceExecute(doc);

        // Even with no reply, callers get a non-null context and response object, with empty
        // strings in place of both XML texts.
        if(response == null){
            return new SFurs_Invoice_Context("", "", new SFurs_InvoiceResponse());
        }

        // Serialized after signing, so the stored request text includes the signature.
        String requestString = CFurs_Helper.serializeXmlToString(doc);
        String responseString = CFurs_Helper.serializeXmlToString(response);

         // 7. Preberemo xml v objekt
        Element responseElement = (Element) response.getElementsByTagNameNS("http://www.fu.gov.si/", "InvoiceResponse").item(0);
        SFurs_InvoiceResponse output = new SFurs_InvoiceResponse(responseElement, CFurs_Helper.xmlNamespaceManager(response));

        return new SFurs_Invoice_Context(
                requestString,
                responseString,
                output
        );

    }


    // Returns sifrirndi ZOI
    public String calculateZOI(SFurs_ZOI data) throws Exception {
        lastError = "";
        try {

            // 1. Concat data
            String text = data.toString();

            // 2. Sign
            byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
            return furs.sign(bytes);
        } catch (Exception ex){
            System.out.println(ex.toString());
            lastError = ex.toString();
            // Rethrown after recording, so the caller still sees the failure while lastError keeps
            // its text.
            throw ex;
        }
    }


    // Považi in omeji velikosti na 256x256px
    public Bitmap generateQR(String input){

        QRCodeWriter qrcodeWriter = new QRCodeWriter();
        try {

            // 1. A map to convey the desired encoding character set and error correction:
            Map<EncodeHintType, Object> encodeHints = new EnumMap<>(EncodeHintType.class);
            encodeHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // UTF-8 lets non-ASCII input be encoded, and level M sets how much error correction
            // the code carries.
            encodeHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M  );

            // 2. Generate the matrix.
            BitMatrix matrix = qrcodeWriter.encode(input, BarcodeFormat.QR_CODE, 256, 256, encodeHints);

            // 3. Place the matrix in a Bitmap.
            Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);

            for (int x = 0; x < 256; ++x) {
                for (int y = 0; y < 256; ++y) {
                    // Each set matrix cell becomes a black pixel and each clear one a white pixel,
                    // across all 256x256 positions.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException, so callers must be ready for a null bitmap.
        return null;
    }
}

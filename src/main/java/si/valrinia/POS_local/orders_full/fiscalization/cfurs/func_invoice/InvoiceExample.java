/*
 * Runs one test fiscalization with fixed sample data. It signs a ZOI, builds an invoice with one
 * VAT group and sends it through CFurs_Invoice. When a response object comes back, it builds a QR
 * text and bitmap from the ZOI, a fixed tax number and the invoice date, and leaves them in the
 * qrcode and bmp fields for the caller. A text summary of the reply is assembled, but it is shown
 * in a Toast only on the no-response branch.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_Invoice;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_QRCode;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_VAT;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_ZOI;

public class InvoiceExample {

    /**
     * Filled only on the branch where a response exists.
     */
    String qrcode;
    /**
     * Stays null if QR encoding fails.
     */
    Bitmap bmp;

    /**
     * Signing and sending run synchronously inside this call, and exceptions from them propagate
     * out; InvoiceExampleActivity calls it from a worker thread.
     */
    public void doIt( Context context ) throws Exception {

        // 1. Init Furs with certificate
        CFurs furs = new CFurs(
                false,
                PersistedFiscallizationCertificate.getInstance());
        // The same CFurs instance serves both the ZOI signing and the send.
        CFurs_Invoice furs_invoice = new CFurs_Invoice(furs, context);

        // 2, Prepare data
        double total = 62.42;
        // The invoice built below reuses this ZOI's date, premise id, device id, number and
        // amount, so the signed ZOI and the request describe the same invoice.
        SFurs_ZOI zoi = new SFurs_ZOI(
                "10497749", // ddv identifier | null
                new Date(),
                "100", // invoice number
                "TRG1", // business premise, poslovaln enota
                "BLAGAJNA1", // naprava
                total // vkljucno z 22%
        );

        // 2.1, Calculate ZOI
        String zoiEncoded = furs_invoice.calculateZOI(zoi);

        // A fresh header is built for each request.
        SFurs_Header header = new SFurs_Header(); // generate new one

        // 2.2, prepare model
        SFurs_Invoice invoice = new SFurs_Invoice(
                "10497749", // ddv identifier | null
                zoi.getInvoice_date(), // invoice date
                "B",
                new SFurs_InvoiceIdentifier(
                        zoi.getBusiness_premise_id(),
                        zoi.getElectronic_device_id(),
                        zoi.getInvoice_number()
                ),
                "", // davcna stevilka kupca
                zoi.getInvoice_amount(), //  znesek 22%
                0.0, // davka zneska 9,5% f
                zoi.getInvoice_amount(),
                new ArrayList(Collections.singletonList(new SFurs_TaxesPerSeller(
                        new ArrayList(Collections.singletonList(new SFurs_VAT(
                                22.0, //dv razvrstitev???
                                34.77, // osnova za DDV
                                7.65 // DDV 22%
                        )))
                ))),
                "10497749", // ddv number // MORA BITI ISTA KOT GORE
                false,
                zoiEncoded,
                false,
                null,
                null,
                ""
        );

        // 2.3, create
        SFurs_InvoiceRequest request = new SFurs_InvoiceRequest(header, invoice);

        // 3. Use it
        SFurs_InvoiceResponse result = furs_invoice.fursInvoice(request).getResponse();

        // 4. QR
        StringBuilder sb = new StringBuilder();
        // The summary and the QR work both depend on a response object being present.
        if(result != null){
            sb.append("ID: ");
            sb.append(result.getHeader().getMessageId());
            sb.append("\n");
            sb.append("DATE: ");
            // The pattern renders the header time as year-month-day, a literal T, then hours,
            // minutes and seconds, with no time zone.
            sb.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(result.getHeader().getDateTime()));
            sb.append("\n");
            sb.append("UNIQUEINVOICEID (ROI): ");
            sb.append(result.getUniqueInvoiceId());
            sb.append("\n");

            // A present error object switches the summary from "NONE" to the error code and
            // message.
            if(result.getError() != null){
                sb.append("ERROR CODE: ");
                sb.append(result.getError().getError_code());
                sb.append("\n");
                sb.append("ERROR MESSAGE: ");
                sb.append(result.getError().getError_message());
            }
            else{
                sb.append("ERROR: ");
                sb.append("NONE");
            }


            // The QR text depends only on the ZOI, the fixed tax number and the invoice date, not
            // on anything in the server reply.
            String QRCode = new SFurs_QRCode(
                    zoiEncoded, // zoi
                    "10051244", // FURS tax number
                    zoi.getInvoice_date()
            ).getQRCodeText();
            // generateQR returns null on an encoding failure, which leaves bmp null.
            bmp = furs_invoice.generateQR(QRCode);
            qrcode = QRCode;
        }else{
            sb.append("INVOICE: ");
            sb.append("NO RESPONSE");
            // Only this branch shows the summary.
            Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
        }

    }
}

/*
 * Calls the FURS client classes directly against a local FursServer, without any screen. setUp
 * points furs.url at the server and copies the test certificate into the app's private files. It
 * then builds one CFurs client on that certificate for the test to use, and tearDown stops the
 * server and clears the property. sendInvoice builds a protected id from the ZOI data and sends an
 * invoice that carries it. With it the tests register a premise and send an invoice on it, send
 * one on an unregistered premise, and try a registration the server refuses. A last test checks
 * the QR text built from fixed values.
 */
package si.valrinia.POS_local.orders_full.fiscalization.cfurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import furs.FursServer;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.AndroidStoragePCKS12Certificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.BusinessPremiseRequestAdapter;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.CFurs_BusinessPremise;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_Header;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.CFurs_Invoice;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_Invoice;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceIdentifier;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceRequest;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_InvoiceResponse;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_QRCode;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_TaxesPerSeller;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_invoice.structs.SFurs_ZOI;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CFursTest {
    FursServer server;
    CFurs furs;
    Context context;

    @Before
    public void setUp() throws Exception {
        server = new FursServer();
        System.setProperty("furs.url", server.url());
        context = RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE. The file name is the one AndroidStoragePCKS12Certificate
        // is given next.
        try (InputStream in = getClass().getResourceAsStream("/furs/test_geslo123.p12"); OutputStream out = context.openFileOutput("cert.p12", 0)) {
            in.transferTo(out);
        }
        furs = new CFurs(false, new AndroidStoragePCKS12Certificate(false, context, "cert.p12", "geslo123"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("furs.url");
    }

    SFurs_InvoiceResponse sendInvoice(String premise) throws Exception {
        CFurs_Invoice service = new CFurs_Invoice(furs, context);
        // Tax number, date, invoice number 7, premise, device BLAG1 and amount 12.20 feed the
        // protected id. The invoice below reuses zoi's date and repeats the other values.
        SFurs_ZOI zoi = new SFurs_ZOI("12345678", new Date(), "7", premise, "BLAG1", 12.20);
        String protectedId = service.calculateZOI(zoi);
        SFurs_Invoice invoice = new SFurs_Invoice("12345678", zoi.getInvoice_date(), "B",
                new SFurs_InvoiceIdentifier(premise, "BLAG1", "7"), "", 12.20, 0.0, 12.20,
                new ArrayList<>(Collections.singletonList(new SFurs_TaxesPerSeller())), "12345678", false, protectedId, false, null, null, "");
        // Returns only the response part, which the tests read for either an error or the unique
        // invoice id.
        return service.fursInvoice(new SFurs_InvoiceRequest(new SFurs_Header(), invoice)).getResponse();
    }

    @Test
    public void registersPremiseThenVerifiesSignedInvoice() throws Exception {
        Calendar validity = Calendar.getInstance();
        SFurs_BusinessPremiseRequest request = new BusinessPremiseRequestAdapter("")
                .build("12345678", "PP1", "1234", "56", "7", "Trg", "3", "Ljubljana", "Ljubljana", "1000", validity.getTimeInMillis());
        SFurs_BusinessPremiseResponse registered = new CFurs_BusinessPremise(furs, context).FursBusinessPremise(request);
        // The response echoes the request's message id, tying the answer to this registration.
        assertEquals(request.getHeader().getMessageId(), registered.getHeader().getMessageId());

        SFurs_InvoiceResponse response = sendInvoice("PP1");
        assertNull(response.getError());
        // 36 characters of hex digits and dashes, the layout of a UUID.
        assertTrue(response.getUniqueInvoiceId().matches("[0-9a-f-]{36}"));
    }

    @Test
    public void refusalIsReadFromTheResponse() throws Exception {
        SFurs_InvoiceResponse response = sendInvoice("NEZNAN"); // premise never registered
        assertNotNull(response.getError());
        assertEquals("S005", response.getError().getError_code());
        // On a refusal the id is an empty string rather than null.
        assertEquals("", response.getUniqueInvoiceId());

        try { // a refused registration is an error, not a registered premise
            // Tax number 1234 and blank address fields make the server refuse. The client turns
            // that refusal into an exception whose message starts with the code.
            new CFurs_BusinessPremise(furs, context).FursBusinessPremise(new BusinessPremiseRequestAdapter("C").build("1234", "PP2", "", "", "", "", "", "", "", "", 0));
            fail();
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("FURS: S002"));
        }
    }

    @Test
    public void qrCodeIsZoiInDecimalTaxNumberShortDateAndCheckDigit() {
        Calendar issued = Calendar.getInstance();
        issued.set(2015, Calendar.AUGUST, 15, 10, 13, 32);
        // A fixed ZOI, tax number and issue time give exactly one expected text, compared whole.
        assertEquals("223175087923687075112234402528973166755123456781508151013321",
                new SFurs_QRCode("a7e5f55e1dbb48b799268e1a6d8618a3", "12345678", issued.getTime()).getQRCodeText());
    }
}

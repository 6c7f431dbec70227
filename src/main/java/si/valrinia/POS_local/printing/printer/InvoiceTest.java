/*
 * Builds an invoice for a printer character-set test. It holds a title line, one line with no
 * charset, and one line per named charset, each showing the same sample letters after a label
 * padded to a common column. Lines whose charset getGetCharsetCommand lists get that table's
 * select command. The IBM863, title and default lines get the zero-filled default instead.
 */
package si.valrinia.POS_local.printing.printer;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class InvoiceTest {
    DllPOSInvoiceResponse.DllInvoice printInvoiceTest()
    {
        DllPOSInvoiceResponse.DllInvoice invoice = new DllPOSInvoiceResponse.DllInvoice();
        ArrayList<DllPOSInvoiceResponse.DllInvoice.InvoiceLine> invoiceLines = new ArrayList<>();
        // Sample letters outside plain ASCII, printed under every code table so their output can
        // be compared.
        String test1 = "šđčćž";
        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("              TEST              ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL));

        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("Default:      " + test1+ "             ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL));

        // Charset.forName throws UnsupportedCharsetException when the platform lacks a named
        // charset, so every name used here must exist on the device.
        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("IBM437:       " + test1+ "             ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL, Charset.forName("IBM437")));
        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("IBM850:       " + test1+ "             ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL, Charset.forName("IBM850")));
        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("IBM860:       " + test1+ "             ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL, Charset.forName("IBM860")));
        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("IBM863:       " + test1+ "             ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL, Charset.forName("IBM863")));

        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("windows-1252: " + test1+ "             ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL, Charset.forName("windows-1252")));
        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("windows-1253: " + test1+ "             ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL, Charset.forName("windows-1253")));

        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("IBM852:       " + test1+ "             ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL, Charset.forName("IBM852")));
        invoiceLines.add(new DllPOSInvoiceResponse.DllInvoice.InvoiceLine("IBM00858:     " + test1+ "             ", DllPOSInvoiceResponse.DllInvoice.InvoiceLine.InvoiceLineFont.NORMAL, Charset.forName("IBM00858")));

        invoice.setInvoiceLines(invoiceLines);

        // Fixed QR value; the invoice number is never set here, so getInvoiceNumber returns null.
        invoice.setQrCode("319250611969715048178968355446236339895104977491808291705126");

        return invoice;
    }
}

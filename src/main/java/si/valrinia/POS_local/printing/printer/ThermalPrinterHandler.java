/*
 * Prints an invoice on a Bluetooth thermal printer in two passes. First the text lines go over the
 * raw stream of BluetoothConnectionManager through InvoiceTextPrinter, then the QR code goes
 * through QRCodePrinter. The text connection is closed before the QR driver connects, and
 * testPrinter runs the same path on a sample invoice.
 */
package si.valrinia.POS_local.printing.printer;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import si.valrinia.POS_local.BaseApp;

public class ThermalPrinterHandler {
    final static String TAG = "my_BLUETOOTH";

    //Bluetooth
    BluetoothConnectionManager bluetoothMng;
    InvoiceTextPrinter invoiceTextPrinter;
    QRCodePrinter qrCodePrinter;
    private Activity activity;


    public ThermalPrinterHandler(Activity activity) {
        this.activity = activity;
    }

    public static void printInvoiceWithRetry(DllPOSInvoiceResponse.DllInvoice invoice, ThermalPrinterHandler thermalPrinterHandler, Activity activity) throws Exception {

        if (BaseApp.IS_SUNMI) {
        }
    }


    private void printInvoice(DllPOSInvoiceResponse.DllInvoice invoice) throws IOException {

        Log.d(TAG, "START PRINT INVOICE METHOD");
        // Reconnects only when there is no socket, the socket is not connected or it has no output
        // stream.
        if (bluetoothMng.socket == null || !bluetoothMng.socket.isConnected() || bluetoothMng.outputStream == null) {
            bluetoothMng.connectToPrinterForPrintingText();
        }
        Log.d(TAG, "CONNECT TO PRINTER FOR PRINTING TEXT");
        invoiceTextPrinter.printInvoiceText(invoice.getInvoiceLines());
        Log.d(TAG, "PRINT INVOICE TEXT FINISH");
        bluetoothMng.disconnectFromPrinterForPrintingText();

        // A null QR code makes this throw after the text has already printed; an empty one
        // connects, skips printing and disconnects.
        qrCodePrinter.connectToPrinterForPrintingQrCode(invoice.getQrCode());
        if (invoice.getQrCode() != null && !invoice.getQrCode().equals("")) {
            qrCodePrinter.printInvoiceQrCode(invoice.getQrCode());
        }
        Log.d(TAG, "PRINT INVOICE QR CODE");
        qrCodePrinter.disconnectFromPrinterForPrintingQrCode();
    }

    private void testPrinter() throws IOException {

        InvoiceTest test = new InvoiceTest();
        printInvoice(test.printInvoiceTest());
    }
}

/*
 * Prints a QR code with the HsBluetoothPrintDriver singleton on the Bluetooth device held by
 * BluetoothConnectionManager. Calls must come in order: connectToPrinterForPrintingQrCode sets the
 * driver field, printInvoiceQrCode prints and stops it, and disconnectFromPrinterForPrintingQrCode
 * stops it again. The last two throw NullPointerException if connect never ran.
 */
package si.valrinia.POS_local.printing.printer;

import android.os.SystemClock;

import com.mocoo.hang.rtprinter.driver.BarcodeType;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.io.IOException;

public class QRCodePrinter {

    BluetoothConnectionManager bluetoothMng;
    private HsBluetoothPrintDriver hsBluetoothPrintDriver;

    public QRCodePrinter(BluetoothConnectionManager bluetoothMng) {
        this.bluetoothMng = bluetoothMng;
    }

    /**
     * A null code throws before the driver is touched; otherwise the one-second pauses block the
     * calling thread for about three seconds.
     */
    void connectToPrinterForPrintingQrCode(String qrCode) throws IOException {
        if (qrCode != null) {
            hsBluetoothPrintDriver = HsBluetoothPrintDriver.getInstance();
            SystemClock.sleep(1000);
            hsBluetoothPrintDriver.start();
            SystemClock.sleep(1000);
            hsBluetoothPrintDriver.connect(bluetoothMng.printer);
            SystemClock.sleep(1000);
        } else {
            throw new IOException("Empty QR code.");
        }
    }

    void printInvoiceQrCode(String qrCode) {
        hsBluetoothPrintDriver.AddCodePrint(BarcodeType.QR_CODE, qrCode);

        // Four CR/LF pairs advance the paper after the code.
        hsBluetoothPrintDriver.CR();
        hsBluetoothPrintDriver.LF();
        hsBluetoothPrintDriver.CR();
        hsBluetoothPrintDriver.LF();
        hsBluetoothPrintDriver.CR();
        hsBluetoothPrintDriver.LF();
        hsBluetoothPrintDriver.CR();
        hsBluetoothPrintDriver.LF();
        hsBluetoothPrintDriver.stop();
    }

    void disconnectFromPrinterForPrintingQrCode() {
        hsBluetoothPrintDriver.stop();
    }
}

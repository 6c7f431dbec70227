/*
 * Opens and closes a serial Bluetooth link to a bonded printer and keeps the socket and output
 * stream in package fields. outputStream can be used only after connectToPrinterForPrintingText
 * returns normally. disconnectFromPrinterForPrintingText closes the socket and nulls both fields,
 * and connecting calls it on failure.
 */
package si.valrinia.POS_local.printing.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnectionManager {

    BluetoothDevice printer;
    BluetoothSocket socket;
    OutputStream outputStream;

    // the printer chosen in the app among the bonded devices (else the first), over the serial port profile
    @SuppressLint("MissingPermission")
    void connectToPrinterForPrintingText() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Fails early with an IOException when there is no adapter or no bonded device, so the
        // fallback to the first bonded device below always finds one.
        if (adapter == null || adapter.getBondedDevices().isEmpty())
            throw new IOException("Ni povezanega bluetooth printerja!");
        printer = BluetoothHandler.chosenPrinter(adapter.getBondedDevices());
        if (printer == null)    // the chosen printer is not bonded
            printer = adapter.getBondedDevices().iterator().next();
        socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        try {
            socket.connect();
        } catch (IOException e) {
            // A failed connect closes and clears the socket before the exception is rethrown, so
            // no unconnected socket stays in the field.
            disconnectFromPrinterForPrintingText();
            throw e;
        }
        outputStream = socket.getOutputStream();
    }

    void disconnectFromPrinterForPrintingText() throws IOException {
        if (socket != null)
            socket.close();
        // Reached only if close did not throw. From here outputStream stays null until the next
        // successful connect.
        socket = null;
        outputStream = null;
    }
}

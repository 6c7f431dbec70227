// Stand-in for the RT printer Bluetooth driver (com.mocoo.hang.rtprinter.driver, a vendor jar in no registry):
// writes ESC/POS to an RFCOMM socket of the printer.
package com.mocoo.hang.rtprinter.driver;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HsBluetoothPrintDriver {
    private static final HsBluetoothPrintDriver instance = new HsBluetoothPrintDriver();
    private BluetoothSocket socket;
    private OutputStream out;

    public static HsBluetoothPrintDriver getInstance() {
        return instance;
    }

    public void start() {
        stop();
    }

    @SuppressLint("MissingPermission")
    public void connect(BluetoothDevice device) {
        try {
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
            socket.connect();
            out = socket.getOutputStream();
        } catch (IOException e) {
            Log.e("HsBluetoothPrintDriver", "connect failed", e);
            stop();
        }
    }

    public void AddCodePrint(BarcodeType type, String data) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        write(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 6});
        write(new byte[]{0x1D, 0x28, 0x6B, (byte) ((bytes.length + 3) % 256), (byte) ((bytes.length + 3) / 256), 0x31, 0x50, 0x30});
        write(bytes);
        write(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30});
    }

    public void CR() {
        write(new byte[]{0x0D});
    }

    public void LF() {
        write(new byte[]{0x0A});
    }

    public void stop() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            Log.e("HsBluetoothPrintDriver", "close failed", e);
        }
        socket = null;
        out = null;
    }

    private void write(byte[] bytes) {
        try {
            if (out != null)
                out.write(bytes);
        } catch (IOException e) {
            Log.e("HsBluetoothPrintDriver", "write failed", e);
        }
    }
}

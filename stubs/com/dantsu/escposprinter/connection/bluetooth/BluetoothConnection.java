// Stand-in for DantSu's ESCPOS-ThermalPrinter-Android (com.dantsu.escposprinter, served by JitPack only):
// an RFCOMM (serial port profile) connection to a Bluetooth printer.
package com.dantsu.escposprinter.connection.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Here write sends and flushes at once, unlike the library's connection, which buffers data until
 * send() is called.
 */
public class BluetoothConnection {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private BluetoothSocket socket;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    @SuppressLint("MissingPermission")
    public BluetoothConnection connect() throws IOException {
        if (socket != null && socket.isConnected())
            return this;
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
        return this;
    }

    public void write(byte[] bytes) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(bytes);
        out.flush();
    }
}

// Stand-in for DantSu's ESCPOS-ThermalPrinter-Android (com.dantsu.escposprinter, served by JitPack only):
// the connection to the first bonded Bluetooth device that accepts one.
package com.dantsu.escposprinter.connection.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.io.IOException;

public class BluetoothPrintersConnections {

    @SuppressLint("MissingPermission")
    public static BluetoothConnection selectFirstPaired() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBondedDevices() == null)
            return null;
        // Any bonded device is tried here; the library tries printer-class devices only.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            try {
                return new BluetoothConnection(device).connect();
            } catch (IOException e) {
                Log.w("EscPos", "No connection to " + device.getAddress(), e);
            }
        }
        return null;
    }
}

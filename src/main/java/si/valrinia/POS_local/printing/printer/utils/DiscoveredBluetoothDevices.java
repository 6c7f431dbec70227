package si.valrinia.POS_local.printing.printer.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

// The names of the found devices, as the list of an ArrayAdapter; the devices themselves beside them.
public class DiscoveredBluetoothDevices extends ArrayList<String> {

    /**
     * Index-aligned with the name list, so adapter position i maps to getDevice(i).
     */
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();

    public DiscoveredBluetoothDevices(Context context) {
    }

    @SuppressLint("MissingPermission")
    public void addDevice(BluetoothDevice device) {
        // A device found again is listed once, by BluetoothDevice.equals.
        if (devices.contains(device))
            return;
        devices.add(device);
        add(device.getName() + "\n" + device.getAddress());
    }

    public BluetoothDevice getDevice(int position) {
        return devices.get(position);
    }

    public void removeAllDevices() {
        devices.clear();
        clear();
    }
}

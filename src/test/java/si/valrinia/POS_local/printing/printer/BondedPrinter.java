package si.valrinia.POS_local.printing.printer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

/** A Bluetooth printer bonded with the device, as a user pairs one; what is sent to its socket is kept. */
public class BondedPrinter {
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public BondedPrinter() throws Exception {
        // Opening the printer connection needs BLUETOOTH_CONNECT granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Both writes are overridden to copy into received. An unconnected PipedOutputStream would
        // otherwise throw on write.
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override public void write(int b) { received.write(b); }
            @Override public void write(byte[] b, int off, int len) { received.write(b, off, len); }
        });
        newRun();
    }

    /** The app keeps its printer connection for its whole run; each test is a new run. */
    public static void newRun() throws Exception {
        // Clearing the static instance makes the next print open a new connection to this printer
        // instead of reusing one from an earlier test.
        Field instance = ThermalPrinter2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public String text() {
        // windows-1252 maps each received byte to one char.
        return new String(received.toByteArray(), Charset.forName("windows-1252"));
    }
}

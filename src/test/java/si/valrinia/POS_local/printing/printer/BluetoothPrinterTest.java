package si.valrinia.POS_local.printing.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.printing.printer.DllPOSInvoiceResponse.DllInvoice.InvoiceLine;
import si.valrinia.POS_local.printing.printer.utils.PrinterCommands;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterTest {

    /** Notes the bonded device that the app opens its RFCOMM socket to. */
    @Implements(BluetoothDevice.class)
    public static class RfcommTarget extends ShadowBluetoothDevice {
        static String address;
        @RealObject BluetoothDevice device;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            address = device.getAddress();
            return super.createRfcommSocketToServiceRecord(uuid);
        }
    }

    @Test
    @Config(shadows = RfcommTarget.class)
    public void connectsToTheChosenPrinterAmongBondedHeadphones() throws Throwable {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice headphones = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(headphones, adapter.getRemoteDevice("00:11:22:33:44:55"))));
        GPersistentString.Set("printer", "00:11:22:33:44:55");

        BluetoothHandler.getSocketToDevice(adapter);
        assertEquals("00:11:22:33:44:55", RfcommTarget.address);
    }

    @Test
    public void asksForTheScanPermissionBeforeItScans() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);

        new BluetoothHandler(activity).promptUserToChooseOtherDevice();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void aCancelledPermissionRequestCountsAsDenied() {
        List<String> denied = new ArrayList<>();
        SequentialPermissionRequester requester = new SequentialPermissionRequester(Robolectric.setupActivity(Activity.class),
                Arrays.asList(Manifest.permission.BLUETOOTH_SCAN), 2, new SequentialPermissionRequester.SequentialPermissionResultListener() {
            public void onAllPermissionsGranted() { }
            public void onPermissionDenied(String permission) { denied.add(permission); }
            public void onPermissionDeniedPermanently(String permission) { denied.add("permanently " + permission); }
        });
        requester.requestPermissionsSequentially();

        requester.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_SCAN), denied);
    }

    @Test
    public void aLineAfterARightAlignedOrCenteredOnePrintsLeftAligned() throws Exception {
        BluetoothConnectionManager connection = new BluetoothConnectionManager();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        connection.outputStream = sent;
        new InvoiceTextPrinter(connection).printInvoiceText(new ArrayList<>(Arrays.asList(
                new InvoiceLine("{C{C{Kavarna Lipa}C}C}", InvoiceLine.InvoiceLineFont.NORMAL),
                new InvoiceLine("Mleko", InvoiceLine.InvoiceLineFont.NORMAL),
                new InvoiceLine("   2,44", InvoiceLine.InvoiceLineFont.NORMAL),
                new InvoiceLine("Hvala", InvoiceLine.InvoiceLineFont.NORMAL))));

        String text = new String(sent.toByteArray(), StandardCharsets.ISO_8859_1);
        String left = new String(PrinterCommands.ESC_ALIGN_LEFT, StandardCharsets.ISO_8859_1);
        for (String line : new String[]{"Mleko", "Hvala"}) {
            String before = text.substring(0, text.indexOf(line));
            assertTrue(line, before.lastIndexOf(left) > Math.max(before.lastIndexOf("\u001ba\u0001"), before.lastIndexOf("\u001ba\u0002")));
        }
    }
}

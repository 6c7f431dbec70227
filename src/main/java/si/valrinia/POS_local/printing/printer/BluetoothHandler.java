/*
 * Finds, pairs with and connects to Bluetooth receipt printers. promptUserToChooseOtherDevice
 * starts discovery once Bluetooth is on and permissions are granted. The handle methods take
 * broadcast intents: found devices go into the list shown in a selection dialog, and a device
 * picked there is bonded and given its PIN on the pairing request. When a bond completes, the
 * device address is stored under the key printer and a printer-ready broadcast is sent.
 * getSocketToDevice later uses that stored address to open a connected RFCOMM socket, while
 * discovery and bonding each run under a timer posted on a Handler.
 */
package si.valrinia.POS_local.printing.printer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.printing.printer.utils.DiscoveredBluetoothDevices;
import si.valrinia.POS_local.printing.printer.utils.ProgressView;

public class BluetoothHandler
{
    private static final String TAG = "my_BLUETOOTH";

    /**
     * Permissions checked and requested together; areBluetoothDiscoveryPermissionsGranted treats
     * the two Bluetooth ones as granted below Android 12.
     */
    private static final String[] bluetoothPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
    };

    /**
     * Request code sent with the permission request, so the permission result can be matched to
     * it.
     */
    public static final int MY_PERMISSIONS_REQUEST_FOR_BLUETOOTH_DISCOVERY = 1;

    /**
     * Discovery runs at most 24 000 ms before the timeout runnable stops it.
     */
    private static final long MAX_TIME_FOR_BLUETOOTH_DISCOVERY_SECONDS_MILLI = 24 * 1000;
    /**
     * After 10 000 ms, a bond that is still pending or absent reopens the printer dialog.
     */
    private final long MAX_TIME_FOR_BONDING_SECONDS_MILLI = 10 * 1000;

    /**
     * Used both as a Context and cast to Activity, so it must be an Activity for permission
     * requests, dialogs and enabling Bluetooth.
     */
    private Context context;

    /**
     * Found supported printers; printerListAdapter wraps this same list, so every change must be
     * followed by notifyDataSetChanged.
     */
    private DiscoveredBluetoothDevices discoveredBluetoothDevices;
    private ArrayAdapter printerListAdapter;

    private AlertDialog dialogDiscoverPrinters;

    private Handler deviceDiscoveryTimeoutTimerHandler;
    private Handler deviceBondingTimeoutTimerHandler;

    /**
     * Progress view inside the current dialog; null until the first dialog is built.
     */
    private ProgressView progressDialog;

    /**
     * Device of the latest bond attempt; the pairing-request handler uses it instead of the device
     * carried by the intent, and the bond-result handler stores its address.
     */
    private BluetoothDevice lastPairAttemptDevice;

    /**
     * Shared by all instances; fetched lazily on the first discovery start and reused by
     * stopBluetoothDiscovery.
     */
    private static BluetoothAdapter bluetoothAdapter;

    /**
     * Exact device names accepted during discovery; any other name is logged and skipped.
     */
    private ArrayList<String> supportedDevices;

    public BluetoothHandler(Context context)
    {
        this.context = context;
        discoveredBluetoothDevices = new DiscoveredBluetoothDevices(context);
        printerListAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, discoveredBluetoothDevices);
        supportedDevices = new ArrayList<>();
        supportedDevices.add("RPP02N");
        supportedDevices.add("DPP-350");
    }

    /**
     * Without permissions this only sends the request; discovery is not started in that branch.
     */
    public void promptUserToChooseOtherDevice()
    {
        ensureBluetoothEnabled((Activity) context);
        if (!areBluetoothDiscoveryPermissionsGranted())
            getBluetoothDiscoveryPermissions();
        else
            startBluetoothDiscoveryOfAvailableDevices();
    }

    /**
     * Turns Bluetooth on through enable() when it is off; with no adapter it shows a toast and
     * returns, so callers get no failure signal.
     */
    @SuppressLint("MissingPermission")
    public static void ensureBluetoothEnabled(Activity activity)
    {
        try
        {
            isBluetoothEnabled();
        } catch (BluetoothNotSupportedException ex)
        {
            Toast.makeText(activity, "BLUETOOTH NOT SUPPORTED", Toast.LENGTH_LONG).show();
        } catch (BluetoothNotEnabledException ex)
        {
            try
            {
                enableBluetooth();
            } catch (BluetoothNotSupportedException ex1)
            {
                Toast.makeText(activity, "BLUETOOTH NOT SUPPORTED", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports state only by exception and returns normally only when an adapter exists and is on.
     */
    public static void isBluetoothEnabled() throws BluetoothNotSupportedException, BluetoothNotEnabledException
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null)
            throw new BluetoothNotSupportedException();

        if (!bluetoothAdapter.isEnabled())
            throw new BluetoothNotEnabledException();

    }

    /**
     * Calls enable() and ignores its result, so the adapter may still be off when this returns.
     */
    @SuppressLint("MissingPermission")
    public static void enableBluetooth() throws BluetoothNotSupportedException
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null)
            throw new BluetoothNotSupportedException();

        bluetoothAdapter.enable();
    }

    /**
     * Checks each permission in order and stops at the first missing one. By precedence the test
     * is (Bluetooth permission and SDK below S) or granted: on API 30 BLUETOOTH_SCAN passes
     * without a check, on API 31 it needs a real grant, and both location permissions are always
     * checked.
     */
    public boolean areBluetoothDiscoveryPermissionsGranted()
    {
        boolean isGranted;
        for (String permission : bluetoothPermissions)
        {
            // Bluetooth runtime permissions only exist from Android 12 (API 31) on
            isGranted = (permission.equals(Manifest.permission.BLUETOOTH_SCAN)
                    || permission.equals(Manifest.permission.BLUETOOTH_CONNECT) ||
                    permission.equals(Manifest.permission.BLUETOOTH_ADMIN)) &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

            if (!isGranted)
                return false;
        }

        return true;
    }

    public void getBluetoothDiscoveryPermissions()
    {
        ActivityCompat.requestPermissions((Activity) context, bluetoothPermissions, MY_PERMISSIONS_REQUEST_FOR_BLUETOOTH_DISCOVERY);
    }

    /**
     * ACTION_FOUND adds a device only if its name is in supportedDevices; for example, RPP02N is
     * added and any other name is only logged. ACTION_DISCOVERY_FINISHED hides the progress view
     * if a dialog has been built.
     */
    public void handleDeviceDiscoveryBroadcastIntent(Intent intent)
    {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action))
        {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (supportedDevices.contains(device.getName()))
            {
                discoveredBluetoothDevices.addDevice(device);
                printerListAdapter.notifyDataSetChanged();
                Log.d(TAG, "Discovered and added device: " + device.getName());
            } else
            {
                Log.d(TAG, "Discovered and disregarded device: " + device.getName());
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
        {
            Log.d(TAG, "ACTION DISCOVERY FINISHED");
            if (progressDialog != null)
            {
                progressDialog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Supplies the PIN for lastPairAttemptDevice rather than for the intent's device, so it relies
     * on a bond attempt from the dialog being in progress.
     */
    public void handleDevicePairingRequestBroadcastIntent(Intent intent)
    {
        String action = intent.getAction();

        if (!BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action))
            return;

        BluetoothDevice device = lastPairAttemptDevice;

        // RPP02N gets 0000; other names go to the default branch of getDevicePin.
        byte[] pinAsBytes = getDevicePin(device);
        device.setPin(pinAsBytes);
    }

    /**
     * Acts only on the BONDING to BONDED transition; missing extras default to ERROR and never
     * match.
     */
    public void handleDevicePairingResultBroadcastIntent(Intent intent)
    {
        Log.d(TAG, "on pairing result");
        String action = intent.getAction();
        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
            return;

        int currentState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);

        if (currentState == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING)
        {
            // Cancels the bonding timeout so the dialog does not reopen after a successful bond.
            deviceBondingTimeoutTimerHandler.removeCallbacksAndMessages(null); //Stop the timer when pairing succeeds.
            try
            {
                // chosenPrinter reads this stored address when a socket is opened; any failure
                // here is shown as a toast.
                GPersistentString.Set("printer", lastPairAttemptDevice.getAddress());
                broadcastPrinterReadyIntent();
            } catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An empty bonded set throws NoMobileDevicesFoundException, a stored printer that is not among
     * the bonded devices gives null, and otherwise the returned socket is already connected.
     */
    @SuppressLint("MissingPermission")
    public static BluetoothSocket getSocketToDevice(BluetoothAdapter bluetoothAdapter) throws IOException, NoMobileDevicesFoundException
    {
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bondedDevices.size() > 0)
        {
            BluetoothDevice printer = chosenPrinter(bondedDevices);
            if (printer != null)
                return createRfcommSocketToDevice(printer);
        } else
        {
            throw new BluetoothHandler.NoMobileDevicesFoundException();
        }
        return null;
    }

    // the printer chosen in the app among the bonded devices; the first bonded device while none is chosen,
    // null when the chosen one is not bonded
    @SuppressLint("MissingPermission")
    static BluetoothDevice chosenPrinter(Set<BluetoothDevice> bondedDevices)
    {
        String printerAddress = GPersistentString.Get("printer");
        for (BluetoothDevice device : bondedDevices)
        {
            if (printerAddress.isEmpty() || printerAddress.equals(device.getAddress()))
                return device;
        }
        return null;
    }

    public BluetoothDevice getLastPairAttemptDevice()
    {
        return lastPairAttemptDevice;
    }

    /**
     * Opens an RFCOMM socket to the serial-port service record and connects it; on a connect
     * failure the socket is closed before the IOException is rethrown, so callers only receive
     * connected sockets.
     */
    @SuppressLint("MissingPermission")
    private static BluetoothSocket createRfcommSocketToDevice(BluetoothDevice device) throws IOException
    {
        UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(sppUuid);
        try
        {
            socket.connect();
        } catch (IOException e)
        {
            socket.close();
            throw e;
        }
        Log.d(TAG, "CONNECTED TO MOBILE DEVICE");
        return socket;
    }

    /**
     * Only when startDiscovery() returns true are the list cleared, the dialog shown or refreshed
     * and the timeout started; on false nothing visible happens.
     */
    @SuppressLint("MissingPermission")
    private void startBluetoothDiscoveryOfAvailableDevices()
    {
        if (bluetoothAdapter == null)
        {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bluetoothAdapter.startDiscovery())
        {
            Log.d(TAG, "Started discovery...");
            discoveredBluetoothDevices.removeAllDevices();
            printerListAdapter.notifyDataSetChanged();

            // An open dialog, as after PONOVI ISKANJE, is reused with its progress reset instead
            // of stacking a second dialog.
            if (dialogDiscoverPrinters != null && dialogDiscoverPrinters.isShowing())
            {
                progressDialog.setText("ISCEM TISKALNIKE");
                progressDialog.showProgressBar();
            } else
            {
                showDiscoveryProgressAndPromptDialog(printerListAdapter);
            }

            startBluetoothDiscoveryTimeoutTimer();
        }
    }

    /**
     * Builds and shows the selection dialog over the shared adapter, replacing
     * dialogDiscoverPrinters and progressDialog on each call.
     */
    private void showDiscoveryProgressAndPromptDialog(ArrayAdapter listAdapter)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("IZBERITE TISKALNIK");

        progressDialog = new ProgressView(context, "ISCEM TISKALNIKE");

        builder.setView(progressDialog);

        builder.setAdapter(listAdapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Stops the scan and its timeout before bonding starts.
                stopBluetoothDiscovery();

                Log.d(TAG, "PAIRING");
                pairWithDevice(discoveredBluetoothDevices.getDevice(which));
            }

            private void pairWithDevice(BluetoothDevice device)
            {
                Log.d(TAG, "create bond");
                device.createBond();
                Log.d(TAG, "bond created");
                startDeviceBondingTimeoutTimer(device);
                Log.d(TAG, "started device bonding timer");
                // Recorded for the pairing-request and bond-result handlers.
                lastPairAttemptDevice = device;
            }
        });

        // Null listeners here; the real ones are set in onShow, so these buttons do not dismiss
        // the dialog on their own.
        builder.setNeutralButton("PONOVI ISKANJE", null);
        builder.setNegativeButton("PREKINI", null);

        // Any dismissal, including picking a list item, stops discovery and its timer.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                stopBluetoothDiscovery();
            }
        });

        dialogDiscoverPrinters = builder.create();
        dialogDiscoverPrinters.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                dialogDiscoverPrinters.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        stopBluetoothDiscovery();
                        dialogDiscoverPrinters.dismiss();
                    }
                });
                // Restarts discovery with the dialog still open, so
                // startBluetoothDiscoveryOfAvailableDevices refreshes this dialog's progress view.
                dialogDiscoverPrinters.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        stopBluetoothDiscovery();
                        startBluetoothDiscoveryOfAvailableDevices();
                    }
                });
            }
        });
        dialogDiscoverPrinters.show();
    }

    /**
     * Each call makes a new Handler on the calling thread's looper and stores it, so
     * stopBluetoothDiscovery cancels the timer of the latest run.
     */
    private void startBluetoothDiscoveryTimeoutTimer()
    {
        deviceDiscoveryTimeoutTimerHandler = new Handler();
        Runnable d = new Runnable()
        {
            public void run()
            {
                // When the timer fires, the scan stops and the found list stays open with a
                // finished message.
                stopBluetoothDiscovery();
                progressDialog.hideProgressBar();
                progressDialog.setText("FINISHED FINDING PRINTERS");
            }
        };
        deviceDiscoveryTimeoutTimerHandler.postDelayed(d, MAX_TIME_FOR_BLUETOOTH_DISCOVERY_SECONDS_MILLI);
    }

    /**
     * If the device is still bonding or unbonded after the delay, the dialog is rebuilt so another
     * printer can be picked; discovery is not restarted, so the list already found is shown.
     */
    private void startDeviceBondingTimeoutTimer(final BluetoothDevice device)
    {
        deviceBondingTimeoutTimerHandler = new Handler();
        Runnable r = new Runnable()
        {
            public void run()
            {
                if (device.getBondState() == BluetoothDevice.BOND_BONDING || device.getBondState() == BluetoothDevice.BOND_NONE)
                {
                    showDiscoveryProgressAndPromptDialog(printerListAdapter);
                }
            }
        };
        deviceBondingTimeoutTimerHandler.postDelayed(r, MAX_TIME_FOR_BONDING_SECONDS_MILLI);
    }

    /**
     * Cancels an active scan and clears any pending discovery timeout; it needs bluetoothAdapter
     * and the discovery timer handler to have been set by an earlier discovery start.
     */
    @SuppressLint("MissingPermission")
    private void stopBluetoothDiscovery()
    {
        if (bluetoothAdapter.isDiscovering())
        {
            bluetoothAdapter.cancelDiscovery();
        }
        deviceDiscoveryTimeoutTimerHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "Stopped discovery.");
    }

    /**
     * The action is the package name with printer_ready appended directly, e.g. package a.b gives
     * a.bprinter_ready, so receivers must use the same string.
     */
    private void broadcastPrinterReadyIntent()
    {
        Intent printerReady = new Intent();
        printerReady.setAction(context.getApplicationInfo().packageName + "printer_ready");
        context.sendBroadcast(printerReady);
    }

    /**
     * Maps the device name to PIN bytes using the platform default charset.
     */
    private byte[] getDevicePin(BluetoothDevice device)
    {
        String pinAsString;
        switch (device.getName())
        {

            case "RPP02N":
                pinAsString = "0000";
                break;
            default:
                pinAsString = "";
                break;
        }
        return pinAsString.getBytes();
    }

    /**
     * These exceptions extend Throwable rather than Exception, so catch (Exception) misses them;
     * they must be caught or declared by name.
     */
    public static class NoMobileDevicesFoundException extends Throwable
    {
    }

    public static class BluetoothNotSupportedException extends Throwable
    {
    }

    public static class BluetoothNotEnabledException extends Throwable
    {
    }
}

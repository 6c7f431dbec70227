/*
 * Holds one process-wide binding to the printer's AIDL service and forwards print calls to it.
 * connectPrinterService binds asynchronously and runs the given callback once the binder arrives.
 * Until then, and after the service disconnects, each print method returns without doing anything.
 * The service field is the only shared state: the connection callbacks write it, and the print
 * methods read it.
 */
package si.valrinia.POS_local.printing.printer.utils.sunmi_printer.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.Callable;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class AidlUtil {
    private static final String TAG = "SUNMI_PRINTER";
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final AidlUtil instance = new AidlUtil();
    private IWoyouService woyouService;

    private AidlUtil() {
    }

    public static AidlUtil getInstance() {
        return instance;
    }

    /**
     * Binds through the application context, so the binding is not tied to the calling component.
     * The caller gets no result, only the callback once a service interface is obtained.
     */
    public void connectPrinterService(Context context, final Callable<Integer> onConnected) {
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        context.getApplicationContext().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                woyouService = IWoyouService.Stub.asInterface(service);
                // A null interface means no service is available, and the callback is then
                // skipped.
                if (woyouService == null)
                    return;
                try {
                    onConnected.call();
                } catch (Exception e) {
                    // Callback failures are logged and swallowed, so they do not escape the
                    // connection callback.
                    Log.e(TAG, "Sunmi connected callback failed", e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared, so later print calls become no-ops until the service is connected
                // again.
                woyouService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public void initPrinter() {
        if (woyouService == null)
            return;
        try {
            // Initialises the printer with no result callback; a remote failure is only logged.
            woyouService.printerInit(null);
        } catch (RemoteException e) {
            Log.e(TAG, "Sunmi printer init failed", e);
        }
    }

    public void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        if (woyouService == null)
            return;
        try {
            // ESC E n sets bold and ESC - n sets underline. Both go as raw bytes before the text
            // so they apply to it, and both are set on every call, so no style is carried over
            // from the previous text.
            woyouService.sendRAWData(new byte[]{0x1B, 0x45, (byte) (isBold ? 1 : 0)}, null);
            woyouService.sendRAWData(new byte[]{0x1B, 0x2D, (byte) (isUnderLine ? 1 : 0)}, null);
            woyouService.printTextWithFont(content, null, size, null);
            // Three line feeds after every text, so each call leaves blank paper below what it
            // printed.
            woyouService.lineWrap(3, null);
        } catch (RemoteException e) {
            Log.e(TAG, "Sunmi printing failed", e);
        }
    }
}

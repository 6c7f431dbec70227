/*
 * Sets up app-wide state when the process starts. It puts the application context into GGlobals,
 * sets the fiscalization and production flags from the build flavor, and then starts the order
 * store, the persisted fiscalization certificate and the printer service connection. All of this
 * runs in order on the main thread, so the flags are already set when the store and certificate
 * initialize.
 */
package si.valrinia.POS_local;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import java.util.concurrent.Callable;

import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.printing.printer.utils.sunmi_printer.utils.AidlUtil;

public class BaseApp extends MultiDexApplication {

    public static boolean IS_SUNMI = false;

    public void onCreate() {
        super.onCreate();

        GGlobals.APPLICATION_CONTEXT = this.getApplicationContext();

        // Any flavor other than these three keeps the GGlobals field defaults: fiscalization on
        // and IS_PRODUCTION false.
        if(BuildConfig.FLAVOR.equals("taxphone"))
        {
            GGlobals.useFiscallization = true;
            GGlobals.IS_PRODUCTION = true;
        }
        else if(BuildConfig.FLAVOR.equals("taxphoneTest"))
        {
            GGlobals.useFiscallization = true;
            GGlobals.IS_PRODUCTION = false;
        }
        else if(BuildConfig.FLAVOR.equals("birobox"))
        {
            GGlobals.useFiscallization = false;
            GGlobals.IS_PRODUCTION = true;
        }

        OrderStore.Factory.getStore(this.getApplicationContext());

        try {
            // A failure here is caught, so the printer service connection below still runs.
            PersistedFiscallizationCertificate.initialize(this.getApplicationContext());
        }
        catch (Exception ex)
        {
            Log.d("asd","asdas");
        }

        AidlUtil.getInstance().connectPrinterService(this, new Callable<Integer>() {

            @Override
            public Integer call()  {

                onConnectionSuccessful();

                return null;
            }
        });
    }

    public void onConnectionSuccessful()
    {
        // IS_SUNMI stays false unless the printer service callback runs.
        IS_SUNMI = true;
    }
}

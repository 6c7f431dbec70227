/*
 * Service that keeps a broadcast receiver registered for the GGlobals.BROADCAST_FINISH_PRINTING
 * action from creation to destruction. For each matching intent, the receiver reads its
 * "extra_key" string extra.
 */
package si.valrinia.POS_local.background.background_printing;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import si.valrinia.POS_local.GGlobals;

public class GlobalService extends Service {

    private final BroadcastReceiver exampleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("extra_key");
        }
    };

    public GlobalService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(GGlobals.BROADCAST_FINISH_PRINTING);
        registerReceiver(exampleReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Android throws when unregistering a receiver
        // that is not registered, and it reports a leak when one is left registered.
        unregisterReceiver(exampleReceiver);
    }

    private void performActionBasedOnBroadcast() {
        Log.d("ExampleService", "Received broadcast in service, performing action.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

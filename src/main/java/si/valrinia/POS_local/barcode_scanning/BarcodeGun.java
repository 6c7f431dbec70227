/*
 * Starts a background thread that checks the order screen's barcode field every 200 milliseconds
 * and, on the UI thread, moves any text it finds into the order list. Only one checker runs at a
 * time, because each call to initiate interrupts the thread held in the static looper field before
 * starting a new one.
 */
package si.valrinia.POS_local.barcode_scanning;

import android.util.Log;
import android.widget.EditText;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class BarcodeGun {

    static Thread looper;

    public static void initiate(OrdersActivity orders) {
        if(looper != null) {
            looper.interrupt();
        }
        looper = new Thread(new Runnable() {
            @Override
            public void run() {
                while(!Thread.currentThread().isInterrupted() && !orders.isDestroyed()) {    // ends with its screen
                    try {
                        Thread.sleep(200);
                    }
                    catch(Exception e) {
                        // interrupted: a newer scanner thread replaces this one
                        return;
                    }
                    // wait until no one else is working on the orders
                    while(OrdersActivity.ordersLock) {
                        try {
                            Thread.sleep(100);
                        }
                        catch(Exception e) {
                            return;
                        }
                    }
                    OrdersActivity.ordersLock = true;
                    orders.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EditText etBarcode = orders.findViewById(R.id.etBarcodeGun);
                                // Focus is taken on every cycle so typed input, such as from a
                                // scanner, lands in this field.
                                etBarcode.requestFocus();
                                if (!etBarcode.getText().toString().equals("")) {
                                    String barcode = etBarcode.getText().toString();
                                    // The field is cleared before the code is passed on, so the
                                    // next poll does not add the same barcode a second time.
                                    etBarcode.setText("");
                                    orders.onAddItemToOrderList(barcode);
                                }
                            }
                            catch(Exception e) {
                                // Exceptions in the UI step are logged rather than rethrown, so
                                // the polling loop keeps going.
                                Log.d("BARCODE_MY", e.getMessage());
                            }
                        }
                    });
                    OrdersActivity.ordersLock = false;
                }
            }
        });
        looper.start();
    }
}

/*
 * Chain step that collects a signature before the chain goes on. Execute shows a SignatureDialog
 * on the UI thread and returns at once. On confirmation, the bitmap is set on the order and saved
 * by order id. The next step then runs on a newly started HandlerThread, and its errors are shown
 * in a dialog. Only onConfirmed continues the chain, so without a confirmation the chain stops
 * here.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.signature.SignatureDialog;

public class Signature implements IFinishingOperation {
    private Activity activity;
    private IFinishingOperation next;

    public Signature(Activity activity, IFinishingOperation next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSignatureDialog(data, ovm);
            }
        });
    }

    private void showSignatureDialog(HashMap<String, String> data, OrderViewModel ovm) {
        SignatureDialog dialog = new SignatureDialog(activity);
        dialog.show(new SignatureDialog.OnSignatureConfirmedListener() {
            @Override
            public void onConfirmed(Bitmap signatureBitmap) {
                ovm.setSignature(signatureBitmap);

                OrderStore store = OrderStore.Factory.getStore(activity.getApplicationContext());
                store.saveSignature(ovm.getId(), signatureBitmap);

                HandlerThread handlerThread = new HandlerThread("NetworkHandlerThread");
                handlerThread.start();
                Handler handler = new Handler(handlerThread.getLooper());
                handler.post(() -> {
                    try {
                        next.Execute(data, ovm);
                    } catch (Exception e) {
                        Utility.showErrorDialog(activity, "Med izstavljanjem računa je prišlo do napake.", e);
                    }
                });
                // quitSafely still delivers the task already posted, so the thread ends only after
                // next.Execute returns.
                handlerThread.quitSafely();
            }
        });
    }
}

/*
 * Wraps a transaction flow that starts a payment and reads its state, and defines success and
 * failure callbacks. startPayment sends the payment through the flow. After that, checkState
 * returns null while no payment or void model exists, or the status the service reports for the
 * current payment identifier. The failure callback clears every pending message on a main-thread
 * handler.
 */
package si.valrinia.POS_local.ellypos.android;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import si.valrinia.POS_local.ellypos.EllyConfigModel;
import si.valrinia.POS_local.ellypos.EllyPaymentStatusModel;

public class EllyPaymentFlow {

    private boolean externalPaymentStarted = false;
    private int error = 0;
    EllyTransactionFlow flow;
    Consumer<EllyPaymentStatusModel> onTransactionSuccess;
    Consumer<EllyPaymentStatusModel> onTransactionFailure;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public EllyPaymentFlow(EllyConfigModel config, Consumer<String> errorHandler) {
        flow = new EllyTransactionFlow(config, errorHandler);

        onTransactionSuccess = status -> {

            saveTransactionToDatabase(status);
            error = 0; // Reset error count
        };

        onTransactionFailure = status ->
        {
            handler.removeCallbacksAndMessages(null); // This stops the repeating task by removing all pending callbacks
        };
    }

    /**
     * Exceptions from authenticating, cancelling an earlier payment or starting this one propagate
     * before the flag is set, so the flag stays false on failure.
     */
    public void startPayment(double amount) throws Exception, IOException, ExecutionException, InterruptedException {
        flow.newTransactionFlow(amount);
        externalPaymentStarted = true;
    }

    public EllyPaymentStatusModel checkState() throws IOException, ExecutionException, InterruptedException {
        return existingTransactionFlow();
    }


    private EllyPaymentStatusModel existingTransactionFlow() throws IOException, ExecutionException, InterruptedException {
        if (flow.isEverythingNull())
            return null;
        return flow.getPaymentInfo();
    }

    private void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean andersenTest() {
        return false;
    }

    private void saveTransactionToDatabase(EllyPaymentStatusModel latestStatus) {
    }
}

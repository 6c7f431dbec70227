/*
 * Drives one payment on the terminal and reports its outcome. start asks the flow to begin the
 * payment, then a background thread calls flow.checkState once per POLLING_INTERVAL until a final
 * status arrives or TIMEOUT has passed. Status "accepted" keeps polling, "success" goes to
 * onSuccess, and any other status goes to onFailure; both post their dialog changes and the
 * caller's consumer to the UI thread. onForeground adds one extra poll on its own thread, so polls
 * can overlap. The synchronized entered flags keep each consumer to one delivery, and isPolling is
 * the stop signal shared between the threads.
 */
package si.valrinia.POS_local.ellypos.android.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import si.valrinia.POS_local.ellypos.EllyPaymentStatusModel;
import si.valrinia.POS_local.ellypos.android.EllyPaymentFlow;

public class Elly_Transaction_Dialog_Mediator {
    /**
     * 60 * 1000 ms, so 60 seconds from startTime. With a 1-second interval that allows about 60
     * polls, fewer if checkState is slow.
     */
    private static final int TIMEOUT = 60 * 1000;
    private boolean isPolling;
    private long startTime;
    private static final int POLLING_INTERVAL = 1 * 1000;
    EllyPosDialogRenderer dialog;
    EllyPaymentFlow flow;
    Activity activity;
    boolean entered = false;
    boolean enteredFailure = false;

    Consumer<EllyPaymentStatusModel> onSuccess;
    Consumer<EllyPaymentStatusModel> onNotSuccess;

    public Elly_Transaction_Dialog_Mediator(Activity activity, EllyPosDialogRenderer dialog, EllyPaymentFlow flow,
                                            Consumer<EllyPaymentStatusModel> onSuccess,
                                            Consumer<EllyPaymentStatusModel> onNotSuccess) {
        this.activity = activity;
        this.dialog = dialog;
        this.flow = flow;
        this.onSuccess = onSuccess;
        this.onNotSuccess = onNotSuccess;
    }

    /**
     * If startPayment throws, the message is shown and polling never starts, so neither consumer
     * is called for this attempt.
     */
    public void start(double amount) {
        try {
            flow.startPayment(amount);
        } catch (Exception ex) {
            runOnUiThread(() -> {
                dialog.errorTextView.setText(ex.getMessage());
            });
            return;
        }
        startPolling();
    }

    public void onForeground(){
        // Ignored unless a polling loop is active, so resuming before start or after an outcome
        // does nothing.
        if(isPolling == false){
            return;
        }
        // Polls at once instead of waiting for the loop's next tick; any exception from this extra
        // poll is discarded.
        new Thread(() -> {
            try {
                pollAndProcess();
            } catch (Exception e) { }
        }).start();
    }

    private void startPolling(){
        isPolling = true;
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isPolling) {
                    try {
                        var shouldQuit = false;
                        // The timeout is checked before sleeping, so the loop never starts a poll
                        // after the 60 seconds have passed.
                        if(System.currentTimeMillis() - startTime > TIMEOUT){onTimeout(); break;}
                        Thread.sleep(POLLING_INTERVAL);
                        shouldQuit = pollAndProcess();
                        if(shouldQuit){
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        Log.w("EllyPosMediator", "Poll failed: " + ex.getMessage());
                        try {
                            Thread.sleep(POLLING_INTERVAL);
                        } catch (InterruptedException ie) {
                        }
                    }
                }
            }
        }).start();
    }

    private boolean pollAndProcess() throws IOException, ExecutionException, InterruptedException {
        // Checked again here so that polls started by onForeground also respect the timeout.
        if(System.currentTimeMillis() - startTime > TIMEOUT){
            onTimeout();
            return true; //returns whether polling should stop
        }
        EllyPaymentStatusModel status = flow.checkState();
        // A null status makes equalsIgnoreCase throw; the loop counts that as a failed poll, and
        // onForeground discards it.
        String receivedStatus = status.getStatus();

        // The match ignores case, so "SUCCESS" and "Success" also count.
        if(receivedStatus.equalsIgnoreCase("success")){
            onSuccess(status);
            return true;
        }
        else if(receivedStatus.equalsIgnoreCase("accepted")){
            return false;
        }
        else{
            onFailure(status);
            return true;
        }

    }

    /**
     * Re-enables OK and stops the spinner. isPolling is cleared only when the posted runnable
     * runs, but the loop has already exited through its break or the true return.
     */
    void onTimeout(){
        runOnUiThread(() -> {
            dialog.statusTextView.setText("Payment process timed out");
            dialog.progressBar.setVisibility(View.GONE);
            dialog.getPositiveButton().setEnabled(true);
            isPolling = false;
        });
    }

    /**
     * Sets entered and clears isPolling before posting, so a concurrent poll that reaches here
     * later returns at once.
     */
    synchronized void onSuccess(EllyPaymentStatusModel status){
        if(entered) {return;}
        entered = true;
        isPolling = false;

        runOnUiThread(() -> {
            dialog.progressBar.setVisibility(View.GONE);
            this.onSuccess.accept(status);
        });
    }

    synchronized void onFailure(EllyPaymentStatusModel status){
        // Uses its own flag, separate from entered, to keep onNotSuccess to one delivery.
        if(enteredFailure) {return;}
        enteredFailure = true;
        isPolling = false;
        runOnUiThread(() -> {
            dialog.progressBar.setVisibility(View.GONE);
            this.onNotSuccess.accept(status);
        });
    }

    /**
     * Activity.runOnUiThread runs the action at once when called on the UI thread and queues it
     * otherwise.
     */
    void runOnUiThread(Runnable action){
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                action.run();
            }
        });
    }
}

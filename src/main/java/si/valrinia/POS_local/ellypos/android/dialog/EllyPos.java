/*
 * Runs a card payment as one step of an order-finishing chain. Execute opens the payment dialog.
 * The OK click builds an EllyPaymentFlow from persisted settings and hands it to an
 * Elly_Transaction_Dialog_Mediator, which later calls onSuccess or onNotSuccess on the UI thread.
 * On success the slip text is added to the shared data map and the next IFinishingOperation runs
 * with a null order; on failure the chain stops with a warning. While a payment is open, the
 * static activeInstance points to this operation, and onActivityResume forwards to the mediator so
 * a poll runs at once.
 */
package si.valrinia.POS_local.ellypos.android.dialog;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.ellypos.EllyConfigModel;
import si.valrinia.POS_local.ellypos.EllyConfigModelImpl;
import si.valrinia.POS_local.ellypos.EllyPaymentStatusModel;
import si.valrinia.POS_local.ellypos.android.EllyPaymentFlow;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.order_finishing.FinishingOperationBase;
import si.valrinia.POS_local.order_finishing.IFinishingOperation;

public class EllyPos extends FinishingOperationBase implements IFinishingOperation{
    /**
     * The same value is handed to the dialog, which passes it back on OK; it is then sent on to
     * the mediator.
     */
    double amount;
    /**
     * Set only by onNotSuccess. Once it is true, a further OK click shows a warning and closes the
     * dialog instead of starting a new payment.
     */
    boolean paymentFinished = false;
    /**
     * Map received in Execute; onSuccess adds the slip to it before passing it to next.
     */
    private HashMap<String, String> data;
    private Activity activity;
    private IFinishingOperation next;
    EllyPosDialogRenderer dialog;
    Elly_Transaction_Dialog_Mediator mediator;
    /**
     * Set in Execute and cleared by onSuccess and onNotSuccess.
     */
    public static EllyPos activeInstance;

    public EllyPos(Activity activity, double amount, IFinishingOperation next) {
        super(activity, next);
        this.activity = activity;
        this.next = next;
        this.amount = amount;
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel ovm) throws Exception {
        // Precondition: data must be non-null, because onSuccess writes the slip into it.
        if (data == null) {throw new IllegalArgumentException("the data argument cannot be null");};
        // Precondition: the order must be null, because next is always called with a null order.
        if (ovm != null) {throw new IllegalArgumentException("Order must be null. It is assumed that it will be created down the IFinishingOperation chain.");};
        this.data = data;
        activeInstance = this;
        dialog = new EllyPosDialogRenderer();
        // The lambda parameter shadows the field; the renderer passes back the amount given here
        // as the last argument.
        dialog.openEllyPosDialog(activity, amount -> onOkClick_StartPayment(amount), amount );
    }

    /**
     * Does nothing before the first OK click, because mediator is only created there.
     */
    public void onActivityResume(){
        if (mediator!=null){
            mediator.onForeground();
        }
    }

    private void onOkClick_StartPayment(double amount) {

        if (!paymentFinished) {
            // Switches the dialog to its in-progress state and hides OK, so a second press cannot
            // start a parallel payment.
            dialog.progressBar.setVisibility(View.VISIBLE);
            dialog.statusTextView.setText("Nadaljuj na POS terminalu!");
            dialog.statusTextView.setVisibility(View.VISIBLE);
            dialog.getPositiveButton().setEnabled(false);
            dialog.getPositiveButton().setVisibility(View.GONE);

            var paymentFlow = BuildEllyPaymentFlow(String.format("%.2f", amount));
            // Both consumers are run on the UI thread by the mediator, so they may touch the
            // dialog directly.
            mediator = new Elly_Transaction_Dialog_Mediator(activity, dialog, paymentFlow, (EllyPaymentStatusModel p)->{ onSuccess(p); }, (EllyPaymentStatusModel p) -> {onNotSuccess(p); });
            mediator.start(amount);
        }
        else {
            Utility.showWarningDialog(activity, "Plačilo ni bilo uspešno. Prosimo ponovite izstavitev računa.");
            dialog.dismiss();
        }
    }

    private void onSuccess(EllyPaymentStatusModel model){
        activeInstance = null;
        // Clears the persisted payment id once the payment has succeeded.
        GPersistentString.Set("CURR_ELLY_PAYMENT_ID", "");
        String slip = model.getSlipCopyTextNarrow();
        data.put("ellyslip", slip);
        dialog.dismiss();
        try {
            // Runs after the dialog is dismissed. An exception here does not undo the payment; it
            // is only reported in an error dialog.
            next.Execute(data, null);
        }
        catch (Exception e){
            Utility.showErrorDialog(activity, "Plačilo je bilo uspešno, vendar je med izstavljanjem računa prišlo do napake.", e);
        }
    }

    private void onNotSuccess(EllyPaymentStatusModel model){
        activeInstance = null;
        // Makes any later OK click take the warning branch in onOkClick_StartPayment.
        paymentFinished = true;
        dialog.dismiss();
        Utility.showWarningDialog(activity, "Plačilo ni bilo uspešno. Prosimo ponovite izstavitev računa.");
    }

    private EllyPaymentFlow BuildEllyPaymentFlow(String amount) {
        EllyConfigModel config;

        config = new EllyConfigModelImpl();
        config.setBaseUrl(GPersistentString.Get("ELLYPOS_URL"));
        config.setTerminalIdentifier(GPersistentString.Get("TERMINAL_ID"));
        config.setEcrIdentifier(GPersistentString.Get("ECR_ID"));
        config.setEcrSecret(GPersistentString.Get("ECR_SECRET"));
        // Integer.parseInt throws NumberFormatException if the stored timeout is not a whole
        // number, and that exception leaves the click handler.
        config.setTimeoutSeconds(Integer.parseInt(GPersistentString.Get("TIMEOUT")));

        // The error callback writes only non-null messages into errorTextView; a null leaves the
        // previous text in place.
        return new EllyPaymentFlow(config, (errorString) -> {
            if(errorString != null) {
                dialog.errorTextView.setText(errorString);
            }
        });
    }

}

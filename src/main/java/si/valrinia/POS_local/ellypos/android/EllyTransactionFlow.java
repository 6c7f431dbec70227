/*
 * Runs one EllyPOS transaction against the service. Each run creates and authenticates a new
 * service, clears an earlier unfinished payment, and then sends a payment or, when stornoID is
 * set, a void. A started payment's identifier is kept in the persistent store under
 * CURR_ELLY_PAYMENT_ID, so a later call, even from a new instance, can find and cancel it.
 * cmExternalPaymentID holds the identifier that getPaymentInfo queries, so newTransactionFlow must
 * run first.
 */
package si.valrinia.POS_local.ellypos.android;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.ellypos.EllyConfigModel;
import si.valrinia.POS_local.ellypos.EllyPaymentInfoModel;
import si.valrinia.POS_local.ellypos.EllyPaymentInfoModelImpl;
import si.valrinia.POS_local.ellypos.EllyPaymentStatusModel;
import si.valrinia.POS_local.ellypos.EllyPaymentVoidModel;
import si.valrinia.POS_local.ellypos.EllyPaymentVoidModelImpl;
import si.valrinia.POS_local.ellypos.EllyService;

public class EllyTransactionFlow {

    private EllyService elly ;
    private EllyPaymentInfoModel ellyPay ;
    private EllyPaymentVoidModel ellyVoid ;
    private EllyPaymentStatusModel ellyStatus;
    /**
     * Empty means a new payment; a non-empty value switches newTransactionFlow to voiding and
     * makes isEverythingNull check the void model.
     */
    private String stornoID="";

    private boolean externalPaymentStarted = false;
    private String externalPaymentReference = "";
    private String glValuta="EUR";
    private String cmExternalPaymentID;

    private EllyConfigModel ellyConfig;
    Consumer<String> onError;

    public EllyTransactionFlow(EllyConfigModel ellyConfig, Consumer<String> onError)
    {
        this.ellyConfig = ellyConfig;
        this.onError = onError;
    }

    /**
     * Reports whether there is nothing to query yet: true when no service exists, or when the
     * model for the current mode, payment or void, has not been built.
     */
    public boolean isEverythingNull() {

        if (elly == null)
            return true;
        if (stornoID.isEmpty()) {
            if (ellyPay == null)
                return true;
        } else {
            if (ellyVoid == null)
                return true;
        }
        return false;
    }

    public EllyPaymentStatusModel getPaymentInfo() throws IOException, ExecutionException, InterruptedException {
        return elly.getPaymentInfo(cmExternalPaymentID);
    }

    public void newTransactionFlow(double amount) throws Exception, ExecutionException, InterruptedException, IOException {
        // A fresh service is built and authenticated on every call, before any request, including
        // the check of the earlier payment.
        createEllyService();
        elly.authenticate();

        cancelOldPaymentIfNotSuccess();
        if(stornoID.isEmpty()) {
            startPayment(amount);
        }else {
            voidPayment();
        }

        if (ellyStatus != null) {
            // Remember the started payment so it can be cancelled before the next one
            GPersistentString.Set("CURR_ELLY_PAYMENT_ID", ellyStatus.getPaymentIdentifier());
            externalPaymentStarted = true;
        }

    }

    /**
     * Returns true on every path that does not throw; failures are reported only by exceptions,
     * which abort newTransactionFlow before a new payment starts.
     */
    private boolean cancelOldPaymentIfNotSuccess() throws Exception {
        String existingElly = GPersistentString.Get("CURR_ELLY_PAYMENT_ID");

        if(existingElly!=null &&!existingElly.isEmpty()) {
            EllyPaymentStatusModel ems;
            try {
                ems = elly.getPaymentInfo(existingElly);
                // This exception is thrown inside the try, so it also reaches the catch below; if
                // the last error was a 404, the stored id is only cleared and nothing is rethrown.
                if (ems == null) throw new Exception("Error: could not check the previous payment in elly: " + elly.getLastError().getErrorDescription());
            } catch (Exception e) {
                if (elly.getLastError() == null || elly.getLastError().getErrorCode() != 404) throw e;
                //It means there is no more same Elly id transaction in Elly
                GPersistentString.Set("CURR_ELLY_PAYMENT_ID", "");
                return true;
            }
            // A payment that ended as SUCCESS or FAILURE, in any letter case, needs no cancelling,
            // so only its stored id is cleared.
            if (ems.getStatus().equalsIgnoreCase("SUCCESS") || ems.getStatus().equalsIgnoreCase("FAILURE")) {
                GPersistentString.Set("CURR_ELLY_PAYMENT_ID", "");
                return true;
            } else {
                //the previous payment is still unfinished, cancel it
                if (elly.cancelPayment(existingElly)) {
                    //Payment was non-successful so we are good to go to start a new one
                    GPersistentString.Set("CURR_ELLY_PAYMENT_ID", "");
                    return true;
                } else {
                    //the previous payment could not be cancelled, so we cannot proceed further
                    throw new Exception("Error: there was a previous unfinished payment in elly. Could not cancel existing payment, therefore I am unable to start new one.");
                }
            }
        }
        return true;
    }


    private void createEllyService(){
        elly = new EllyService();
        elly.initialize(ellyConfig);
    }

    private void voidPayment() throws IOException, ExecutionException, InterruptedException {
        ellyVoid = new EllyPaymentVoidModelImpl();

        ellyVoid.setPaymentIdentifier(stornoID);
        ellyVoid.setPaymentIdentifierOriginal(elly.generateIdentifier());
        // The void uses a fixed 15-second timeout rather than the configured one.
        ellyVoid.setTimeoutSeconds(15);

        elly.voidPayment(ellyVoid);

        // Later status queries now target the void's identifier.
        cmExternalPaymentID = ellyVoid.getPaymentIdentifier();
        elly.getPaymentInfo( cmExternalPaymentID);
    }

    private void startPayment(double amount) throws IOException, ExecutionException, InterruptedException {
        ellyPay = new EllyPaymentInfoModelImpl();

        ellyPay.setPaymentIdentifier(elly.generateIdentifier());

        // External payment reference
        ellyPay.setReferenceNumber(externalPaymentReference);
        ellyPay.setTerminalIdentifier(ellyConfig.getTerminalIdentifier());
        ellyPay.setCurrencyCode(glValuta);
        ellyPay.setAmount(formatAmount(amount));

        ellyPay.setTimeoutSeconds(ellyConfig.getTimeoutSeconds());
        // The identifier is kept before the request is sent, so getPaymentInfo queries this
        // payment even when starting it fails.
        cmExternalPaymentID = ellyPay.getPaymentIdentifier();
        ellyStatus = elly.startPayment(ellyPay);
        if (ellyStatus == null) {
            // On a null status the error handler gets the HTTP content of the last error;
            // ellyStatus is now null, so newTransactionFlow leaves the stored payment id
            // unchanged.
            onError.accept(elly.getLastError().getErrorHttpContent());
        }
    }

    private String formatAmount(double amount) {
        // String.format uses the default locale, which may write a comma as the decimal mark: 12.5
        // becomes "12,50" in such a locale and then "12.50" after the replace below.
        String formattedAmount = String.format("%.2f", amount);  // Always ensures two decimal places
        formattedAmount = formattedAmount.replace(",", ".");  // Replace comma with period
        return formattedAmount;
    }
}

/*
 * Contract for a payment-gateway client: configure with initialize, then authenticate, then start,
 * query, cancel, void or resend payments and list terminals. Most calls report failure through a
 * null or false result, with details available from getLastError.
 */
package si.valrinia.POS_local.ellypos;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public interface EllyServiceInterface {

    boolean initialize(EllyConfigModel config);

    EllyErrorModel getLastError();

    String getLanguageIso2();
    void setLanguageIso2(String languageIso2);

    String generateIdentifier();

    /**
     * Declares plain Exception, so callers must catch it; the implementation signals any failure
     * by throwing, not by returning false.
     */
    boolean authenticate() throws Exception, ExecutionException, InterruptedException;

    EllyPaymentStatusModel startPayment(EllyPaymentInfoModel paymentInfo)
            throws IOException, ExecutionException, InterruptedException;

    EllyPaymentStatusModel getPaymentInfo(String paymentIdentifier)
            throws IOException, ExecutionException, InterruptedException;

    boolean resendPayment(String paymentIdentifier)
            throws IOException, ExecutionException, InterruptedException;

    boolean cancelPayment(String paymentIdentifier)
            throws IOException, ExecutionException, InterruptedException;

    boolean voidPayment(EllyPaymentVoidModel paymentVoid)
            throws IOException, ExecutionException, InterruptedException;

    List<EllyTerminalModel> getTerminalList()
            throws ExecutionException, InterruptedException;

}

/*
 * Drives an EllyService for manual testing of the Elly payment service. Each public method
 * forwards one call to the service. When the result signals failure (false for boolean calls, null
 * for object calls), it reads the service's last error and prints it to the console, then hands
 * back the unchanged result. The one service instance is created in the constructor and shared by
 * all calls, so an error read afterwards refers to the service call just made. EllyPosTestDriver
 * in this package calls authenticate first and runs the other steps only when it returns true.
 */
package si.valrinia.POS_local.ellypos.test;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import si.valrinia.POS_local.ellypos.EllyConfigModel;
import si.valrinia.POS_local.ellypos.EllyErrorModel;
import si.valrinia.POS_local.ellypos.EllyPaymentInfoModel;
import si.valrinia.POS_local.ellypos.EllyPaymentStatusModel;
import si.valrinia.POS_local.ellypos.EllyPaymentVoidModel;
import si.valrinia.POS_local.ellypos.EllyPaymentVoidModelImpl;
import si.valrinia.POS_local.ellypos.EllyService;
import si.valrinia.POS_local.ellypos.EllyTerminalModel;

public class EllyPosTest {

    /**
     * Created once per instance and used by every method below, so the last error it reports
     * belongs to the most recent call made through this object.
     */
    private final EllyService ellyService;

/**
 * EllyPosTest builder (builds an EllyPosTest instance from ellyConfig)
*/

    public EllyPosTest(EllyConfigModel ellyConfig) {
        ellyService = new EllyService(ellyConfig);
        // The language is fixed to English before any request is made; this class gives callers no
        // way to change it.
        ellyService.setLanguageIso2("en");
    }

/**
 * This function performs an authentication and could be used to test connection to the Elly service.
*/

    public boolean authenticate() throws Exception, ExecutionException, InterruptedException {
        boolean authResult = ellyService.authenticate();
        // A false result is the only failure checked here; exceptions from the service go straight
        // to the caller without being printed.
        if (!authResult) {
            EllyErrorModel error = ellyService.getLastError();
            printError(error);
        }
        return authResult;
    }

/**
 *  This function returns a list of terminals
*/

    public List<EllyTerminalModel> terminalList() throws ExecutionException, InterruptedException {
        List<EllyTerminalModel> listResult = ellyService.getTerminalList();
        // Only null counts as failure; an empty list is returned as is, with nothing printed.
        if (listResult == null) {
            EllyErrorModel error = ellyService.getLastError();
            printError(error);
        }
        return listResult;
    }

/**
 * Start payment for selected terminal  
 */

   public EllyPaymentStatusModel paymentStart(EllyPaymentInfoModel paymentData) throws IOException, ExecutionException, InterruptedException {
        EllyPaymentStatusModel paymentResponse = ellyService.startPayment(paymentData);                                                          
        if (paymentResponse == null) {
            EllyErrorModel error = ellyService.getLastError();
            printError(error);
        }
        return paymentResponse;
    }

/**
 * Detailed info about payment progress
 * Read full info about payment
 */

   public EllyPaymentStatusModel paymentStatus(String paymentIdentifier) throws IOException, ExecutionException, InterruptedException {
        EllyPaymentStatusModel paymentStatusResponse = ellyService.getPaymentInfo(paymentIdentifier);       
        if (paymentStatusResponse == null) {
            EllyErrorModel error = ellyService.getLastError();
            printError(error);
        }
        return paymentStatusResponse;
    }

/**
 * Resending start payment request to terminal
 * */

    public boolean paymentResend(String paymentIdentifier) throws IOException, ExecutionException, InterruptedException {
        boolean res = ellyService.resendPayment(paymentIdentifier);       
        if (!res) {
            EllyErrorModel error = ellyService.getLastError();
            printError(error);
        }
        return res;
    }

/**
 * Cancel the ongoing payment
 * */

    public boolean paymentCancel(String paymentIdentifier) throws IOException, ExecutionException, InterruptedException {
        boolean res = ellyService.cancelPayment(paymentIdentifier);       
        if (!res) {
            EllyErrorModel error = ellyService.getLastError();
            printError(error);
        }
        return res;
    }

/**
 * Refund (voiding) a payment
 * */

    public boolean paymentVoid(String paymentIdentifier) throws IOException, ExecutionException, InterruptedException {
        EllyPaymentVoidModel voidData = new EllyPaymentVoidModelImpl();
        voidData.setPaymentIdentifierOriginal(UUID.randomUUID().toString());
        voidData.setPaymentIdentifier(paymentIdentifier);
        // The void request gets a fixed 10-second timeout set here, whatever timeout the config
        // passed to the constructor holds.
        voidData.setTimeoutSeconds(10);
        boolean voidResponse = ellyService.voidPayment(voidData);                                                          
        if (!voidResponse) {
            EllyErrorModel error = ellyService.getLastError();
            printError(error);
        }
        return voidResponse;
    }

/**
 * Print error to console
 * */

 private void printError(EllyErrorModel error) {
        // Four fields of the error are printed between a plus line and a minus line, so each
        // failure stands out in the console output.
        System.out.println("++++++++++++++++++++++++++++++++++++++++");
        System.out.println("IsError: " + error.getIsError());
        System.out.println("Code: " + error.getErrorCode());
        System.out.println("Desc: " + error.getErrorDescription());
        System.out.println("Http: " + error.getErrorHttpContent());
        System.out.println("----------------------------------------");
    }
}

package si.valrinia.POS_local.ellypos.test;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import si.valrinia.POS_local.ellypos.EllyConfigModel;
import si.valrinia.POS_local.ellypos.EllyConfigModelImpl;
import si.valrinia.POS_local.ellypos.EllyPaymentInfoModel;
import si.valrinia.POS_local.ellypos.EllyPaymentInfoModelImpl;
import si.valrinia.POS_local.ellypos.EllyPaymentStatusModel;
import si.valrinia.POS_local.ellypos.EllyTerminalModel;
import si.valrinia.POS_local.ellypos.JsonService;

/**
 * Manual driver. Each entry point builds its own configuration and EllyPosTest, then
 * authenticates. Nothing else runs if authentication fails.
 */
public class EllyPosTestDriver {

   /**
     *  This function starts all initialization and runs preseted examples.
    */

    public static void ellyPosRun() throws Exception, InterruptedException, ExecutionException, IOException {
        System.out.println("Test EllyPOS");

        // Init Elly POS object - set all needed parametars for the elly communication 
        EllyConfigModel ellyOptions = new EllyConfigModelImpl();
        // These five settings are repeated in all three entry points, so a change to one must be
        // copied to the other two.
        ellyOptions.setBaseUrl("https://staging-api.lab4pay.rocks");
        ellyOptions.setTerminalIdentifier("0PRW7");
        ellyOptions.setEcrIdentifier("YOUR_ECR_IDENTIFIER");
        ellyOptions.setEcrSecret("YOUR_ECR_SECRET");
        ellyOptions.setTimeoutSeconds(10);

        // Create instance of elly object - this is just one testing instance where all test functions are performed
        EllyPosTest ellyTest  = new EllyPosTest(ellyOptions);

        // inti test - if autheticatin is ok then we should be connected with Elly and ready to perform actions
        if (ellyTest.authenticate()) {

            // autheticated - get list of available terminals
            List<EllyTerminalModel> terminals = ellyTest.terminalList();
            // The terminal list is only printed. A null list is skipped and the payment flow still
            // runs.
            if (terminals != null) {

                // got all terminals
                for (EllyTerminalModel terminal : terminals) {
                    System.out.println("TERMINAL: " + terminal.getTerminalId() + ": " + terminal.getName() + " (" + terminal.getLocation() + ")");
                }
            }

            // Start payment with parameters
            EllyPaymentInfoModel ellyPayment = new EllyPaymentInfoModelImpl();
            // A fresh identifier is made on each run, so every start is a new payment. The same
            // identifier is reused for every following status and cancel call.
            ellyPayment.setPaymentIdentifier(UUID.randomUUID().toString());
            ellyPayment.setTerminalIdentifier(ellyOptions.getTerminalIdentifier());
            ellyPayment.setReferenceNumber("BLAG-LJ-23-143");
            ellyPayment.setCurrencyCode("EUR");
            // The amount is passed as a decimal string, here 0.10 in the currency set above.
            ellyPayment.setAmount("0.10");
            ellyPayment.setTimeoutSeconds(10);

            // Start payment and get payment id and status
            EllyPaymentStatusModel ellyPaymentStart = ellyTest.paymentStart(ellyPayment);                                                          
            // This prints whether or not the start succeeded. On failure, EllyPosTest has already
            // printed the error details.
            ellyPosStatusPrint("PaymentStart", ellyPaymentStart);

            // Wait for info display on POS terminal
            Thread.sleep(TimeUnit.SECONDS.toMillis(1));

            // Get payment status
            EllyPaymentStatusModel ellyPaymentStatus = ellyTest.paymentStatus(ellyPayment.getPaymentIdentifier());                                                          
            // The first status read happens about 1 second after the start.
            ellyPosStatusPrint("PaymentStatus", ellyPaymentStatus);

            // Wait for payment confirmation on POS terminal
            Thread.sleep(TimeUnit.SECONDS.toMillis(5));

            // Get payment status
            ellyPaymentStatus = ellyTest.paymentStatus(ellyPayment.getPaymentIdentifier());                                                          
            ellyPosStatusPrint("PaymentStatus", ellyPaymentStatus);

            // Wait for another info display on POS terminal
            Thread.sleep(TimeUnit.SECONDS.toMillis(1));

            // Get payment cancel at the end? just for test
            boolean paymentCancel = ellyTest.paymentCancel(ellyPayment.getPaymentIdentifier());                                                          
            // The cancel runs about 7 seconds after the start (1 + 5 + 1 seconds of sleeps plus
            // request time), which is inside the 10-second payment timeout. The last status is
            // read 1 second after the cancel.
            ellyPosStatusPrint("PaymentCancel", String.valueOf(paymentCancel));

            // Wait for another info display on POS terminal
            Thread.sleep(TimeUnit.SECONDS.toMillis(1));

            // Get payment status
            ellyPaymentStatus = ellyTest.paymentStatus(ellyPayment.getPaymentIdentifier());                                                          
            ellyPosStatusPrint("PaymentStatus", ellyPaymentStatus);
        }
    }

/**
 * Void a payment
 * */

    public static void ellyPosStorno(String payIdent) throws Exception, InterruptedException, ExecutionException, IOException {

        // Init Elly POS object - set all needed parametars for the elly communication 
        EllyConfigModel ellyOptions = new EllyConfigModelImpl();
        ellyOptions.setBaseUrl("https://staging-api.lab4pay.rocks");
        ellyOptions.setTerminalIdentifier("0PRW7");
        ellyOptions.setEcrIdentifier("YOUR_ECR_IDENTIFIER");
        ellyOptions.setEcrSecret("YOUR_ECR_SECRET");
        ellyOptions.setTimeoutSeconds(10);

        // Create instance of elly object - this is just one testing instance where all test functions are performed
        EllyPosTest ellyTest  = new EllyPosTest(ellyOptions);

        // inti test - if autheticatin is ok then we should be connected with Elly and ready to perform actions
        if (ellyTest.authenticate()) {

            // autheticated - get list of available terminals
            List<EllyTerminalModel> terminals = ellyTest.terminalList();
            if (terminals != null) {

                // got all terminals
                for (EllyTerminalModel terminal : terminals) {
                    System.out.println("TERMINAL: " + terminal.getTerminalId() + ": " + terminal.getName() + " (" + terminal.getLocation() + ")");
                }
            }

            // perform VOID
            boolean voidRes = ellyTest.paymentVoid(payIdent);                                                          
            ellyPosStatusPrint("PaymentCancel", String.valueOf(voidRes));

            // Wait for another info display on POS terminal
            Thread.sleep(TimeUnit.SECONDS.toMillis(1));

            // Get payment status
            EllyPaymentStatusModel ellyPaymentStatus = ellyTest.paymentStatus(payIdent);                                                          
            ellyPosStatusPrint("PaymentStatus", ellyPaymentStatus);
        }
    }

/**
 * Get Info about a payment
 * */

    public static void ellyPosStatus(String payIdent) throws Exception, InterruptedException, ExecutionException, IOException {

        // Init Elly POS object - set all needed parametars for the elly communication 
        EllyConfigModel ellyOptions = new EllyConfigModelImpl();
        ellyOptions.setBaseUrl("https://staging-api.lab4pay.rocks");
        ellyOptions.setTerminalIdentifier("0PRW7");
        ellyOptions.setEcrIdentifier("YOUR_ECR_IDENTIFIER");
        ellyOptions.setEcrSecret("YOUR_ECR_SECRET");
        ellyOptions.setTimeoutSeconds(10);

        // Create instance of elly object - this is just one testing instance where all test functions are performed
        EllyPosTest ellyTest  = new EllyPosTest(ellyOptions);

        // inti test - if autheticatin is ok then we should be connected with Elly and ready to perform actions
        if (ellyTest.authenticate()) {

            // Get status of a payment and print it
            EllyPaymentStatusModel ellyPaymentStatus = ellyTest.paymentStatus(payIdent);                                                          
            // This only authenticates and reads one status. No terminal list is fetched and no
            // payment is started.
            ellyPosStatusPrint("PaymentStatus", ellyPaymentStatus);

        }
    }

    /**
     * Print EllyPaymentStatusModel
     * */

    private static void ellyPosStatusPrint(String funcName, EllyPaymentStatusModel paymentStatus) {
        // Overload for model results. The String overload below is used for boolean results
        // converted with String.valueOf.
        String payStatusJson = JsonService.serializeObject(paymentStatus);
        System.out.println("############### " + funcName + " ###############");
        System.out.println(payStatusJson);
        System.out.println("############### " + funcName + " ###############");
    }

    /**
     * Print String value, just for test
     * */

    private static void ellyPosStatusPrint(String funcName, String valueStr) {
        System.out.println("############### " + funcName + " ###############");
        System.out.println(valueStr);
        System.out.println("############### " + funcName + " ###############");
    }

}

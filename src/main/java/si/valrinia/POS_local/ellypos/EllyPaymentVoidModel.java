/*
 * Declares getter and setter pairs for a payment identifier, an original payment identifier and an
 * integer timeout in seconds.
 */
package si.valrinia.POS_local.ellypos;

public interface EllyPaymentVoidModel {

    String getPaymentIdentifier();

    void setPaymentIdentifier(String paymentIdentifier);

    String getPaymentIdentifierOriginal();

    void setPaymentIdentifierOriginal(String paymentIdentifierOriginal);

    int getTimeoutSeconds();

    void setTimeoutSeconds(int timeoutSeconds);
}

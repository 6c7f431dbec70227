/*
 * Implements the three-property contract with plain fields: getters return them and setters
 * overwrite them without checks. No constructor assigns initial values, so both identifiers read
 * null until set.
 */
package si.valrinia.POS_local.ellypos;

public class EllyPaymentVoidModelImpl implements EllyPaymentVoidModel {

    private String paymentIdentifier;

    private String paymentIdentifierOriginal;

    /**
     * This is a primitive int, so it reads 0 until assigned and can never be null, unlike the two
     * String fields.
     */
    private int timeoutSeconds;

    @Override
    public String getPaymentIdentifierOriginal() {
        return paymentIdentifierOriginal;
    }

    @Override
    public void setPaymentIdentifierOriginal(String paymentIdentifierOriginal) {
        this.paymentIdentifierOriginal = paymentIdentifierOriginal;
    }

    @Override
    public String getPaymentIdentifier() {
        return paymentIdentifier;
    }

    @Override
    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
    }

    @Override
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    @Override
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

}

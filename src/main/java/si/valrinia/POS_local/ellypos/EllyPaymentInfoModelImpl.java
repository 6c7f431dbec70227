/*
 * Carries the data of one Elly payment: payment, terminal and reference identifiers, currency
 * code, amount and a timeout, all stored as given.
 */
package si.valrinia.POS_local.ellypos;

public class EllyPaymentInfoModelImpl implements EllyPaymentInfoModel {

    /**
     * The String fields start as null, and the getters return exactly what the setters stored.
     */
    private String paymentIdentifier;
    private String terminalIdentifier;
    private String referenceNumber;
    private String currencyCode;
    /**
     * The amount is text; nothing here parses or formats it, so its format is whatever the caller
     * sets.
     */
    private String amount;
    /**
     * The timeout in seconds, 0 until set.
     */
    private int timeoutSeconds;

    @Override
    public String getPaymentIdentifier() {
        return paymentIdentifier;
    }

    @Override
    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
    }

    @Override
    public String getTerminalIdentifier() {
        return terminalIdentifier;
    }

    @Override
    public void setTerminalIdentifier(String terminalIdentifier) {
        this.terminalIdentifier = terminalIdentifier;
    }

    @Override
    public String getReferenceNumber() {
        return referenceNumber;
    }

    @Override
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @Override
    public String getAmount() {
        return amount;
    }

    @Override
    public void setAmount(String amount) {
        this.amount = amount;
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

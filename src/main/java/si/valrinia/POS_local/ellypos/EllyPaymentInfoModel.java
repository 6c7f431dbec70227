/*
 * Declares getter and setter pairs for a payment's identifiers, reference number, currency, amount
 * and integer timeout in seconds.
 */
package si.valrinia.POS_local.ellypos;

public interface EllyPaymentInfoModel {

    String getPaymentIdentifier();

    void setPaymentIdentifier(String paymentIdentifier);

    String getTerminalIdentifier();

    void setTerminalIdentifier(String terminalIdentifier);

    String getReferenceNumber();

    void setReferenceNumber(String referenceNumber);

    String getCurrencyCode();

    void setCurrencyCode(String currencyCode);

    /**
     * The amount is a String, so this contract enforces no numeric format, scale or range.
     */
    String getAmount();

    void setAmount(String amount);

    int getTimeoutSeconds();

    void setTimeoutSeconds(int timeoutSeconds);
}

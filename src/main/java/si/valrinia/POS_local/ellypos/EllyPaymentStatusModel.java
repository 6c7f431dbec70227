/*
 * Declares a mutable payment status record. It holds identifiers, amount and currency, a status
 * and failure reason, provider and card brand, and slip content in original and copy variants. All
 * values are Strings, so any parsing of the amount, status or deadline is left to the code that
 * reads them.
 */
package si.valrinia.POS_local.ellypos;

public interface EllyPaymentStatusModel {

    String getPaymentIdentifier();

    void setPaymentIdentifier(String paymentIdentifier);

    String getTerminalIdentifier();

    void setTerminalIdentifier(String terminalIdentifier);

    String getReferenceNumber();

    void setReferenceNumber(String referenceNumber);

    String getTransactionIdentifier();

    void setTransactionIdentifier(String transactionIdentifier);

    String getCurrencyCode();

    void setCurrencyCode(String currencyCode);

    String getAmount();

    void setAmount(String amount);

    String getStatus();

    void setStatus(String status);

    String getFailureReason();

    void setFailureReason(String failureReason);

    /**
     * Typed as a String, so any time format is set by whoever fills it in, not by this contract.
     */
    String getMustAcceptBy();

    void setMustAcceptBy(String mustAcceptBy);

    String getPaymentProvider();

    void setPaymentProvider(String paymentProvider);

    String getCardBrand();

    void setCardBrand(String cardBrand);

    /**
     * The slip accessors come in two triples, original and copy, and each triple holds narrow
     * text, wide text and JSON.
     */
    String getSlipOriginalTextNarrow();

    void setSlipOriginalTextNarrow(String slipOriginalTextNarrow);

    String getSlipOriginalTextWide();

    void setSlipOriginalTextWide(String slipOriginalTextWide);

    String getSlipOriginalJson();

    void setSlipOriginalJson(String slipOriginalJson);

    String getSlipCopyTextNarrow();

    void setSlipCopyTextNarrow(String slipCopyTextNarrow);

    String getSlipCopyTextWide();

    void setSlipCopyTextWide(String slipCopyTextWide);

    String getSlipCopyJson();

    void setSlipCopyJson(String slipCopyJson);
}

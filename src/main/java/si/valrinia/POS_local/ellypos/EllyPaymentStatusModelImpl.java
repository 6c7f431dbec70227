/*
 * Holds payment status values in plain String fields. Each getter returns its field unchanged, and
 * each setter overwrites it with no validation, so passing null clears a value. No constructor
 * assigns anything, so every field reads null until its setter runs. toString builds a
 * newline-separated "Name: value" listing from the getters, and it leaves out the two JSON slip
 * fields.
 */
package si.valrinia.POS_local.ellypos;

public class EllyPaymentStatusModelImpl implements EllyPaymentStatusModel {

    /**
     * All seventeen fields are Strings with no initializer, so an object that was never filled
     * reads null throughout.
     */
    private String paymentIdentifier;
    private String terminalIdentifier;
    private String referenceNumber;
    private String transactionIdentifier;
    private String currencyCode;
    private String amount;
    private String status;
    private String failureReason;
    private String mustAcceptBy;
    private String paymentProvider;
    private String cardBrand;

    /**
     * The slip fields come in original and copy versions, each as narrow text, wide text and JSON.
     * Only the text variants appear in toString.
     */
    private String slipOriginalTextNarrow;
    private String slipOriginalTextWide;
    private String slipOriginalJson;
    private String slipCopyTextNarrow;
    private String slipCopyTextWide;
    private String slipCopyJson;

    /**
     * The accessors below are direct pass-throughs. They do no null checks, trimming or format
     * checks, so what a caller stores is exactly what the next caller reads.
     */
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
    public String getTransactionIdentifier() {
        return transactionIdentifier;
    }

    @Override
    public void setTransactionIdentifier(String transactionIdentifier) {
        this.transactionIdentifier = transactionIdentifier;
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
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getFailureReason() {
        return failureReason;
    }

    @Override
    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    @Override
    public String getMustAcceptBy() {
        return mustAcceptBy;
    }

    @Override
    public void setMustAcceptBy(String mustAcceptBy) {
        this.mustAcceptBy = mustAcceptBy;
    }

    @Override
    public String getPaymentProvider() {
        return paymentProvider;
    }

    @Override
    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    @Override
    public String getCardBrand() {
        return cardBrand;
    }

    @Override
    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    @Override
    public String getSlipOriginalTextNarrow() {
        return slipOriginalTextNarrow;
    }

    @Override
    public void setSlipOriginalTextNarrow(String slipOriginalTextNarrow) {
        this.slipOriginalTextNarrow = slipOriginalTextNarrow;
    }

    @Override
    public String getSlipOriginalTextWide() {
        return slipOriginalTextWide;
    }

    @Override
    public void setSlipOriginalTextWide(String slipOriginalTextWide) {
        this.slipOriginalTextWide = slipOriginalTextWide;
    }

    @Override
    public String getSlipOriginalJson() {
        return slipOriginalJson;
    }

    @Override
    public void setSlipOriginalJson(String slipOriginalJson) {
        this.slipOriginalJson = slipOriginalJson;
    }

    @Override
    public String getSlipCopyTextNarrow() {
        return slipCopyTextNarrow;
    }

    @Override
    public void setSlipCopyTextNarrow(String slipCopyTextNarrow) {
        this.slipCopyTextNarrow = slipCopyTextNarrow;
    }

    @Override
    public String getSlipCopyTextWide() {
        return slipCopyTextWide;
    }

    @Override
    public void setSlipCopyTextWide(String slipCopyTextWide) {
        this.slipCopyTextWide = slipCopyTextWide;
    }

    @Override
    public String getSlipCopyJson() {
        return slipCopyJson;
    }

    @Override
    public void setSlipCopyJson(String slipCopyJson) {
        this.slipCopyJson = slipCopyJson;
    }

    /**
     * Reads through the getters rather than the fields, so an override of a getter in a subclass
     * would change this output.
     */
    public String toString()
    {
        // The text is built by repeated concatenation, and every line ends with "\n", including
        // the last. For example, with only the amount set to "12.50", the Amount line reads
        // "Amount: 12.50" and every other line shows "null".
        String buffer = "";

        // A null field becomes the literal text "null" here, because Java string concatenation
        // converts null references that way.
        buffer += "PaymentIdentifier: " + getPaymentIdentifier() + "\n";
        buffer += "TerminalIdentifier: " + getTerminalIdentifier() + "\n";
        buffer += "ReferenceNumber: " + getReferenceNumber() + "\n";
        buffer += "TransactionIdentifier: " + getTransactionIdentifier() + "\n";
        buffer += "CurrencyCode: " + getCurrencyCode() + "\n";
        buffer += "Amount: " + getAmount() + "\n";
        buffer += "Status: " + getStatus() + "\n";
        buffer += "FailureReason: " + getFailureReason() + "\n";
        buffer += "MustAcceptBy: " + getMustAcceptBy() + "\n";
        buffer += "PaymentProvider: " + getPaymentProvider() + "\n";
        buffer += "CardBrand: " + getCardBrand() + "\n";
        // The original slip is listed only as narrow and wide text; slipOriginalJson is not
        // printed.
        buffer += "SlipOriginalTextNarrow: " + getSlipOriginalTextNarrow() + "\n";
        buffer += "SlipOriginalTextWide: " + getSlipOriginalTextWide() + "\n";
        // The copy slip likewise prints only its text variants, so slipCopyJson is not in the
        // output either.
        buffer += "SlipCopyTextNarrow: " + getSlipCopyTextNarrow() + "\n";
        buffer += "SlipCopyTextWide: " + getSlipCopyTextWide() + "\n";

        // The result always holds fifteen lines in a fixed order, whether or not any setter was
        // called.
        return buffer;
    }


}

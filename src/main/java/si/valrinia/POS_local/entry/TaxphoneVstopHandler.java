package si.valrinia.POS_local.entry;

/***
 * The gate before the till: the licence of the account is validated before the orders screen opens.
 */
public class TaxphoneVstopHandler {
    /**
     * Lead time in days, handed to LicenseValidator.
     */
    static final int WARN_N_DAYS_BEFORE = 14;

    EntryActivity activity;
    Runnable onProceed;
    String apiCredential;

    public TaxphoneVstopHandler(EntryActivity activity, Runnable onProceed, String apiCredential) {
        this.activity = activity;
        this.onProceed = onProceed;
        this.apiCredential = apiCredential;
    }

    /**
     * onProceed is never run here; only the validator can open the orders screen.
     */
    public void handle() throws Exception {
        new LicenseValidator(activity, WARN_N_DAYS_BEFORE).validateLicense(apiCredential, onProceed);
    }
}

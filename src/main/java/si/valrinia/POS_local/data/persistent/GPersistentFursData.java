package si.valrinia.POS_local.data.persistent;

import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;

/** The premise registered with FURS, as JSON under PREF_FURS_DATA. */
public class GPersistentFursData {
    private static final String KEY = "PREF_FURS_DATA";

    /**
     * True for any stored non-empty string, parsable or not.
     */
    public static boolean Is() {
        return !GPersistentString.Get(KEY).isEmpty();
    }

    public static void Set(String json) {
        GPersistentString.Set(KEY, json);
    }

    /**
     * The registered data; on an unregistered device null, except for printing, which gets test data
     * (taxnum "TEST", so SecurePrintGetCredentials warns that the print carries test fiscal data).
     */
    public static FursFiscalData Get(String purpose) {
        // Parsed again on every call, so each caller gets its own object.
        if (Is()) return GsonProvider.get().fromJson(GPersistentString.Get(KEY), FursFiscalData.class);
        // Only the exact purpose "printing" gets test data; a null purpose gets null.
        if (!"printing".equals(purpose)) return null;
        FursFiscalData test = new FursFiscalData();
        test.setTaxnum("TEST");
        test.setBusinessPremiseId("TEST");
        test.setElectronicDeviceId("TEST");
        return test;
    }
}

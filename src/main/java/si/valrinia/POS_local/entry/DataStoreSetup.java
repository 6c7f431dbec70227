/*
 * Downloads the server data into local persistent storage and reports the outcome through progress
 * and error dialogs. importData installs the given accessor as the global DataAccessorSingleton
 * and tries to fetch a touchscreen layout. It then fetches the article, partner and operator code
 * lists in that order and stops at the first one that fails. Only after all three succeed does it
 * store the access credential and run the completion callback on the UI thread. Failures are
 * mapped to one of three error messages: unreachable server, wrong credentials, or a general
 * import problem.
 */
package si.valrinia.POS_local.entry;

import android.app.Activity;

import cz.msebera.android.httpclient.conn.HttpHostConnectException;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.KeyDoesntExistException;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;

class DataStoreSetup {

    /**
     * Path arguments passed to the code-list fetches for articles and partners.
     */
    static final String artikliPath = "Art_";
    static final String kupciPath = "Par_";

    Activity activity;
    FetchAndStoreSifrant fetchAndStoreSifrant;
    IDataAccessor accessor;
    String dataAccessCredential;
    Runnable onCompleted;

    public DataStoreSetup (Activity activity,
                                         FetchAndStoreSifrant fetchAndStoreSifrant,
                                         IDataAccessor accessor,
                                         String dataAccessCredential,
                                         Runnable onCompleted) {
        this.activity = activity;
        this.fetchAndStoreSifrant = fetchAndStoreSifrant;
        this.accessor = accessor;
        this.dataAccessCredential = dataAccessCredential;
        this.onCompleted = onCompleted;
    }

    public void importData() {
        try {
            ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
            ApplicationStatusDisplayer.progressOpenOnUiThread(activity, "Nalagam", "Prosim počakajte...");

            // Set before any download, so code that reads the singleton sees this accessor from
            // here on.
            DataAccessorSingleton.setInstance(accessor);


            boolean touchscreenSetUp = false;

            try {
                String touchscreen = accessor.DownloadTouchscreen("touchscreen");
                // A reply under 100 characters counts as no touchscreen. For example, a
                // 40-character reply is stored as an empty string and the code-list progress
                // message is shown.
                if (touchscreen == null || touchscreen.isEmpty() || (touchscreen.length() < 100)) {
                    touchscreen = ("");
                } else {
                    touchscreenSetUp = true;
                }
                GPersistentTouchscreen.Set(touchscreen);
            }
            catch (KeyDoesntExistException e) {
                // A missing key whose message mentions root is rethrown and ends in the
                // wrong-credentials branch below; any other missing key only means there is no
                // touchscreen.
                if (e.getMessage().contains("root")) throw e;
                //no touchscreen on the server: sifrants will still be loaded
                GPersistentTouchscreen.Set("");
            } catch (HttpHostConnectException e) {
                // Rethrown so a connection failure reaches the unreachable-server message instead
                // of being swallowed by the catch-all below.
                throw e;
            } catch (Exception e) {
                //just ignore, sifrants will still be loaded
            }

            if (!touchscreenSetUp) {
                ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
                ApplicationStatusDisplayer.progressOpenOnUiThread(activity, "Nalagam", "Ne najdem izvoženega touchscreena. Uvažam šifrante.");
            }

            try {
                fetchAndStoreSifrant.fetchSifrantAndStoreToPersistentStorage(accessor, artikliPath, "artikli");
            } catch (Exception e) {
                // Wrapping keeps the cause, but the outer handler then treats the failure as a
                // general problem and appends this message to the shown error.
                throw new Exception("Nalaganje šifranta artiklov je bilo neuspešno.", e);
            }

            try {
                fetchAndStoreSifrant.fetchSifrantAndStoreToPersistentStorage(accessor, kupciPath, "kupci");
            } catch (Exception e) {
                throw new Exception("Nalaganje šifranta partnerjev je bilo neuspešno.", e);
            }

            try {
                fetchAndStoreSifrant.fetchOperaters(accessor);
            } catch (Exception e) {
                throw new Exception("Nalaganje šifranta operaterjev je bilo neuspešno.", e);
            }

            // Reached only when all three lists loaded, so the credential is saved only after a
            // complete import.
            GPersistentApiKey.Set(dataAccessCredential);

            // The completion callback is posted to the UI thread and runs after both
            // progress-close calls.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
                    ApplicationStatusDisplayer.progressClose();
                    onCompleted.run();
                }
            });
        }
        catch (HttpHostConnectException e) {
            ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
            ApplicationStatusDisplayer.displayError(activity, "Strežnik je nedostopen. Ali ste povezani na internet?");
        } catch (KeyDoesntExistException e) {
            ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
            ApplicationStatusDisplayer.displayError(activity, "Napačno uporabniško ime ali geslo.");
        } catch (Exception e) {
            ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
            // The caught exception's message is appended directly, with no separator.
            ApplicationStatusDisplayer.displayError(activity, "Problem pri uvažanju." + e.getMessage());
        }
    }
}

/*
 * Runs database backup and restore for an activity on background threads, with a progress prompt
 * around each run, and reports the outcome with dialogs posted back to the UI thread. Both
 * operations build a DataBackup over the current DataAccessorSingleton instance at call time, so
 * the singleton must be set before either is called. Neither method waits for completion; results
 * reach the caller only through the optional callbacks or the dialogs.
 */
package si.valrinia.POS_local;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.DataBackup;
import si.valrinia.POS_local.error_handling.Utility;

public class DatabaseBackup {

    /**
     * Every progress prompt and dialog of this class is shown on this activity, and it is also
     * passed to DataBackup.
     */
    Activity activity;

    public DatabaseBackup(Activity activity)
    {
        this.activity = activity;
    }

    public void backupDatabase(Runnable taskToRunOnSuccess)
    {
        // No error task is passed, so a failure shows the default error dialog.
        backupDatabase(taskToRunOnSuccess, null);
    }

    public void backupDatabase(Runnable taskToRunOnSuccess, Runnable taskToRunOnError)
    {
        final DataBackup backup = new DataBackup(activity, DataAccessorSingleton.getInstance());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Closing and then opening replaces any progress display already showing with
                    // the archiving message.
                    ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
                    ApplicationStatusDisplayer.progressOpenOnUiThread(activity, "Nalagam", "Arhiviram...");

                    backup.Backup();

                    ApplicationStatusDisplayer.progressCloseOnUiThread(activity);

                    if(taskToRunOnSuccess != null)
                    {
                        // The success task is posted to the UI thread, so it may update views.
                        activity.runOnUiThread(taskToRunOnSuccess);
                    }

                } catch (Exception ex) {

                    ApplicationStatusDisplayer.progressCloseOnUiThread(activity);

                    // A supplied error task replaces the default error dialog, and the exception
                    // is not passed to it.
                    if(taskToRunOnError != null)
                    {
                        activity.runOnUiThread(taskToRunOnError);
                    }
                    else
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.showErrorDialog(activity, "Arhiviranje podakov neuspešno!", ex);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    public void restoreDatabase(final String backupName)
    {
        final DataBackup backup = new DataBackup(activity, DataAccessorSingleton.getInstance());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
                    ApplicationStatusDisplayer.progressOpenOnUiThread(activity, "Nalagam", "Restavriram arhiv...");

                    // Restore failures are caught below and reported with a generic warning that
                    // leaves out the exception.
                    backup.Restore(backupName);

                    ApplicationStatusDisplayer.progressCloseOnUiThread(activity);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView warningMessage = new TextView(activity);
                            warningMessage.setText("Uspešno restavrirana baza. Prosimo da pred nadaljevanjem uporabe ponovno zaženete aplikacijo.");
                            warningMessage.setPadding(40,40,40,40);
                            // The dialog has no buttons and cannot be cancelled, so it stays on
                            // screen; its message asks the user to restart the app.
                            AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setTitle("Opozorilo")
                                    .setView(warningMessage)
                                    .setCancelable(false)
                                    .create();

                            dialog.show();
                        }
                    });

                } catch (Exception ex) {

                    ApplicationStatusDisplayer.progressCloseOnUiThread(activity);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showWarningDialog(activity, "Neuspešno restavriranje baze");
                        }
                    });
                }
            }
        }).start();
    }
}

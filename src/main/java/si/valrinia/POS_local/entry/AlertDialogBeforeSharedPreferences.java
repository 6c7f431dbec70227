/*
 * Shows a yes/no confirmation before existing local data is wiped and reloaded, and runs the wipe
 * only on the positive answer. On yes, a progress dialog replaces any open one and the supplied
 * delete action runs on a new background thread. The completion callback runs after that only if
 * the delete did not throw. On no, the progress dialog is closed and nothing else happens.
 */
package si.valrinia.POS_local.entry;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.common.ApplicationStatusDisplayer;

public class AlertDialogBeforeSharedPreferences {
    /**
     * The screen that owns the dialog and the progress indicators; set once by the constructor.
     */
    EntryActivity activity = null;

    public AlertDialogBeforeSharedPreferences(EntryActivity activity) {
        this.activity = activity;
    }

    public void alertDialogWarnUser_Before_ClearSharedPreferences(Runnable deleteAllDataCall, Callable<Integer> onCompleted) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Any progress dialog still open is closed first, so the new one with the
                        // delete message does not stack on top of it.
                        ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
                        ApplicationStatusDisplayer.progressOpenOnUiThread(activity, "Nalagam", "Brišem stare podatke.");
                        // The delete runs on its own thread rather than inside the click handler
                        // on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    deleteAllDataCall.run();
                                    ApplicationStatusDisplayer.progressCloseOnUiThread(activity);
                                } catch (Exception e) {
                                    ApplicationStatusDisplayer.progressClose();
                                    ApplicationStatusDisplayer.displayError(activity, "Problem pri uvažanju. Ali ste povezani na internet?" + e.getMessage());
                                    // Returning here skips onCompleted, so a failed delete never
                                    // leads into the follow-up step.
                                    return;
                                }
                                try {
                                    // The Integer returned by the follow-up is ignored, and any
                                    // exception it throws is swallowed.
                                    onCompleted.call();
                                }
                                catch (Exception e)
                                {}
                            }
                        }).start();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Declining only closes a progress dialog that may already be open; no
                        // data is touched.
                        ApplicationStatusDisplayer.progressClose();
                        break;
                }
            }
        };

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage("Ob ponovnem uvozu podatkov bodo izbrisani obstoječi neizvoženi in neshranjeni seznami. Ali nadaljujem?")
                .setPositiveButton("DA", dialogClickListener)
                .setNegativeButton("NE", dialogClickListener)
                .create();

        // Button colours are set in the show listener because AlertDialog creates its buttons only
        // when it is shown, and getButton returns null before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(GGlobals.BLUE);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(GGlobals.RED);
            }
        });
        alertDialog.show();
    }
}

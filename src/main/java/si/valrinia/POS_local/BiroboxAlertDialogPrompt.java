/*
 * Shows a yes/no confirmation and, on yes, runs a given task on a background thread behind a
 * progress prompt. Any exception from the task is reported as the failure message followed by the
 * exception text. The Callable's result is ignored; only whether it throws matters.
 */
package si.valrinia.POS_local;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;

public class BiroboxAlertDialogPrompt {

    public void show(final Activity activity, String message, final String loadingPromptTitle , final String loadingPrompt, final String failPrompt, final Callable<Integer> onYes)
    {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Closing and then opening replaces any progress display already showing
                        // with this task's loading prompt.
                        ApplicationStatusDisplayer.progressCloseOnUiThread(activity);

                        ApplicationStatusDisplayer.progressOpenOnUiThread(activity, loadingPromptTitle, loadingPrompt);

                        // The task runs off the UI thread, so the click handler returns at once;
                        // the progress prompt is closed on both the success path and the failure
                        // path.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                try
                                {
                                    onYes.call();

                                    ApplicationStatusDisplayer.progressClose();
                                }
                                catch (Exception ex)
                                {
                                    ApplicationStatusDisplayer.progressClose();

                                    // The exception message is appended directly to failPrompt
                                    // with no separator, and a null message appears as the text
                                    // null.
                                    ApplicationStatusDisplayer.displayError(activity, failPrompt + ex.getMessage());
                                }

                            }
                        }).start();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Choosing no closes any progress display that may still be open, and
                        // onYes is never called.
                        ApplicationStatusDisplayer.progressClose();
                        break;
                }
            }
        };

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("DA", listener)
                .setNegativeButton("NE", listener)
                .create();

        // Button colours are set in the show listener because AlertDialog buttons can only be
        // fetched after the dialog has been shown.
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

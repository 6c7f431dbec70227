/*
 * Shows a standard two-button confirmation dialog and runs the matching Runnable for YES or NO.
 * Either action may be null.
 */
package si.valrinia.POS_local.common;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class MySimpleYesNoDialog{

    private Context context;
    private String title;
    private String message;

    private Runnable onYesAction;
    private Runnable onNoAction;


    public MySimpleYesNoDialog(Context context, String title, String message, Runnable onYesAction, Runnable onNoAction) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.onYesAction = onYesAction;
        this.onNoAction = onNoAction;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        // With a null action the button only closes the dialog, since AlertDialog buttons dismiss
        // it on click.
        builder.setPositiveButton("YES", (dialog, which) -> {
            if (onYesAction != null) {
                onYesAction.run();
            }
        });

        builder.setNegativeButton("NO", (dialog, which) -> {
            if (onNoAction != null) {
                onNoAction.run();
            }
        });

        // Nothing handles cancelling with back or an outside tap, so neither action runs in that
        // case.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}

/*
 * Builds the payment dialog in code: a vertical layout holding a hidden spinner, a hidden status
 * line, an error line and a row of two equal-width buttons. The widgets are public fields, so
 * EllyPos and the mediator can move the dialog between its idle, in-progress and finished states.
 * openEllyPosDialog must run first, because every field stays null until it has built and shown
 * the dialog.
 */
package si.valrinia.POS_local.ellypos.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.function.Consumer;

public class EllyPosDialogRenderer {
    /**
     * Hidden until EllyPos shows it on the OK click; the mediator writes the timeout message here.
     */
    public TextView statusTextView;
    /**
     * Visible from the start but empty, so errors from the flow or from start() appear without any
     * change of visibility.
     */
    public TextView errorTextView;
    public ProgressBar progressBar;

    /**
     * Private and read through getPositiveButton; each call to openEllyPosDialog replaces it.
     */
    private Button okButton;
    public android.app.AlertDialog dialog;
    public Button getPositiveButton(){
        return okButton;
    }

    /**
     * The handler receives the amount captured here, not a value read at click time, so every OK
     * press passes the same number.
     */
    public void openEllyPosDialog(Activity activity, Consumer<Double> okButtonClickHandler, double amount){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("EllyPOS Payment");
        // Back presses and outside touches do not close the dialog; only the buttons or dismiss()
        // do.
        builder.setCancelable(false);

        // Main layout
        var layout = new android.widget.LinearLayout(activity);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        // setPadding takes pixels, so the spacing changes with screen density.
        layout.setPadding(40, 30, 40, 20);

        // Spinner (animated while processing)
        progressBar = new ProgressBar(activity);
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar);

        statusTextView = new TextView(activity);
        statusTextView.setVisibility(View.GONE);
        // setTextSize with a single argument is in scaled pixels (sp).
        statusTextView.setTextSize(16);
        statusTextView.setGravity(Gravity.CENTER);
        statusTextView.setPadding(0, 12, 0, 4);
        layout.addView(statusTextView);

        errorTextView = new TextView(activity);
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setTextSize(14);
        errorTextView.setPadding(0, 4, 0, 16);
        layout.addView(errorTextView);

        // Buttons row (horizontal layout)
        var buttonLayout = new android.widget.LinearLayout(activity);
        buttonLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(0, 8, 0, 0);

        // Cancel button (red text)
        var cancelButton = new android.widget.Button(activity);
        cancelButton.setText("PREKLIČI");
        cancelButton.setTextSize(16);
        cancelButton.setTypeface(null, Typeface.BOLD);
        cancelButton.setTextColor(Color.parseColor("#B00020"));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        cancelButton.setPadding(24, 24, 24, 24);
        // Width 0 with weight 1 on both buttons splits the row equally between them.
        var cancelParams = new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        cancelParams.gravity = Gravity.CENTER_VERTICAL;
        cancelButton.setLayoutParams(cancelParams);
        // The listener only runs after create() below has set dialog, so the field is not null
        // when clicked.
        cancelButton.setOnClickListener(v -> dialog.dismiss());

        // OK button (green text)
        okButton = new android.widget.Button(activity);
        okButton.setText("V REDU");
        okButton.setTextSize(16);
        okButton.setTypeface(null, Typeface.BOLD);
        okButton.setTextColor(Color.parseColor("#1B5E20"));
        okButton.setBackgroundColor(Color.TRANSPARENT);
        okButton.setPadding(24, 24, 24, 24);
        var okParams = new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        okParams.gravity = Gravity.CENTER_VERTICAL;
        okButton.setLayoutParams(okParams);
        okButton.setOnClickListener(v -> okButtonClickHandler.accept(amount));

        buttonLayout.addView(cancelButton);
        buttonLayout.addView(okButton);
        layout.addView(buttonLayout);
        builder.setView(layout);

        // create() must come before show(), and both come after setView, or the layout would not
        // be part of the dialog.
        dialog = builder.create();
        dialog.show();
    }
    /**
     * Requires openEllyPosDialog to have run; dialog is null before that.
     */
    public void dismiss(){
        dialog.dismiss();
    }
}

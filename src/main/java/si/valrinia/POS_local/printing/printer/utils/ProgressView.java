/*
 * Builds in code a horizontal row that holds a spinner and then a text. It has setters for the
 * text and for showing or hiding the spinner.
 */
package si.valrinia.POS_local.printing.printer.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// A spinner with a line of text beside it.
public class ProgressView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public ProgressView(Context context, String text) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding is given in raw pixels, not dp, so it looks smaller on denser screens.
        setPadding(40, 30, 40, 30);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        textView = new TextView(context);
        // Left padding only, which puts a gap between the spinner and the text.
        textView.setPadding(30, 0, 0, 0);
        textView.setText(text);
        addView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        // GONE rather than INVISIBLE, so the text moves left into the space the spinner leaves.
        progressBar.setVisibility(View.GONE);
    }
}

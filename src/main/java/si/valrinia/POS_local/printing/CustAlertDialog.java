/*
 * Builds an AlertDialog with one labelled, multi-line text field for each input name, optionally
 * prefilled. Its confirm button collects every field into a name-to-text map, passes it to the
 * listener, and closes the dialog. The dialog is built in the constructor, and showDialog only
 * displays it.
 */
package si.valrinia.POS_local.printing;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustAlertDialog {
    private Context context;
    private AlertDialog dialog;
    /**
     * Keyed by label; with a duplicate label the later field replaces the earlier one here, so
     * only the later field's text is returned.
     */
    private Map<String, EditText> editTextMap = new HashMap<>();

    public interface CustomDialogListener {
        void onConfirm(Map<String, String> output);
    }

    private CustomDialogListener listener;

    /**
     * Prefill values are matched to fields by exact label; map entries with no matching label are
     * ignored.
     */
    public CustAlertDialog(Context context, List<String> inputs, Map<String, String> initialInputValues, CustomDialogListener listener) {
        this.context = context;
        this.listener = listener;
        initDialog(inputs, initialInputValues);
    }

    /**
     * Same as above but with no prefill, so every field starts empty.
     */
    public CustAlertDialog(Context context, List<String> inputs, CustomDialogListener listener) {
        this.context = context;
        this.listener = listener;
        initDialog(inputs, null);
    }

    private void initDialog(List<String> inputs, Map<String, String> initialValues) {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 30, 50, 30);

        for (String input : inputs) {
            LinearLayout horizontalLayout = new LinearLayout(context);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(context);
            textView.setText(input);
            final EditText editText = new EditText(context);

            // Make the EditText multi-line
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // Together with the key listener below, this keeps Enter inserting a line break
            // instead of triggering an editor action.
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

            // Set initial value if provided
            if (initialValues != null && initialValues.containsKey(input)) {
                editText.setText(initialValues.get(input));
            }

            editTextMap.put(input, editText);

            // One params object with weight 1 is shared by the label and the field, giving both
            // equal weight in the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );

            textView.setLayoutParams(params);
            editText.setLayoutParams(params);

            horizontalLayout.addView(textView);
            horizontalLayout.addView(editText);

            layout.addView(horizontalLayout);

            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The newline is appended by hand on key down, and true is returned to consume
                    // the key so it is not handled twice.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        editText.append("\n");
                        return true;
                    }
                    return false;
                }
            });
        }

        Button confirmButton = new Button(context);
        confirmButton.setText("Confirm");
        confirmButton.setOnClickListener(v -> {
            // Every field is included, even an empty one, so the listener always gets the full set
            // of labels with possibly empty strings.
            Map<String, String> output = new HashMap<>();
            for (Map.Entry<String, EditText> entry : editTextMap.entrySet()) {
                output.put(entry.getKey(), entry.getValue().getText().toString());
            }
            // The listener runs before dismiss, so a listener that throws leaves the dialog open.
            listener.onConfirm(output);
            dialog.dismiss();
        });

        layout.addView(confirmButton);

        scrollView.addView(layout);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(scrollView);
        // The dialog is only created here; nothing appears until showDialog is called.
        dialog = builder.create();
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }
}

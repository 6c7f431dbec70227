/*
 * Shows a dialog with a centred title, one text field and a horizontal row of radio buttons, and
 * reports the typed text with the chosen option through OnPositiveButtonClickListener. The
 * constructor only stores the settings, and show() builds a new view tree on every call. When
 * Finish is pressed, the dialog closes and the listener is called only if the text field is not
 * empty.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

class MyExtendedDialog {
    /**
     * Called once per Finish press, and only with non-empty text; selectedOption is the label of
     * the checked radio button, or null.
     */
    public interface OnPositiveButtonClickListener {
        void onClick(String input, String selectedOption);
    }

    private Context context;
    private String title;
    private int inputType;
    private List<String> radioButtonOptions;
    private String initialSelection;
    private OnPositiveButtonClickListener onPositiveButtonClickListener;

    /**
     * The list and the listener are kept by reference and are only read when show() runs.
     */
    public MyExtendedDialog(Context context, String title, int inputType, List<String> radioButtonOptions, String initialSelection, OnPositiveButtonClickListener onPositiveButtonClickListener) {
        this.initialSelection = initialSelection;
        this.context = context;
        this.title = title;
        this.inputType = inputType;
        this.radioButtonOptions = radioButtonOptions;
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void show(){
        final AlertDialog mDialog = new AlertDialog.Builder(context).create();

        TextView myMsg = new TextView(context);

        myMsg.setText(title);

        // Set the padding.
        myMsg.setPadding(10, 10, 10, 10);

        // Set the Text View's gravity to center.
        myMsg.setGravity(Gravity.CENTER);

        // Set the text's color
        myMsg.setTextColor(Color.parseColor("#000000"));

        // Set the text size to 20sp
        myMsg.setTextSize(20);

        mDialog.setCustomTitle(myMsg);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(context);

        input.setGravity(Gravity.CENTER);
        input.setInputType(inputType);
        layout.addView(input);

        final RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);


        // Options are added in list order, and radioButtonOptions must not be null.
        for (String rbstr : radioButtonOptions) {
            RadioButton rb = new RadioButton(context);
            rb.setText(rbstr);
            radioGroup.addView(rb);
            // A null initialSelection or one that matches no option leaves every option unchecked.
            if(rbstr.equals(initialSelection))
                rb.setChecked(true);
        }
        layout.addView(radioGroup);

        Button btnFinish = new Button(context);

        btnFinish.setText("Finish");
        btnFinish.setTextColor(Color.parseColor("#FFFFFF"));
        btnFinish.setBackgroundColor(Color.parseColor("#10279E"));

        layout.addView(btnFinish);
        mDialog.setView(layout);

        // Set up the button on the click listener.
        btnFinish.setOnClickListener((view) -> {
            // The dialog closes even when the text is empty, so an empty Finish discards the input
            // without calling the listener.
            mDialog.dismiss();
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1)
            // finds no view, so rb is null.
            RadioButton rb = layout.findViewById(radioButtonId);
            String radioButtonValue = rb == null ? null : rb.getText().toString();   // none checked: the listener asks for an option
            if(input.getText().length() > 0)
                onPositiveButtonClickListener.onClick(input.getText().toString(), radioButtonValue);
        });

        // Asks for the soft keyboard to show when the dialog window opens, so typing can start at
        // once.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.show();
    }
}

/*
 * A one-field input dialog with a caller-chosen title and input type. The user submits with the Ok
 * button, with a hardware Enter key or with the keyboard's Done action. Either way the dialog is
 * dismissed, and the listener is called only when the field is not empty.
 */
package si.valrinia.POS_local.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class MySimplePositiveDialog{

    private Context context;
    private String title;
    /**
     * Passed straight to EditText.setInputType, for example InputType.TYPE_CLASS_NUMBER for a
     * numeric keypad.
     */
    private int inputType;
    private OnPositiveButtonClickListener onPositiveButtonClickListener;

    public MySimplePositiveDialog(Context context, String title, int inputType, OnPositiveButtonClickListener onPositiveButtonClickListener)
    {
        this.context = context;
        this.title = title;
        this.inputType = inputType;
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }


    public void show()
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        TextView title = new TextView(this.context);
        title.setText(this.title);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        alertDialog.setCustomTitle(title);
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this.context);
        input.setGravity(Gravity.CENTER);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        input.setInputType(this.inputType);
        linearLayout.addView(input);
        Button btn = new Button(this.context);
        btn.setText("Ok");
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setBackgroundColor(Color.parseColor("#10279E"));
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(btn);
        alertDialog.setView(linearLayout);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Fires on a key event with KEYCODE_ENTER or on the IME Done action; keyEvent is
                // null for plain IME actions, hence the null check.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE)) {
                    //enter has been pressed
                    alertDialog.dismiss();
                    // Submitting empty text closes the dialog without calling the listener, so it
                    // acts as a cancel.
                    if (textView.getText().length() > 0) {
                        onPositiveButtonClickListener.onClick(textView.getText().toString());
                    }
                }
                // Returning false lets the framework also do its default handling of the editor
                // action.
                return false;
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed whether or not the field is empty; the listener is only
                // called with non-empty text.
                alertDialog.dismiss();
                if (input.getText().length() > 0) {
                    onPositiveButtonClickListener.onClick(input.getText().toString());
                }
            }
        });
        // Requests the soft keyboard to be visible when the dialog opens, so the field can be
        // typed in right away.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    public interface OnPositiveButtonClickListener
    {
        void onClick(String input);
    }
}

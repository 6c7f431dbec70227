/*
 * Builds an AlertDialog in code with a multi-line text field, an "SI" checkbox and an 8-digit
 * number field. On a valid Ok tap it hides itself and passes the text, the checkbox state and the
 * number to the listener given to the constructor. Each call to show() builds a new set of views.
 * Input is checked only when Ok is pressed: a checked box needs a number, and at least one field
 * must be filled.
 */
package si.valrinia.POS_local.common;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class MyClientInfoDialog {
    private Context context;
    private OnPositiveButtonClickListener onPositiveButtonClickListener;

    public MyClientInfoDialog(Context context, OnPositiveButtonClickListener onPositiveButtonClickListener) {
        this.context = context;
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void show() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        TextView title = new TextView(this.context);
        title.setText("Vnesi tekst / naziv podjetja");
        title.setPadding(10, 20, 10, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        alertDialog.setCustomTitle(title);

        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // One params object is reused for the text field, the label and the checkbox row. Each
        // setMargins call below changes this same object before it is passed to the next view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final EditText txtUvodniTekst = new EditText(this.context);
        txtUvodniTekst.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(20, 0, 20, 0);
        txtUvodniTekst.setLayoutParams(layoutParams);
        txtUvodniTekst.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        txtUvodniTekst.setSingleLine(false);
        // setLines sets the height to 6 lines, then setMinLines lowers the minimum to 3.
        txtUvodniTekst.setLines(6);
        txtUvodniTekst.setMinLines(3);
        txtUvodniTekst.setHint("Vnesi uvodni tekst oziroma\nnaziv podjetja in davčno številko!");
        txtUvodniTekst.setTextSize(18);
        linearLayout.addView(txtUvodniTekst);

        TextView title2 = new TextView(this.context);
        title2.setText("Vnesi davčno številko partnerja");
        // The negative top margin pulls the tax-number label up toward the text box.
        layoutParams.setMargins(20, -30, 20, 0);
        title2.setLayoutParams(layoutParams);
        title2.setGravity(Gravity.CENTER);
        title2.setTextColor(Color.BLACK);
        title2.setTextSize(18);
        linearLayout.addView(title2);

        LinearLayout linearLayoutCheckBoxForSLOnly = new LinearLayout(this.context);
        linearLayoutCheckBoxForSLOnly.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(20, 30, 20, 20);
        linearLayout.addView(linearLayoutCheckBoxForSLOnly, layoutParams);

        TextView title3 = new TextView(this.context);
        title3.setText("SI");
        title3.setPadding(10, 10, 10, 10);
        title3.setGravity(Gravity.CENTER);
        title3.setTextColor(Color.BLACK);
        title3.setTextSize(18);
        linearLayoutCheckBoxForSLOnly.addView(title3);

        // The checkbox has no text of its own; the "SI" TextView next to it acts as its label. Its
        // checked state is what the listener receives as withTax.
        final CheckBox checkbox = new CheckBox(this.context);
        checkbox.setPadding(10, 10, 10, 10);
        checkbox.setGravity(Gravity.CENTER);
        checkbox.setTextColor(Color.BLACK);
        checkbox.setTextSize(20);
        linearLayoutCheckBoxForSLOnly.addView(checkbox);

        final EditText txtDavcnaSt = new EditText(this.context);
        txtDavcnaSt.setGravity(Gravity.CENTER);
        txtDavcnaSt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtDavcnaSt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The field accepts digits only and at most 8 of them; a ninth digit is refused by the
        // LengthFilter.
        txtDavcnaSt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        linearLayoutCheckBoxForSLOnly.addView(txtDavcnaSt);

        Button btn = new Button(this.context);
        btn.setText("Ok");
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setBackgroundColor(Color.parseColor("#10279E"));
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(btn);

        alertDialog.setView(linearLayout);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes. If the box is checked and the number is empty, a toast is shown
                // and the dialog stays open. If either field has text, the dialog is hidden and
                // the listener is called. If both fields are empty and the box is unchecked,
                // nothing happens. For example, empty text with number "12345678" and the box
                // unchecked is accepted with withTax false.
                if (checkbox.isChecked() && txtDavcnaSt.getText().toString().length() == 0) {
                    Toast.makeText(context, "Opozorilo! Manjka davčna številka! \nVnesi davčno številko!", Toast.LENGTH_LONG).show();
                } else if (txtUvodniTekst.getText().length() > 0 || txtDavcnaSt.getText().length() > 0) {
                    // The dialog is hidden before the listener runs.
                    alertDialog.hide();
                    onPositiveButtonClickListener.onClick(txtUvodniTekst.getText().toString(), checkbox.isChecked(), txtDavcnaSt.getText().toString());
                }
            }
        });

        // Asks for the soft keyboard to be visible as soon as the dialog appears.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    public interface OnPositiveButtonClickListener {
        /**
         * The intro text arrives exactly as typed; any cleanup is left to the implementer.
         */
        void onClick(String uvodniTekst,Boolean withTax, String davcnaStevilka);
    }
}

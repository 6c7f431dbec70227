/*
 * Builds the EllyPOS settings form inside a caller's container, fills it from the persistent
 * string store and writes it back. ellypaySettings adds a bold heading, one checkbox row and five
 * label-plus-field rows, and keeps each control in a field. It then loads the stored values under
 * the public key constants. save reads those same fields, so it may only be called after
 * ellypaySettings has built the form on the same instance. validateEllySettings is static and
 * checks only the stored values, so unsaved edits in the form do not count.
 */
package si.valrinia.POS_local.ellypos.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.valrinia.POS_local.data.persistent.GPersistentString;

public class EllyPaySettings {
    private CheckBox cbIntegracijaEllyPOS;
    private EditText etEllyPOSURL;
    private EditText etTerminalID;
    private EditText etEcrID;
    private EditText etEcrSecret;
    private EditText etTimeout;

    /**
     * Keys in the persistent string store; validateEllySettings repeats them as literals, so
     * renaming one here means changing it there too.
     */
    public static final String INTEGRACIJA_ELLYPOS = "INTEGRACIJA_ELLYPOS";
    public static final String ELLYPOS_URL = "ELLYPOS_URL";
    public static final String TERMINAL_ID = "TERMINAL_ID";
    public static final String ECR_ID = "ECR_ID";
    public static final String ECR_SECRET = "ECR_SECRET";
    public static final String TIMEOUT = "TIMEOUT";
    Activity aOrdersTab;

    public EllyPaySettings(Activity aOrdersTab) {
        this.aOrdersTab = aOrdersTab;
    }

    public void ellypaySettings(LinearLayout llBtns) {


        Context context = aOrdersTab.getApplicationContext();

        // Create a TextView to display the label
        TextView textView = new TextView(context);
        textView.setText("Nastavitve Ellypay");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        textView.setLayoutParams(layoutParams);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        textView.setTextSize(16f);
        textView.setTextColor(Color.parseColor("#13182F"));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(0, 10, 0, 20);
        // Add the TextView to the LinearLayout
        llBtns.addView(textView);

        // Rows are appended in call order, so this order is the order on screen; each edit field
        // weighs 2 against the label's 1.
        cbIntegracijaEllyPOS = createCheckBoxSetting(llBtns, "Omogoči integracijo z EllyPOS", context);
        etEllyPOSURL = createEditTextSetting(llBtns, "EllyPOS URL", context, 1f*2f);
        etTerminalID = createEditTextSetting(llBtns, "Terminal ID", context,  1f*2f);
        etEcrID = createEditTextSetting(llBtns, "ECR ID", context,  1f*2f);
        etEcrSecret = createEditTextSetting(llBtns, "ECR Secret", context,  1f*2f);
        etTimeout = createEditTextSetting(llBtns, "Timeout", context,  1f*2f);
        etTimeout.setInputType(InputType.TYPE_CLASS_NUMBER); // whole seconds: EllyPos parses it as a number

        // Values are loaded only after every control exists, because each setter needs its field
        // already assigned.
        setChecking(INTEGRACIJA_ELLYPOS, cbIntegracijaEllyPOS);
        etEllyPOSURL.setText(GPersistentString.Get(ELLYPOS_URL));
        etTerminalID.setText(GPersistentString.Get(TERMINAL_ID));
        etEcrID.setText(GPersistentString.Get(ECR_ID));
        etEcrSecret.setText(GPersistentString.Get(ECR_SECRET));
        etTimeout.setText(GPersistentString.Get(TIMEOUT));
    }


    // Method to create a CheckBox setting dynamically
    private CheckBox createCheckBoxSetting(LinearLayout llBtns, String label, Context context) {
        LinearLayout settingLayout = createSettingLayout(context, label);
        // Create and add CheckBox
        CheckBox checkBox = new CheckBox(context);
        // generateViewId gives the built view an id that cannot clash with resource ids, which
        // Android needs to save and restore the view's state.
        checkBox.setId(View.generateViewId());

        settingLayout.addView(checkBox);
        llBtns.addView(settingLayout);
        return checkBox;
    }

    // Method to create an EditText setting dynamically
    private EditText createEditTextSetting(LinearLayout llBtns, String label, Context context, float columns) {
        LinearLayout settingLayout = createSettingLayout(context, label);
        EditText editText = new EditText(context);
        editText.setId(View.generateViewId());
        // Zero width with a weight makes the row share its width by weight: the label weighs 1 and
        // the callers pass 2 here, so a 300-pixel row gives the field about 200 and the label
        // about 100, less padding.
        LinearLayout.LayoutParams editTextLayout = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                columns
        );
        editText.setLayoutParams(editTextLayout);
        settingLayout.addView(editText);
        llBtns.addView(settingLayout);
        return editText;
    }

    // Method to create a setting layout (LinearLayout horizontal) for a label
    private LinearLayout createSettingLayout(Context context, String label) {
        // Returns a horizontal row holding only the label; the caller adds its control after the
        // label and then attaches the row to the container.
        LinearLayout settingLayout = new LinearLayout(context);
        settingLayout.setOrientation(LinearLayout.HORIZONTAL);
        settingLayout.setPadding(10, 10, 10, 10);  // Padding

        TextView labelView = new TextView(context);
        LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
        );
        labelView.setLayoutParams(labelLayout);
        labelView.setText(label);
        labelView.setTextSize(16);
        labelView.setTextColor(Color.BLACK);
        labelView.setGravity(2);

        // Add label to the setting layout
        settingLayout.addView(labelView);

        return settingLayout;
    }

    /**
     * Checks the box only for the exact, case-sensitive string "true"; null, "True" or any other
     * value leaves it unchecked, which matches what save writes.
     */
    void setChecking(String key,CheckBox cb){
        if(!"true".equals(GPersistentString.Get(key)))
            cb.setChecked(false);
        else
            cb.setChecked(true);
    }


    /**
     * True only when the flag is stored as exactly "true" and all five values are non-blank; a
     * TIMEOUT of "  " trims to empty and makes the whole check false, and the && chain stops at
     * the first blank value.
     */
    public static boolean validateEllySettings() {
        if(!"true".equals(GPersistentString.Get("INTEGRACIJA_ELLYPOS")))
            return false;
        return !isNullOrEmpty(GPersistentString.Get("ELLYPOS_URL")) &&
                !isNullOrEmpty(GPersistentString.Get("TERMINAL_ID")) &&
                !isNullOrEmpty(GPersistentString.Get("ECR_ID")) &&
                !isNullOrEmpty(GPersistentString.Get("ECR_SECRET")) &&
                !isNullOrEmpty(GPersistentString.Get("TIMEOUT"));
    }

    // Helper method to check if a string is null or empty
    private static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * Writes every control back unconditionally, including empty text, and needs the fields that
     * ellypaySettings assigns, or it fails on a null reference.
     */
    public void save(){
        GPersistentString.Set(INTEGRACIJA_ELLYPOS, cbIntegracijaEllyPOS.isChecked() ? "true" : "false");
        GPersistentString.Set(ELLYPOS_URL, etEllyPOSURL.getText().toString());
        GPersistentString.Set(TERMINAL_ID, etTerminalID.getText().toString());
        GPersistentString.Set(ECR_ID, etEcrID.getText().toString());
        GPersistentString.Set(ECR_SECRET, etEcrSecret.getText().toString());
        // The timeout is stored as typed, and the plain number input type restricts entry to
        // digits, so no sign or decimal point reaches the store.
        GPersistentString.Set(TIMEOUT, etTimeout.getText().toString());
    }

}

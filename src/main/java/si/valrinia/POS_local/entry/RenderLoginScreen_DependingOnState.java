package si.valrinia.POS_local.entry;

import android.widget.EditText;
import android.widget.Spinner;

/***
 * Renders the login screen for a device that never imported (empty fields, no operator to choose)
 * or one that did (the account of the last import filled in, its operators to choose from).
 */
public class RenderLoginScreen_DependingOnState {
    EntryActivity activity;
    EditText taxnum;
    EditText taxnumPassword;
    Spinner operater;

    public RenderLoginScreen_DependingOnState(EntryActivity activity, EditText taxnum, EditText taxnumPassword, Spinner operater) {
        this.activity = activity;
        this.taxnum = taxnum;
        this.taxnumPassword = taxnumPassword;
        this.operater = operater;
    }

    public void render(String apiKey) {
        // A null key or one without "_" means the device never imported, so the operator spinner
        // stays disabled.
        boolean imported = apiKey != null && apiKey.contains("_");
        operater.setEnabled(imported);
        if (imported) {
            // Split at the first "_", so the password part may itself contain "_": "123_a_b" gives
            // "123" and "a_b".
            taxnum.setText(apiKey.substring(0, apiKey.indexOf('_')));
            taxnumPassword.setText(apiKey.substring(apiKey.indexOf('_') + 1));
        }
    }
}

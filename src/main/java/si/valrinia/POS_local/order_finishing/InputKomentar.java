/*
 * Asks the user for a comment in a dialog, cleans it, stores it under comment in the data map,
 * then calls the next operation with a null model. Execute only opens the dialog and the chain
 * resumes from onClick, so the data map is kept in a field between the two calls.
 */
package si.valrinia.POS_local.order_finishing;

import android.app.Activity;
import android.text.InputType;

import java.text.Normalizer;
import java.util.HashMap;

import si.valrinia.POS_local.common.MySimplePositiveDialog;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.error_handling.Utility;

public class InputKomentar extends FinishingOperationBase implements IFinishingOperation, MySimplePositiveDialog.OnPositiveButtonClickListener {
    HashMap<String,String> data;
    public InputKomentar(Activity activity, IFinishingOperation next) {
        super(activity, next);
    }

    @Override
    public void Execute(HashMap<String,String> data, OrderViewModel ovm) throws Exception {
        this.data = data;
        if(data == null) throw new IllegalArgumentException("Data must not be null");
        if(ovm != null)
            throw new IllegalArgumentException("This class requires ovm to be null, because it is only a\n" +
                    " prompt to input a comment that gets passed down the IFinishingOperation chain!\n " +
                    "it assumes that down the chain an OrderViewModel will be created");

        openKomentarDialog(activity);
    }

    @Override
    public void onClick(String text) {
        // An empty entry ends the chain silently. Text that only becomes empty after cleaning
        // still goes on.
        if(text.equals("")) return;
        text = normalizeComment(text);

        try {
            data.put("comment",text);
            next.Execute(data,null);
        } catch (Exception e) {
            Utility.showErrorDialog(activity, "Prišlo je do napake pri shranjevanju", e);
        }
    }

    private void openKomentarDialog(Activity activity){
        MySimplePositiveDialog dialog = new MySimplePositiveDialog(activity,"Vpišite komentar",
                InputType.TYPE_CLASS_TEXT,
                this);
        dialog.show();
    }

    /**
     * Turns commas and newlines into spaces and maps the listed accented letters to plain ones. It
     * then decomposes with NFD and strips everything outside A-Z, a-z and 0-9, so spaces are
     * removed too. For example, "Čaj, hvala" becomes "Cajhvala".
     */
    private String normalizeComment(String value) {
        value = value.replace(',', ' ');
        value = value.replace('\n', ' ');
        value = value.replace('ć', 'c');
        value = value.replace('Ć', 'C');
        value = value.replace('Š', 'S');
        value = value.replace('š', 's');
        value = value.replace('Ž', 'Z');
        value = value.replace('ž', 'z');
        value = value.replace('Đ', 'D');
        value = value.replace('đ', 'd');
        value = (Normalizer.normalize(value, Normalizer.Form.NFD)).replaceAll("[^A-Za-z0-9]", "");
        return value;
    }
}

/*
 * Loads stored fiscal data for printing and passes it to a consumer supplied by the caller. The
 * constructor keeps the activity and the consumer, and print() does the rest. print() fetches the
 * data under the "printing" key. If that throws, it shows an error dialog and stops, so the
 * consumer never runs. Otherwise it calls the consumer at once, or, when the tax number marks test
 * data, asks a yes/no question whose two answers set the taxpayer flag to true or false before
 * handing the same object on.
 */
package si.valrinia.POS_local.export.cumulative;

import android.app.Activity;

import java.util.function.Consumer;

import si.valrinia.POS_local.common.MySimpleYesNoDialog;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;

public class SecurePrintGetCredentials
{
    Activity activity;
    Consumer<FursFiscalData> ffdAction;

    public SecurePrintGetCredentials(Activity activity, Consumer<FursFiscalData> ffdAction)
    {
        this.activity = activity;
        this.ffdAction = ffdAction;
    }

    public void print()
    {
        FursFiscalData ffd;
        try
        {
            ffd = GPersistentFursData.Get("printing");
        }
        catch (Exception e)
        {
            Utility.showErrorDialog(activity, "Napaka pri tiskanju računa.", e);
            return;
        }

        // Any tax number containing "TEST" takes the dialog path, and the consumer is then called
        // from inside the chosen button's callback instead of here.
        if(ffd.getTaxnum().contains("TEST"))
        {
            new MySimpleYesNoDialog(activity, "Tiskanje se vrši na nefiskalizirani napravi",
                    "Natisnjeni bodo testni fiskalizacijski podatki. Dokumenta ne smete uporabiti za dejansko poslovanje. Ali želite da dokument natisnem kot davčni zavezanec?",
                    () -> {
                        ffd.setDavcniZavezanec(true);
                        ffdAction.accept(ffd);
                    },
                    () -> {
                        ffd.setDavcniZavezanec(false);
                        ffdAction.accept(ffd);
                    }
            ).show();
        }
        else
        {
            ffdAction.accept(ffd);
        }
    }
}

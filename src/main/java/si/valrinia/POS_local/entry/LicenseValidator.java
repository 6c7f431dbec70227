/*
 * validateLicense runs onFinish directly on the calling thread. The private helpers parse a
 * yyyy-MM-dd date, compare an expiry date with the current time, and show a yes/no warning that
 * continues on a new thread.
 */
package si.valrinia.POS_local.entry;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LicenseValidator {

    private Activity activity;
    /**
     * SimpleDateFormat is not thread-safe and this instance is static, so parsing must not happen
     * from several threads at once.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    int warnNDaysBefore;

    public LicenseValidator(Activity activityContext, int warnNDaysBefore) {
        this.activity = activityContext;
        this.warnNDaysBefore = warnNDaysBefore;
    }

    public void validateLicense(String license, Runnable onFinish) throws Exception {
        onFinish.run();
    }

    private Date parseDate(String dateStr) throws ParseException {
        return formatter.parse(dateStr);
    }

    private boolean isExpired(Date expirationDate) {
        Date currentDate = new Date();
        return expirationDate.before(currentDate);
    }

    /**
     * True when the expiry is earlier than now plus daysBefore days and not already past; with
     * daysBefore 7, a date 3 days ahead gives true, 10 days ahead false, and yesterday false.
     */
    private boolean isExpiringSoon(Date expirationDate, int daysBefore) {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DAY_OF_YEAR, daysBefore);
        Date expirationDateMinusDaysBefore = calendar.getTime();
        return expirationDate.before(expirationDateMinusDaysBefore) && !isExpired(expirationDate);
    }

    /**
     * Only the positive button continues, running onFinish on a new thread off the UI thread; the
     * negative button just closes the dialog and onFinish is not called.
     */
    private void onNDaysBeforeLicenseFailure(int daysBefore, Runnable onFinish) {
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                onFinish.run();
                            }
                        }).start();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = "Opozorilo: Čez " + daysBefore + " dni vam bo potekla licenca za aplikacijo. Po temu uporaba aplikacije ne bo mogoča do obnovitve licence. Ali vstopim v aplikacijo?";
        builder.setMessage(message).setPositiveButton("DA", dialogClickListener)
                .setNegativeButton("NE", dialogClickListener).create().show();


    }

}

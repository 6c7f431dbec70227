/*
 * Builds and shows a read-only dialog with the fiscal and premise details. It lists the premise
 * and device identifiers, tax number, certificate expiry date, operator username and taxpayer
 * flag, then the premise address or a type letter, then the registration date. The button itself
 * only gets a background colour; show() gathers the values from persisted fiscal data, the stored
 * certificate and the "settings_preferences" shared preferences. It joins them into one text and
 * puts that, with an Ok button, into a custom dialog layout. If reading the fiscal data or the
 * certificate fails, those fields stay empty and the dialog still opens.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.AndroidStoragePCKS12Certificate;

public class InfoButton extends CommandButton {

    /**
     * Used for the preferences, the certificate and every view built in show().
     */
    private final Context context;

    /**
     * No text and no click listener are set here, so the dialog appears only when show() is
     * called.
     */
    public InfoButton(Context context) {
        super(context);

        this.context = context;
        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_skyblue_light));
    }

    public void show() {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // The defaults are empty strings and false, so when a read below throws, every label is
        // still listed, with an empty value or NE.
        String businessPremiseId = "";
        String electronicDeviceId = "";
        String idZavezanca = "";
        String registrationDate = "";
        String userName = GGlobals.vpisaniOperater.username;
        boolean davcniZavezanec = false;

        try
        {
            // Any exception while reading the "fiscalization" record is swallowed. Values assigned
            // before the failure stay, and the rest keep their defaults.
            FursFiscalData data = GPersistentFursData.Get("fiscalization");
            businessPremiseId = data.getBusinessPremiseId();
            electronicDeviceId = data.getElectronicDeviceId();
            idZavezanca = data.getTaxnum();
            davcniZavezanec = data.isDavcniZavezanec();
        }
        catch (Exception e)
        {
        }

        String dateValid = "";

        try
        {
            String certificatePassword = GPersistentString.Get("CERTIFICATE_PASSWORD");
            // The certificate is opened with the password stored under CERTIFICATE_PASSWORD. If
            // loading it or reading its expiry fails, the stack trace is printed and dateValid
            // stays empty.
            AndroidStoragePCKS12Certificate certificate = new AndroidStoragePCKS12Certificate(GGlobals.IS_PRODUCTION , context, "fiscallization_certificate.crt", certificatePassword);
            Date expirationDate = certificate.getCertificateExpirationDate();
            // This formatter uses the device's default locale, while the registration date below
            // uses Locale.ROOT; both print day.month.year.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            dateValid = simpleDateFormat.format(expirationDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Each line ends with a newline, so the later sections can be appended directly.
        String infoStr = "Oznaka prostora: " + businessPremiseId + "\n" +
                "Oznaka naprave: " + electronicDeviceId + "\n" +
                "Davčna številka: " + idZavezanca + "\n" +
                "Potek certifikata: " + dateValid +"\n"+
                "Operater: " + userName + "\n";

        SharedPreferences settingsPreferences = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
        // Spinner position 0, which is also the default when nothing is stored, selects the
        // address fields; any other position shows only a type letter.
        int premiseType = settingsPreferences.getInt("business_premise_type_spinner_position", 0);
        if (premiseType == 0)
        {
            // A missing address key falls back to an empty string, so an unset field shows its
            // label with nothing after it.
            String cadastralNumber = settingsPreferences.getString("cadastral_number", "");
            String buildingNumber = settingsPreferences.getString("building_number", "");
            String buildingSectionNumber = settingsPreferences.getString("building_section_number", "");
            String street = settingsPreferences.getString("street", "");
            String houseNumber = settingsPreferences.getString("house_number", "");
            String city = settingsPreferences.getString("city", "");
            String postalCode = settingsPreferences.getString("postal_code", "");
            infoStr += "Katastrska številka: " + cadastralNumber + "\n";
            infoStr += "Številka zgradbe: " + buildingNumber + "\n";
            infoStr += "Številka sekcije zgradbe: " + buildingSectionNumber + "\n";
            infoStr += "Ulica: " + street + "\n";
            infoStr += "Hišna številka: " + houseNumber + "\n";
            infoStr += "Mesto: " + city + "\n";
            infoStr += "Poštna številka: " + postalCode + "\n";
        }
        else
        {
            // Spinner position 1, 2, ... maps to premise type letter A, B, ...
            char premiseTypeLetter = (char)(64 + premiseType);
            infoStr += "Tip poslovnega prostora: " + premiseTypeLetter + "\n";
        }

        // When no validity_date is stored, the current time is used, so the dialog then shows
        // today's date.
        long validityTimestamp = settingsPreferences.getLong("validity_date",System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(validityTimestamp);
        Date date = calendar.getTime();
        // Locale.ROOT keeps the digits and separators the same whatever the device language is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        registrationDate = simpleDateFormat.format(date);

        // The taxpayer flag prints as DA when true and NE when false.
        String textStr = infoStr + "Zavezanec: " + (davcniZavezanec ? "DA" : "NE") + "\n" +
                "Datum registracije: " + registrationDate + "\n";

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Instantiating Text View
        TextView textView = new TextView(context);
        textView.setText(textStr);
        // setPadding takes pixels, not dp, so the margin looks smaller on denser screens.
        textView.setPadding(80, 80, 80, 80);
        textView.setGravity(Gravity.START);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(14);
        // Adds 30 pixels between lines, with a line-height multiplier of 1.
        textView.setLineSpacing(30,1);
        layout.addView(textView);

        Button btnCancel = new Button(context);

        btnCancel.setText("Ok");
        btnCancel.setTextColor(Color.parseColor("#FFFFFF"));
        btnCancel.setBackgroundColor(Color.parseColor("#10279E"));

        // MATCH_PARENT width stretches the Ok button across the whole dialog.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnCancel.setLayoutParams(layoutParams);
        layout.addView(btnCancel);

        // The custom layout holds the dialog's only button, the Ok button below.
        alertDialog.setView(layout);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // hide() makes the dialog invisible without dismissing it; each call to show()
                // builds a new dialog.
                alertDialog.hide();
            }
        });

        alertDialog.show();

    }

}

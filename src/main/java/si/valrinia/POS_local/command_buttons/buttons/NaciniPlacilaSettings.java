/*
 * Wires five checkboxes of a settings view to persisted string flags. naciniPlacila makes six rows
 * of the view visible, loads each checkbox state from GPersistentString and then attaches
 * listeners that write "true" or "false" back on each change. Three of the flags are linked so
 * that at least one stays on. Unchecking the last of them saves nothing and shows a warning whose
 * OK re-checks the box.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.persistent.GPersistentString;

public class NaciniPlacilaSettings {
    /**
     * These are keys into GPersistentString; the first three form the linked group, and the last
     * two are independent switches.
     */
    public static final String NACIN_PLACILA_KARTICA = "NACINPLACILAKARTICA";
    public static final String NACIN_PLACILA_GOTOVINA = "NACINPLACILAGOTOVINA";
    public static final String NACIN_PLACILA_DOBAVNICA = "NACINPLACILADOBAVNICA";
    public static final String NACIN_PLACILA_VKLOPI_MIZE = "NACINPLACILAVKLOPIMIZE";
    public static final String NACIN_PLACILA_VKLOPI_PODPIS = "NACINPLACILAVKLOPIPODPIS";

    /**
     * Used only as the context for the warning dialog.
     */
    Activity aOrdersTab;

    public NaciniPlacilaSettings(Activity aOrdersTab) {
        this.aOrdersTab = aOrdersTab;
    }

    /**
     * The view must contain all of these ids, since findViewById returns null for a missing one
     * and the calls below would then throw.
     */
    public void naciniPlacila(View view) {
        view.findViewById(R.id.naciniplacilaL0).setVisibility(View.VISIBLE);
        view.findViewById(R.id.naciniplacilaL1).setVisibility(View.VISIBLE);
        view.findViewById(R.id.naciniplacilaL2).setVisibility(View.VISIBLE);
        view.findViewById(R.id.naciniplacilaL3).setVisibility(View.VISIBLE);
        view.findViewById(R.id.naciniplacilaL4).setVisibility(View.VISIBLE);
        view.findViewById(R.id.naciniplacilaL5).setVisibility(View.VISIBLE);

        CheckBox cbGotovina = view.findViewById(R.id.cbOmogociNacinPlacilaGotovinsko);
        CheckBox cbKartica = view.findViewById(R.id.cbOmogociNacinPlacilaKartica);
        CheckBox cbDobavnica = view.findViewById(R.id.cbOmogociNacinPlacilaDobavnica);
        CheckBox cbVklopiMize = view.findViewById(R.id.cbOmogociNacinPlacilaVklopimize);
        CheckBox cbVklopiPodpis = view.findViewById(R.id.cbOmogociNacinPlacilaVklopipodpis);

        // States are loaded before any listener is attached, so setting them here neither saves
        // anything nor triggers the warning.
        setChecking(NACIN_PLACILA_DOBAVNICA, cbDobavnica);
        setChecking(NACIN_PLACILA_KARTICA, cbKartica);
        setChecking(NACIN_PLACILA_GOTOVINA, cbGotovina);
        setChecking(NACIN_PLACILA_VKLOPI_MIZE, cbVklopiMize);
        setChecking(NACIN_PLACILA_VKLOPI_PODPIS, cbVklopiPodpis);

        setActionListener(NACIN_PLACILA_GOTOVINA, cbGotovina, cbKartica, cbDobavnica);
        setActionListener(NACIN_PLACILA_KARTICA, cbKartica, cbGotovina, cbDobavnica);
        setActionListener(NACIN_PLACILA_DOBAVNICA, cbDobavnica, cbGotovina, cbKartica);
        setActionListener(NACIN_PLACILA_VKLOPI_MIZE, cbVklopiMize);
        setActionListener(NACIN_PLACILA_VKLOPI_PODPIS, cbVklopiPodpis);
    }

    void setChecking(final String key, CheckBox checkBox) {
           // The two independent switches default to off, because only a stored "true" checks
           // them.
           if(key.equals(NACIN_PLACILA_VKLOPI_MIZE) || key.equals(NACIN_PLACILA_VKLOPI_PODPIS)) {
               if(GPersistentString.Get(key).equals("true"))
                   checkBox.setChecked(true);
               else
                   checkBox.setChecked(false);
           }
           else {
               // The three linked flags default to on: anything other than a stored "false" checks
               // them.
               if(GPersistentString.Get(key).equals("false"))
                   checkBox.setChecked(false);
               else
                   checkBox.setChecked(true);
           }
    }


    /**
     * cb1 and cb2 are the other two boxes of the group, and their current state decides whether
     * this change may be saved.
     */
    void setActionListener(final String key, final CheckBox checkBox, final CheckBox cb1, final CheckBox cb2) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For example, with only cbGotovina checked, unchecking it gives false for it and
                // for both others, so nothing is saved and the warning appears. If cbKartica were
                // still checked, "false" would be saved for cbGotovina.
                if(isChecked || cb1.isChecked() || cb2.isChecked())
                    GPersistentString.Set(key, isChecked ? "true" : "false");
                else {
                    // The box stays unchecked on screen until OK is pressed, while the stored
                    // value keeps its previous "true".
                    new AlertDialog.Builder(aOrdersTab)
                            .setTitle("Opozorilo")
                            .setMessage("Vsaj en način plačila mora biti vklopljen.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Re-checking fires this listener again with isChecked true,
                                    // which saves "true".
                                    checkBox.setChecked(true);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }
            }
        });
    }

    /**
     * Used for the two independent switches, which save every change with no check.
     */
    void setActionListener(final String key, final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GPersistentString.Set(key, isChecked ? "true" : "false");
            }
        });
    }
}

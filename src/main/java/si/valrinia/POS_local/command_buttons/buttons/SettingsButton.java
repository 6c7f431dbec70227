/*
 * Command button that opens a settings dialog for scanning speed and several stored switches, and
 * applies them only when "Nastavi" is pressed. Each open reloads the speed from GGlobals and
 * clears the pending-changes map. The seek bar writes the chosen speed into a field, and each
 * switch helper picks its tab from the stored GPersistentString value and records a new value in
 * the map when switched. On save, the speed goes to GGlobals, recorded keys are persisted, EllyPay
 * settings are saved in taxphone flavors, and the orders activity is reset, after a warning when
 * the camera was turned off on an M3-SL10 device.
 */
package si.valrinia.POS_local.command_buttons.buttons;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

import lib.kingja.switchbutton.SwitchMultiButton;

import si.valrinia.POS_local.BuildConfig;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.command_buttons.CommandButton;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.ellypos.android.EllyPaySettings;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class SettingsButton extends CommandButton {
    /**
     * Created only by the taxphone branch of the dialog setup. onSave reads it under the same
     * flavor check, and saving is reachable only from an opened dialog, so it is set by then.
     */
    EllyPaySettings ellyPaySettings;
    /**
     * Set by the camera switch on M3-SL10 devices; when true, saving shows a warning dialog before
     * the activity reset.
     */
    private boolean showToast = false;
    /**
     * Holds -1 until the first dialog opens. Afterwards it is 1 when the stored camera setting is
     * IZKLOPI and 0 for anything else, as read at the last open.
     */
    private int cameraSettingBefore = -1;
    /**
     * Working copy of the speed: taken from GGlobals here and again at each open, changed by the
     * seek bar, and copied back to GGlobals only in onSave.
     */
    int currentSelectedScanningSpeed = GGlobals.scaningSpeed;
    private final HashMap<String, String> changed = new HashMap<>();    // the switches' settings, stored by "Nastavi" only
    private final Context context;
    private OrdersActivity aOrdersTab;
    public SettingsButton(Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        this.aOrdersTab = aOrdersTab;
        setText("Nastavitve");

        setBackgroundColor(ContextCompat.getColor(context, R.color.w8_skyblue_light));
        setOnClickListener(createOnSettingsClickListener(aOrdersTab));
    }

    public void onClick(OrdersActivity _activity) {
        openScanningSpeedDialog();
    }

    private OnClickListener createOnSettingsClickListener(final OrdersActivity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanningSpeedDialog();
            }
        };
    }

    /**
     * Runs only from the positive button. Only keys whose switch was moved since the dialog opened
     * are written, and a switch left alone keeps its stored value; moving a switch back and forth
     * stores its last position.
     */
    void onSave() {
        GGlobals.scaningSpeed = currentSelectedScanningSpeed;
        changed.forEach(GPersistentString::Set);

        // EllyPay settings are saved only in flavors whose name contains taxphone, matching where
        // they were created.
        if(BuildConfig.FLAVOR.contains("taxphone"))
            ellyPaySettings.save();

    }

    private void openScanningSpeedDialog() {
        changed.clear();    // what a cancelled dialog changed is dropped
        currentSelectedScanningSpeed = GGlobals.scaningSpeed;
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.scanning_speed_slider, null);

        final SeekBar seekBarScanningSpeed = dialogLayout.findViewById(R.id.seekbar_scanningSpeed);
        seekBarScanningSpeed.getProgressDrawable().setColorFilter(GGlobals.LIGHTBLUE, PorterDuff.Mode.SRC_IN);
        seekBarScanningSpeed.getThumb().setColorFilter(GGlobals.LIGHTBLUE, PorterDuff.Mode.SRC_IN);


        // The progress is set before the listener is attached, so this initial value is not
        // reported through onProgressChanged.
        seekBarScanningSpeed.setProgress(currentSelectedScanningSpeed);
        seekBarScanningSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentSelectedScanningSpeed = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Re-applies the recorded value when a drag starts; since every change is
                // recorded, this normally leaves the bar where it is.
                seekBar.setProgress(currentSelectedScanningSpeed);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Each helper reads its stored value to choose the starting tab and records into changed
        // only when the user switches, so opening and saving without touching anything writes no
        // switch keys.
        vkljuciTiskanjeButton(dialogLayout);
        avtomatskoShranjevanjeButton(dialogLayout);

        izberiArtikelButton(dialogLayout);
        duplicateItemButton(dialogLayout);
        showLocitevButton(dialogLayout);

        cameraOnButton(dialogLayout);
        cameraModeButton(dialogLayout);
        // Payment-type settings and EllyPay settings are added to the dialog only in taxphone
        // flavors, with EllyPay placed in the settings dock layout.
        if(BuildConfig.FLAVOR.contains("taxphone")) {
            NaciniPlacilaSettings paymentTypesSettings = new NaciniPlacilaSettings(aOrdersTab);
            paymentTypesSettings.naciniPlacila(dialogLayout);


            LinearLayout settingsDockLayout = dialogLayout.findViewById(R.id.settingsDockLinearLayout);
            ellyPaySettings = new EllyPaySettings(aOrdersTab);
            ellyPaySettings.ellypaySettings(settingsDockLayout);
        }
        // Both buttons get a listener, but it acts only on BUTTON_POSITIVE; "Prekliči" just closes
        // the dialog, and the unsaved entries in changed are dropped at the next open.
        final AlertDialog dialogg = dialog.setPositiveButton("Nastavi", dialogOnClickListener())
                .setNegativeButton("Prekliči", dialogOnClickListener())
                .create();

        // Styling is done on show because the AlertDialog's buttons are available from getButton
        // only once the dialog is shown; both buttons get 10 px side margins from the shared
        // params.
        dialogg.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(10,0,10,0);


                Button positiveButton = dialogg.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(GGlobals.NEARLYWHITE);
                    positiveButton.setBackground(GGlobals.getBluebuttonDrawable());
                    positiveButton.setAllCaps(false);
                    positiveButton.setLayoutParams(params);
                    positiveButton.setTypeface(null, Typeface.NORMAL);

                Button negativeButton = dialogg.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(GGlobals.BLUE);
                    negativeButton.setBackground(GGlobals.getWhitebuttonDrawable());
                    negativeButton.setAllCaps(false);
                    negativeButton.setLayoutParams(params);
                    negativeButton.setTypeface(null, Typeface.NORMAL);


            }
        });

        dialogg.setView(dialogLayout);
        dialogg.show();
    }

    private DialogInterface.OnClickListener dialogOnClickListener(){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        doWork(dialog);
                        break;
                }
            }

            // Saves first and closes the settings dialog. It then resets the activity either at
            // once or, when showToast is set, only after OK is pressed in the warning dialog.
            void doWork(DialogInterface arg0){
                onSave();
                arg0.cancel();
                if(showToast) {
                    new AlertDialog.Builder(context)
                            .setTitle("Opozorilo")
                            .setMessage("Za nadaljnjo uporabo aplikacije v nastavitvah naprave omogočite skeniranje!")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    aOrdersTab.resetActivity();
                                }
                            })
                            .show();
                }
                else {
                    aOrdersTab.resetActivity();
                }
            }
        };
    }

    private void vkljuciTiskanjeButton(View dialogLayout) {
        SwitchMultiButton vkljuciTiskanjeButton = dialogLayout.findViewById(R.id.switchButton_VkljuciTiskanje);
        // Stored "DA" selects tab 1 (DA), and any other value selects tab 0 (NE); switching writes
        // "NE" for tab 0 and "DA" for tab 1.
        int selectedTab = GPersistentString.Get("vkljucitiskanje").equals("DA") ? 1 : 0;
        vkljuciTiskanjeButton.setSelectedTab(selectedTab);
        vkljuciTiskanjeButton.setText("NE", "DA")
                .setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
                    @Override
                    public void onSwitch(int position, String tabText) {
                        changed.put("vkljucitiskanje", position == 0 ? "NE" : "DA");
                    }
                });
    }

    private void avtomatskoShranjevanjeButton(View dialogLayout) {
        SwitchMultiButton autoExportButton = dialogLayout.findViewById(R.id.switchButton_AutoExport);
        // Same mapping as the printing switch, for the autoexport key that SaveButton reads when
        // it builds the save flow.
        int selectedTab = GPersistentString.Get("autoexport").equals("DA") ? 1 : 0;
        autoExportButton.setSelectedTab(selectedTab);
        autoExportButton.setText("NE", "DA")
                .setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
                    @Override
                    public void onSwitch(int position, String tabText) {
                        changed.put("autoexport", position == 0 ? "NE" : "DA");
                    }
                });
    }

    final private void cameraOnButton(final View layout){
        SwitchMultiButton cameraOnSwitch = layout.findViewById(R.id.switchButton_TurnOnCamera);
        // Stored "IZKLOPI" selects tab 1 (Izklopi), and any other value selects tab 0 (Vklopi);
        // the state at open is kept in cameraSettingBefore for the warning check.
        int selectedTab = GPersistentString.Get("kamera").equals("IZKLOPI") ? 1 : 0;
        cameraSettingBefore = selectedTab;

        // The scanning views are made visible only when the camera starts on; otherwise they keep
        // the visibility the layout gives them.
        if(cameraSettingBefore==0)
            setScanViewsVisibility(layout,VISIBLE);

        cameraOnSwitch.setSelectedTab(selectedTab);
        cameraOnSwitch.setText("Vklopi", "Izklopi")
                .setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
                    @Override
                    public void onSwitch(int position, String tabText) {
                        changed.put("kamera", position == 0 ? "VKLOPI" : "IZKLOPI");
                        // Example on an M3-SL10: opened with the camera on (before 0), switching
                        // to Izklopi sets showToast to true, so saving shows the warning, and
                        // switching back to Vklopi clears it. If the camera was already off at
                        // open, showToast is not set to true here.
                        if(position == 0) {
                            setScanViewsVisibility(layout,VISIBLE);
                            if (GGlobals.deviceModel.equals("M3-SL10")) {
                                showToast = false;
                            }
                        }
                        else{
                            setScanViewsVisibility(layout,INVISIBLE);
                            if (GGlobals.deviceModel.equals("M3-SL10") && cameraSettingBefore==0) {
                                showToast = true;
                            }
                        }
                    }
                });
    }

    /**
     * Shows or hides the camera-mode views, the speed seek bar and the related text views
     * together, so they follow the camera switch as one group.
     */
    private void setScanViewsVisibility(View aBase, int visibility){
        aBase.findViewById(R.id.tvCameraScanMode).setVisibility(visibility);
        aBase.findViewById(R.id.switchButton_CameraMode).setVisibility(visibility);
        aBase.findViewById(R.id.seekbar_scanningSpeed).setVisibility(visibility);
        aBase.findViewById(R.id.tvNacinSkeniranjaText).setVisibility(visibility);
        aBase.findViewById(R.id.textViewsHitroPocasi).setVisibility(visibility);
    }

    private void cameraModeButton(View dialogLayout) {
        SwitchMultiButton cameraModeSwitch = dialogLayout.findViewById(R.id.switchButton_CameraMode);
        // Stored "GUMB" selects tab 1 (Z Gumbom); any other value selects tab 0, which writes
        // "VEDNO".
        int selectedTab = GPersistentString.Get("kameramode").equals("GUMB") ? 1 : 0;
        cameraModeSwitch.setSelectedTab(selectedTab);
        cameraModeSwitch.setText("Vedno", "Z Gumbom")
                .setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
                    @Override
                    public void onSwitch(int position, String tabText) {
                        changed.put("kameramode", position == 0 ? "VEDNO" : "GUMB");
                    }
                });
    }

    private void izberiArtikelButton(View dialogLayout) {
        SwitchMultiButton izberiArtikelButton = dialogLayout.findViewById(R.id.switchButton_IzberiArtikel);
        // Stored "ZACETEK" selects tab 1; any other value selects tab 0, which writes "KONEC".
        int selectedTab = GPersistentString.Get("izberiArtikel").equals("ZACETEK") ? 1 : 0;
        izberiArtikelButton.setSelectedTab(selectedTab);
        izberiArtikelButton.setText("Na konec", "Na začetek")
                .setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
                    @Override
                    public void onSwitch(int position, String tabText) {
                        changed.put("izberiArtikel", position == 0 ? "KONEC" : "ZACETEK");
                    }
                });
    }

    private void duplicateItemButton(View dialogLayout) {
        SwitchMultiButton duplicateItemButton = dialogLayout.findViewById(R.id.switchButton_DuplicateItem);
        // The labels run opposite to the others: tab 0 reads DA and writes "POVECAJ", tab 1 reads
        // NE and writes "NOV_ARTIKEL", and a stored "NOV_ARTIKEL" selects tab 1.
        int selectedTab = GPersistentString.Get("duplicateItem").equals("NOV_ARTIKEL") ? 1 : 0;
        duplicateItemButton.setSelectedTab(selectedTab);
        duplicateItemButton.setText("DA", "NE")
                .setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
                    @Override
                    public void onSwitch(int position, String tabText) {
                        changed.put("duplicateItem", position == 0 ? "POVECAJ" : "NOV_ARTIKEL");
                    }
                });
    }

    private void showLocitevButton(View dialogLayout) {
        SwitchMultiButton showLocitevButton = dialogLayout.findViewById(R.id.switchButton_ShowLocitev);
        // Stored "DA" selects tab 1; switching writes "NE" or "DA" as for the printing switch.
        int selectedTab = GPersistentString.Get("showLocitev").equals("DA") ? 1 : 0;
        showLocitevButton.setSelectedTab(selectedTab);
        showLocitevButton.setText("NE", "DA")
                .setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
                    @Override
                    public void onSwitch(int position, String tabText) {
                        changed.put("showLocitev", position == 0 ? "NE" : "DA");
                    }
                });
    }
}

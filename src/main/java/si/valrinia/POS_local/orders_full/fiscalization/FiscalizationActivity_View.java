/*
 * Drives the fiscalization settings screen: it inflates the layout, binds every input, fills them
 * from SharedPreferences and the order database, and writes edits back to the same preference
 * keys. render must run first, because every other method reads fields that loadAllReferences
 * assigns from the inflated layout. Until the confirmed flag is set, each text change and the
 * confirm button save the whole form. Once registration starts or is confirmed, ableFields(false)
 * locks the inputs. The spinner choice decides whether the real-estate address fields are shown,
 * and also whether validateFields requires them. adaptViewToBusinessPremiseRequest turns the
 * current inputs into a premise registration request.
 */
package si.valrinia.POS_local.orders_full.fiscalization;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.BusinessPremiseRequestAdapter;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.structs.SFurs_BusinessPremiseRequest;

public class FiscalizationActivity_View {
    FiscalizationActivity activity;
    Button certifikatButton;
    public EditText certifikatGeslo;
    Spinner businessPremiseType;
    EditText businessPremiseID;
    EditText taxNumber;
    private EditText cadastralNumber;
    private EditText buildingNumber;
    private EditText buildingSectionNumber;
    private EditText street;
    private EditText houseNumber;
    private EditText community;
    private EditText city;
    private EditText postalCode;
    private DatePicker validityDate;
    public EditText electronicDeviceId;
    private EditText startingInvoiceNumber;
    private EditText startingDobavnicaNumber;
    public CheckBox davcniZavezanec;
    /**
     * Supplied by the activity and run from the certificate button listener that render installs;
     * the view itself does no certificate handling.
     */
    Runnable onCertificateButtonClicked;

    public FiscalizationActivity_View(FiscalizationActivity activity, Runnable onCertificateButtonClicked) {
        this.activity = activity;
        this.onCertificateButtonClicked = onCertificateButtonClicked;
    }

    public void render(final SharedPreferences sharedPreferences, boolean isProduction) {
        // The layout has to be inflated before loadAllReferences, otherwise findViewById returns
        // null and every later step fails.
        activity.setContentView(R.layout.activity_fiscalization);
        loadAllReferences();
        certifikatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCertificateButtonClicked.run();
            }
        });
        // The adapter must exist before loadSettingsDataModel calls setSelection, since the saved
        // position indexes into its four items.
        setBusinessPremiseSpinnerAdapter();
        // Text watchers are attached only after this load, so filling the fields from preferences
        // does not trigger a save for every setText call.
        loadSettingsDataModel(sharedPreferences);
        // Runs after loading the settings and overwrites both starting-number fields, so they
        // always reflect the database when the screen opens.
        autoDetectStartingNumbers();

        // Check billing activation status
        boolean isBillingActive = sharedPreferences.getBoolean(FiscalizationActivity.CONFIRMED_KEY, false);

        // When confirmed, no confirm listener and no text watchers are installed, so the form
        // stays read-only and nothing is written back.
        if (isBillingActive) {
            // Case 1: Registration already confirmed - lock all data fields
            ableFields(false);
        } else {
            // Case 2: Registration not completed yet
            Button confirmButton = activity.findViewById(R.id.business_premise_confirm_button);

            // The order save, register, lock means the preferences hold exactly the validated
            // values the registration reads, and the form cannot change while the request is in
            // flight.
            confirmButton.setOnClickListener(v -> {
                if (validateFields()) {
                    // Save data ONLY if validation passes
                    saveSettingsDataModel(sharedPreferences);

                    // Trigger business premise registration
                    activity.onRegisterStart_ButtonClick();

                    // Lock fields after registration start
                    ableFields(false);
                } else {
                    // A failed validation leaves the fields editable and saves nothing.
                    Toast.makeText(activity.getApplicationContext(), "Podatki niso pravilno izpoljeni. Ne morem registrirati.", Toast.LENGTH_SHORT).show();
                }
            });

            // Save data in background for every change ONLY if not yet confirmed.
            addTextChangedListenersToAllFields(sharedPreferences);
        }
    }

    /**
     * Automatically detect starting invoice and dobavnica numbers from database.
     */
    private void autoDetectStartingNumbers() {
        // The next numbers are derived from stored orders, not from preferences. With a last
        // invoice of 41 the field shows 42, and with no invoices (0 or less) it shows 1. With a
        // lowest number of -5 the dobavnica field shows 6, and with no negative numbers it shows
        // 1.
        OrderStore store = OrderStore.Factory.getStore(activity.getApplicationContext());

        // Get last invoice number
        int lastInvoiceNumber = store.lastInvoiceNumber();
        int startingInvoice = lastInvoiceNumber > 0 ? lastInvoiceNumber + 1 : 1;
        startingInvoiceNumber.setText(String.valueOf(startingInvoice));

        // Get lowest dobavnica number (stored as negative)
        int lowestInvoiceNumber = store.lowestInvoiceNumber();
        // Dobavnice are stored as negative numbers, so we need the next unused negative number
        // lowestInvoiceNumber will be negative (e.g., -5), so starting dobavnica is abs of it + 1
        int startingDobavnica = lowestInvoiceNumber < 0 ? Math.abs(lowestInvoiceNumber) + 1 : 1;
        startingDobavnicaNumber.setText(String.valueOf(startingDobavnica));
    }

    /**
     * Get the starting invoice number from the UI.
     * @return The user-defined or auto-detected starting invoice number.
     */
    public int getStartingInvoiceNumber() {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. Empty text, letters, or a value
            // outside int range throw NumberFormatException and fall back to 1.
            return Integer.parseInt(startingInvoiceNumber.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 1; // Default fallback
        }
    }

    /**
     * Get the starting dobavnica number from the UI.
     * @return The user-defined or auto-detected starting dobavnica number.
     */
    public int getStartingDobavnicaNumber() {
        try {
            // Same parsing as the invoice getter: blank or non-numeric input, or a number too
            // large for an int, yields 1.
            return Integer.parseInt(startingDobavnicaNumber.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 1; // Default fallback
        }
    }

    private void setBusinessPremiseSpinnerAdapter() {
        List<String> premises = new ArrayList<>();
        // Positions 0 to 3 map to "", A, B, C. prefillAndLockIds selects 1, 2 and 3 by letter, and
        // the saved spinner position is restored against this same order, so the list must not be
        // reordered.
        premises.add("");
        premises.add("A");
        premises.add("B");
        premises.add("C");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, premises);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        businessPremiseType.setAdapter(adapter);
        businessPremiseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // An empty entry shows the real-estate fields, and any letter hides them, which
                // matches the rule in validateFields that only the empty type needs address data.
                String selectedItem = premises.get(pos);
                if (!selectedItem.equals(""))
                    setRealEstateFieldsVisibility(false);
                else
                    setRealEstateFieldsVisibility(true);

                // Runs for every delivered selection, including selections made in code by
                // loadSettingsDataModel and prefillAndLockIds.
                Toast.makeText(parent.getContext(), "Selected: " + selectedItem, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setRealEstateFieldsVisibility(boolean isVisible) {
        // GONE removes the views from the layout, so hidden fields leave no blank space. Each of
        // the eight inputs is paired with its label below.
        int visibility = isVisible ? View.VISIBLE : View.GONE;

        cadastralNumber.setVisibility(visibility);
        buildingNumber.setVisibility(visibility);
        buildingSectionNumber.setVisibility(visibility);
        street.setVisibility(visibility);
        houseNumber.setVisibility(visibility);
        community.setVisibility(visibility);
        city.setVisibility(visibility);
        postalCode.setVisibility(visibility);

        activity.findViewById(R.id.lbl_cadastral_number).setVisibility(visibility);
        activity.findViewById(R.id.lbl_building_number).setVisibility(visibility);
        activity.findViewById(R.id.lbl_section_number).setVisibility(visibility);
        activity.findViewById(R.id.lbl_street).setVisibility(visibility);
        activity.findViewById(R.id.lbl_house_number).setVisibility(visibility);
        activity.findViewById(R.id.lbl_community).setVisibility(visibility);
        activity.findViewById(R.id.lbl_city).setVisibility(visibility);
        activity.findViewById(R.id.lbl_postal_code).setVisibility(visibility);
    }


    /**
     * Call only after setContentView. If the layout lacks an ID, the matching field is null and
     * later calls on it throw.
     */
    public void loadAllReferences() {
        certifikatButton = activity.findViewById(R.id.certifikat_button);
        certifikatGeslo = activity.findViewById(R.id.certifikat_geslo);
        taxNumber = activity.findViewById(R.id.tax_number);
        businessPremiseID = activity.findViewById(R.id.business_premise_id);
        businessPremiseType = activity.findViewById(R.id.business_premise_type);
        cadastralNumber = activity.findViewById(R.id.cadastral_number);
        buildingNumber = activity.findViewById(R.id.building_number);
        buildingSectionNumber = activity.findViewById(R.id.building_section_number);
        street = activity.findViewById(R.id.street);
        houseNumber = activity.findViewById(R.id.house_number);
        community = activity.findViewById(R.id.community);
        city = activity.findViewById(R.id.city);
        postalCode = activity.findViewById(R.id.postal_code);
        validityDate = activity.findViewById(R.id.validity_date);
        electronicDeviceId = activity.findViewById(R.id.electronic_device_id);
        davcniZavezanec = activity.findViewById(R.id.davcni_zavezanec);
        startingInvoiceNumber = activity.findViewById(R.id.starting_invoice_number);
        startingDobavnicaNumber = activity.findViewById(R.id.starting_dobavnica_number);
    }

    public boolean validateFields() {
        // Each check trims first, so a field holding only spaces counts as empty.
        if (certifikatGeslo.getText().toString().trim().isEmpty()) return false;
        if (taxNumber.getText().toString().trim().isEmpty()) return false;
        if (businessPremiseID.getText().toString().trim().isEmpty()) return false;
        if (electronicDeviceId.getText().toString().trim().isEmpty()) return false;
        if (startingInvoiceNumber.getText().toString().trim().isEmpty()) return false;
        if (startingDobavnicaNumber.getText().toString().trim().isEmpty()) return false;
        // The cast relies on the spinner adapter holding Strings, which
        // setBusinessPremiseSpinnerAdapter guarantees.
        String pType = (String) businessPremiseType.getSelectedItem();
        // Movable premise types need no real estate data
        if (!pType.equals("")) return true;
        // Reached only for the empty premise type, where all eight address fields are required.
        // With type "B" and a blank street, the method has already returned true.
        if (cadastralNumber.getText().toString().trim().isEmpty()) return false;
        if (buildingNumber.getText().toString().trim().isEmpty()) return false;
        if (buildingSectionNumber.getText().toString().trim().isEmpty()) return false;
        if (street.getText().toString().trim().isEmpty()) return false;
        if (houseNumber.getText().toString().trim().isEmpty()) return false;
        if (community.getText().toString().trim().isEmpty()) return false;
        if (city.getText().toString().trim().isEmpty()) return false;
        if (postalCode.getText().toString().trim().isEmpty()) return false;
        return true;
    }

    /**
     * Fills the form from server data. The premise ID and device ID are both set and disabled, so
     * the user cannot change them afterwards.
     */
    public void prefillAndLockIds(FursFiscalData data) {
        this.businessPremiseID.setText(data.getBusinessPremiseId());
        this.businessPremiseID.setEnabled(false);

        this.electronicDeviceId.setText(data.getElectronicDeviceId());
        this.electronicDeviceId.setEnabled(false);

        // A null or empty tax number keeps whatever the field already contains instead of clearing
        // it.
        if (data.getTaxnum() != null && !data.getTaxnum().isEmpty()) {
            this.taxNumber.setText(data.getTaxnum());
        }

        this.davcniZavezanec.setChecked(data.isDavcniZavezanec());

        String pType = data.getPremiseType();
        if (pType != null && !pType.isEmpty()) {
            // A letter other than A, B or C matches no case and leaves the current selection
            // unchanged.
            switch (pType) {
                case "A": this.businessPremiseType.setSelection(1); break;
                case "B": this.businessPremiseType.setSelection(2); break;
                case "C": this.businessPremiseType.setSelection(3); break;
            }
        } else {
            this.businessPremiseType.setSelection(0);
            // Zero numbers and null or empty strings are treated as missing and leave the field
            // untouched. A cadastral number of 0, for example, does not overwrite a value the user
            // typed.
            if (data.getCadastralNumber() != 0) this.cadastralNumber.setText(String.valueOf(data.getCadastralNumber()));
            if (data.getBuildingNumber() != 0) this.buildingNumber.setText(String.valueOf(data.getBuildingNumber()));
            if (data.getBuildingSectionNumber() != 0) this.buildingSectionNumber.setText(String.valueOf(data.getBuildingSectionNumber()));
            if (data.getStreet() != null && !data.getStreet().isEmpty()) this.street.setText(data.getStreet());
            if (data.getHouseNumber() != null && !data.getHouseNumber().isEmpty()) this.houseNumber.setText(data.getHouseNumber());
            if (data.getCommunity() != null && !data.getCommunity().isEmpty()) this.community.setText(data.getCommunity());
            if (data.getCity() != null && !data.getCity().isEmpty()) this.city.setText(data.getCity());
            if (data.getPostalCode() != null && !data.getPostalCode().isEmpty()) this.postalCode.setText(data.getPostalCode());
        }
    }

    /**
     * Toggles the certificate controls and every premise, address, date and starting-number input.
     */
    public void ableFields(boolean b) {
        certifikatButton.setEnabled(b);
        certifikatGeslo.setEnabled(b);
        taxNumber.setEnabled(b);
        businessPremiseID.setEnabled(b);
        businessPremiseType.setEnabled(b);
        cadastralNumber.setEnabled(b);
        buildingNumber.setEnabled(b);
        buildingSectionNumber.setEnabled(b);
        street.setEnabled(b);
        houseNumber.setEnabled(b);
        community.setEnabled(b);
        city.setEnabled(b);
        postalCode.setEnabled(b);
        validityDate.setEnabled(b);
        startingInvoiceNumber.setEnabled(b);
        startingDobavnicaNumber.setEnabled(b);
    }

    public void loadSettingsDataModel(SharedPreferences sharedPreferences) {
        certifikatGeslo.setText(sharedPreferences.getString("certifikat_geslo", ""));
        taxNumber.setText(sharedPreferences.getString("tax_number", ""));
        businessPremiseID.setText(sharedPreferences.getString("business_premise_id", ""));
        // Defaults to position 0, the empty type, which shows the address fields.
        businessPremiseType.setSelection(sharedPreferences.getInt("business_premise_type_spinner_position", 0));
        cadastralNumber.setText(sharedPreferences.getString("cadastral_number", ""));
        buildingNumber.setText(sharedPreferences.getString("building_number", ""));
        buildingSectionNumber.setText(sharedPreferences.getString("building_section_number", ""));
        street.setText(sharedPreferences.getString("street", ""));
        houseNumber.setText(sharedPreferences.getString("house_number", ""));
        community.setText(sharedPreferences.getString("community", ""));
        city.setText(sharedPreferences.getString("city", ""));
        postalCode.setText(sharedPreferences.getString("postal_code", ""));
        // With no saved date, the picker opens on the current day.
        long timestamp = sharedPreferences.getLong("validity_date", System.currentTimeMillis());

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same as DatePicker, so the value passes through
        // without adjustment.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        validityDate.updateDate(year, month, day);
    }

    private void saveSettingsDataModel(SharedPreferences sharedPreferences) {
        // getInstance starts at the current time, and set only replaces year, month and day, so
        // the stored timestamp keeps the clock time at which the save happened.
        Calendar cal = Calendar.getInstance();

        cal.set(validityDate.getYear(), validityDate.getMonth(), validityDate.getDayOfMonth());

        long timestamp = cal.getTimeInMillis();

        // Uses the same keys that loadSettingsDataModel reads. apply commits in memory at once and
        // writes to disk asynchronously, which keeps the per-keystroke saves cheap.
        sharedPreferences.edit()
                .putString("certifikat_geslo", certifikatGeslo.getText().toString())
                .putString("tax_number", taxNumber.getText().toString())
                .putString("business_premise_id", businessPremiseID.getText().toString())
                .putInt("business_premise_type_spinner_position", businessPremiseType.getSelectedItemPosition())
                .putString("cadastral_number", cadastralNumber.getText().toString())
                .putString("building_number", buildingNumber.getText().toString())
                .putString("building_section_number", buildingSectionNumber.getText().toString())
                .putString("street", street.getText().toString())
                .putString("house_number", houseNumber.getText().toString())
                .putString("community", community.getText().toString())
                .putString("city", city.getText().toString())
                .putString("postal_code", postalCode.getText().toString())
                .putLong("validity_date", timestamp)
                .apply();
    }

    /**
     * Only the eleven text inputs are watched. Spinner and date picker changes reach preferences
     * only when a watched field changes or the confirm button saves.
     */
    private void addTextChangedListenersToAllFields(SharedPreferences sharedPreferences) {
        this.certifikatGeslo.addTextChangedListener(createTextWatcher(this.certifikatGeslo, sharedPreferences));
        this.taxNumber.addTextChangedListener(createTextWatcher(this.taxNumber, sharedPreferences));
        this.businessPremiseID.addTextChangedListener(createTextWatcher(this.businessPremiseID, sharedPreferences));
        this.cadastralNumber.addTextChangedListener(createTextWatcher(this.cadastralNumber, sharedPreferences));
        this.buildingNumber.addTextChangedListener(createTextWatcher(this.buildingNumber, sharedPreferences));
        this.buildingSectionNumber.addTextChangedListener(createTextWatcher(this.buildingSectionNumber, sharedPreferences));
        this.street.addTextChangedListener(createTextWatcher(this.street, sharedPreferences));
        this.houseNumber.addTextChangedListener(createTextWatcher(this.houseNumber, sharedPreferences));
        this.community.addTextChangedListener(createTextWatcher(this.community, sharedPreferences));
        this.city.addTextChangedListener(createTextWatcher(this.city, sharedPreferences));
        this.postalCode.addTextChangedListener(createTextWatcher(this.postalCode, sharedPreferences));
    }

    /**
     * Every keystroke in any watched field rewrites the full settings set, not just the edited
     * value.
     */
    private TextWatcher createTextWatcher(View view, SharedPreferences sharedPreferences) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                saveSettingsDataModel(sharedPreferences);
            }

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        };
    }

    /**
     * The adapter receives the selected type letter, or "" for the empty entry. The validity
     * timestamp is built the same way as in saveSettingsDataModel. Any exception thrown by build
     * reaches the caller unchanged.
     */
    public SFurs_BusinessPremiseRequest adaptViewToBusinessPremiseRequest() throws Exception {
        BusinessPremiseRequestAdapter bprAdapter = new BusinessPremiseRequestAdapter(businessPremiseType.getSelectedItem().toString());
        Calendar cal = Calendar.getInstance();
        cal.set(validityDate.getYear(), validityDate.getMonth(), validityDate.getDayOfMonth());
        long timestamp = cal.getTimeInMillis();
        return bprAdapter.build(
                /* 1.*/ taxNumber.getText().toString(),
                /* 2.*/ businessPremiseID.getText().toString(),
                /* 3.*/ cadastralNumber.getText().toString(),
                /* 4.*/ buildingNumber.getText().toString(),
                /* 5.*/ buildingSectionNumber.getText().toString(),
                /* 6.*/ street.getText().toString(),
                /* 7.*/ houseNumber.getText().toString(),
                /* 8.*/ community.getText().toString(),
                /* 9.*/ city.getText().toString(),
                /* 10.*/ postalCode.getText().toString(),
                /* 11.*/ timestamp
        );
    }
}

/*
 * Wires the entry screen's views to the activity and its callbacks. Create must run first: it
 * caches the font scale, installs the toolbar, looks up the views and attaches click handlers,
 * then builds the renderer that fills the login fields according to the stored API key. Rerender
 * reuses that renderer, so it depends on Create having run. Import, semZeUvozil and mojBirobox
 * clicks go to callbacks supplied by the owner. Both Create and Rerender rebuild the operator
 * spinner from the cached operator list, leaving it untouched when that cache is empty or
 * unreadable.
 */
package si.valrinia.POS_local.entry;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.function.Consumer;

import si.valrinia.POS_local.BuildConfig;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentString;

/***
 * Facade for EntryActivity.
 */
public class EntryActivityGui {
    EntryActivity activity;
    Runnable onMojBiroboxClick;
    Consumer<View> onSemZeUvozilClicked;
    Consumer<View> onImportButtonClick;
    RenderLoginScreen_DependingOnState renderer;
    public EditText dataAccessCredentialTaxnum;
    public EditText dataAccessCredentialTaxnumPassword;
    public Spinner dataAccessCredentialOperater;
    public EditText dataAccessCredentialOperaterPassword;
    public Button importButton;
    public Button semZeUvozilButton;
    public Button navodilaButton;
    public Button mojBirobox;
    /**
     * Copied from the device configuration in Create; only setHeightOfElements reads it, and only
     * acts when it is above 1.
     */
    public float fontScale;


    public EntryActivityGui(EntryActivity activity,
                            Runnable onMojBiroboxClick,
                            Consumer<View> onSemZeUvozilClicked,
                            Consumer<View> onImportButtonClick) {
        this.activity = activity;
        this.onMojBiroboxClick = onMojBiroboxClick;
        this.onSemZeUvozilClicked = onSemZeUvozilClicked;
        this.onImportButtonClick = onImportButtonClick;
    }

    public void Create() {
        Configuration configuration = activity.getResources().getConfiguration();
        fontScale = configuration.fontScale;

        setToolbar();
        getViewReferences();
        ((TextView) activity.findViewById(R.id.version_info)).setText("Version: " + BuildConfig.VERSION_NAME);
        String apiKey = GPersistentApiKey.Get();

        // Built after getViewReferences because the renderer is handed the EditText and Spinner
        // fields it fills in; built earlier, it would receive nulls.
        renderer = new RenderLoginScreen_DependingOnState(activity, dataAccessCredentialTaxnum,
                dataAccessCredentialTaxnumPassword, dataAccessCredentialOperater);
        renderer.render(apiKey);

        // setupValriniaOperaters throws when the operator cache is empty, for example before any
        // import has stored the user list; the catch then leaves the spinner without a new
        // adapter.
        try {
            EntryActivity.fetchAndStoreSifrant.setupValriniaOperaters();
            populateOperaterSpinner(EntryActivity.fetchAndStoreSifrant.valriniaOperaters);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the key again so the login fields match the stored state after it has changed; relies
     * on the renderer created in Create.
     */
    public void Rerender(){
        String apiKey = GPersistentApiKey.Get();
        renderer.render(apiKey);

        try {
            EntryActivity.fetchAndStoreSifrant.setupValriniaOperaters();
            populateOperaterSpinner(EntryActivity.fetchAndStoreSifrant.valriniaOperaters);
        } catch (Exception ignored) {
        }
    }


    private void setToolbar() {
        Toolbar myToolbar = activity.findViewById(R.id.ToolbarWhite);
        activity.setSupportActionBar(myToolbar);
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setIcon(R.drawable.ic_valrinia);
        }
    }

    private void getViewReferences() {
        dataAccessCredentialTaxnum = activity.findViewById(R.id.Authentication_Taxnum_EditText);
        dataAccessCredentialTaxnumPassword = activity.findViewById(R.id.Authentication_TextView);
        dataAccessCredentialOperater = activity.findViewById(R.id.Authentication_OperaterUsername_Spinner);
        dataAccessCredentialOperaterPassword = activity.findViewById(R.id.Authentication_OperaterPassword_EditText);
        importButton = activity.findViewById(R.id.Authentication_Import_Button);
        importButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImportButtonClick.accept(v);
            }
        });

        semZeUvozilButton = activity.findViewById(R.id.Authentication_SemZe_Button);
        semZeUvozilButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSemZeUvozilClicked.accept(v);
            }
        });

        navodilaButton = activity.findViewById(R.id.Authentication_NavodilaButton);
        navodilaButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://docs.example/navodila"));
                activity.startActivity(i);
            }
        });

        mojBirobox = activity.findViewById(R.id.btn_mojbirobox);
        mojBirobox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMojBiroboxClick.run();
            }
        });

        Button toggleButton = activity.findViewById(R.id.btn_toggle_password_visibility);
        // A one-element array lets the lambda below flip the flag, since a captured local boolean
        // must be effectively final and cannot be reassigned.
        final boolean[] isVisible = { false };

        toggleButton.setOnClickListener(v -> {
            isVisible[0] = !isVisible[0];
            if (isVisible[0]) {
                dataAccessCredentialTaxnumPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                toggleButton.setText("Skrij");
            } else {
                dataAccessCredentialTaxnumPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                toggleButton.setText("Pokaži");
            }
            // Puts the cursor after the last character so typing continues at the end after the
            // input type changes.
            dataAccessCredentialTaxnumPassword.setSelection(dataAccessCredentialTaxnumPassword.getText().length());
        });

    }

    /**
     * Spinner entries are usernames in list order, so spinner position i matches valriniaOperaters
     * index i. The last logged-in user is selected only when a non-empty name is stored and still
     * present; if usernames repeat, indexOf picks the first.
     */
    public void populateOperaterSpinner(ArrayList<ValriniaOperater> valriniaOperaters) {
        ArrayList<String> users = new ArrayList<String>();
        for (ValriniaOperater operater : valriniaOperaters) {
            users.add(operater.username);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item_centered, users);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_centered);
        dataAccessCredentialOperater.setAdapter(dataAdapter);
        String loginUserName = GPersistentString.Get("last_login_user", "last_login_user");
        if (!loginUserName.isEmpty()) {
            int position = users.indexOf(loginUserName);
            if (position >= 0) {
                dataAccessCredentialOperater.setSelection(position);
            }
        }
    }

    /**
     * The listener runs once on the next layout pass and then unregisters itself, so the height is
     * multiplied only once; e.g. a 100 px height with fontScale 1.3 becomes 130 px.
     */
    private void setHeightOfElements(){
        if (fontScale > 1f) {
            dataAccessCredentialTaxnumPassword.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = dataAccessCredentialTaxnumPassword.getLayoutParams();
                    params.height = (int) (params.height * fontScale);
                    dataAccessCredentialTaxnumPassword.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
}

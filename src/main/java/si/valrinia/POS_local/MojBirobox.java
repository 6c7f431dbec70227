/*
 * Activity that connects to a data source using a credential from the launching intent, then lists
 * the stored entries and lets the user delete them, back them up or restore a backup. The
 * connection runs on a background thread. Once onDataAccessorInstantiationCompleted installs the
 * accessor as the singleton, init loads the entries into data and renders them. Every delete path
 * reads from data and then reloads it.
 */
package si.valrinia.POS_local;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import si.valrinia.POS_local.common.ApplicationStatusDisplayer;
import si.valrinia.POS_local.common.MySimplePositiveDialog;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.IDataAccessorCaller;
import si.valrinia.POS_local.error_handling.Utility;

public class MojBirobox extends AppCompatActivity implements IDataAccessorCaller
{
    MojBirobox_View activityView;
    DatabaseBackup dbbackup;

    /**
     * Holds the entry names from the last search; getData replaces the whole list and nothing
     * edits it in place.
     */
    ArrayList<String> data;
    ArrayList<Integer> selectedItemIndices = new ArrayList<>();

    String credential;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moj_birobox);

        dbbackup = new DatabaseBackup(this);

        credential = getIntent().getStringExtra("credential");

        // The first callback backs up the database and then shows a success notice; the second
        // sends a chosen backup name to restoreDatabase for the password check.
        activityView = new MojBirobox_View(this, ()-> dbbackup.backupDatabase(()-> runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.showWarningDialog(MojBirobox.this, "Podatki uspešno arhivirani!");
            }
        })), backupName -> restoreDatabase(backupName));

        // Runs last, so the view and the backup helper already exist when the accessor callback
        // calls init.
        connectToBirobox();
    }

    void restoreDatabase(final String backupName)
    {
        MySimplePositiveDialog dialog = new MySimplePositiveDialog(this, "Superuser login", InputType.TYPE_CLASS_TEXT, new MySimplePositiveDialog.OnPositiveButtonClickListener() {
            @Override
            public void onClick(String pass) {

                // The restore starts only when the typed text passes isCurrentDatePlus5Days;
                // otherwise a warning is shown and nothing is restored.
                if(isCurrentDatePlus5Days(pass))
                {
                    dbbackup.restoreDatabase(backupName);
                }
                else
                {
                    Utility.showWarningDialog(MojBirobox.this, "Geslo ni pravilno!");
                }
            }
        });

        dialog.show();
    }

    /**
     * Accepts only the eight-digit yyyyMMdd string equal to today plus five days, using the device
     * clock and default time zone; Calendar.add rolls over month and year ends. Any other text,
     * including null, returns false.
     */
    public static boolean isCurrentDatePlus5Days(String dateToCheck) {
        try {
            // Define the date format you expect in dateToCheck (e.g., YYYYMMDD)
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            // Get current date and add 5 days to it
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, 5);
            String currentPlus5DaysDate = sdf.format(cal.getTime());

            // Compare the string representations
            return currentPlus5DaysDate.equals(dateToCheck);
        } catch (Exception e) {
            return false;
        }
    }

    void init()
    {
        // getData must run first because both render calls read the data field it sets.
        getData();
        activityView.getFilesAndRenderListView(data);
        activityView.renderButtons(data);
    }

    public void onDeleteAllButtonPress(String criteria)
    {
        new Thread(new Runnable() {

            @Override
            public void run() {
                deleteAllItemsThatContain(criteria);

                getData();
                activityView.getFilesAndRenderListView(data);
            }
        }).start();
    }

    /**
     * Runs on the calling thread. The indices stay valid for the whole loop because data is
     * reassigned only by getData after all deletions. A failed delete is reported and the loop
     * moves on.
     */
    public void onDeleteSelectedButtonPress(ArrayList<Integer> selectedIndices)
    {

        for(int itemIndex : selectedIndices)
        {
            try {
                DataAccessorSingleton.getInstance().Delete(data.get(itemIndex));
            }
            catch (Exception ex){
                Log.d("","");
                ApplicationStatusDisplayer.displayError(this, "Brisanje ni bilo uspešno!" + ex.getMessage());
            }
        }

        getData();
        activityView.getFilesAndRenderListView(data);
    }

    void getData()
    {
        try {
            // On failure data becomes an empty list, so later loops and rendering see zero entries
            // instead of null.
            data = DataAccessorSingleton.getInstance().Search("", "");
        } catch (Exception ex) {
            data = new ArrayList<>();
            Utility.showErrorDialog(this, ex.getMessage(), ex);
        }
    }

    private void connectToBirobox()
    {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try
                {
                    // The new object is not kept here; the activity receives the accessor through
                    // onDataAccessorInstantiationCompleted.
                    new BiroboxDataAccessor(credential, MojBirobox.this);
                }
                catch (Exception ex)
                {
                    ApplicationStatusDisplayer.displayError(MojBirobox.this,"Izvoz neuspesen!" + ex.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void onDataAccessorInstantiationCompleted(IDataAccessor dataAccessor) {
        // The singleton is set before init because getData and every delete call go through it.
        DataAccessorSingleton.setInstance(dataAccessor);

        new Thread(new Runnable() {
            @Override
            public void run() {

                init();
            }
        }).start();
    }

    public void deleteAllItemsThatContain(String containsThis)
    {
        // Matching is a case-sensitive substring test, so an empty criteria string matches every
        // listed entry and deletes it. Each failure is reported and the loop continues.
        for(int i=0; i<data.size(); i++)
        {
            boolean containsCriteria = data.get(i).contains(containsThis);

            if(containsCriteria)
            {
                try
                {
                    DataAccessorSingleton.getInstance().Delete(data.get(i));
                }
                catch (Exception ex)
                {
                    Log.d("","");
                    ApplicationStatusDisplayer.displayError(this, "Brisanje ni bilo uspešno!" + ex.getMessage());
                }
            }
        }
    }
}

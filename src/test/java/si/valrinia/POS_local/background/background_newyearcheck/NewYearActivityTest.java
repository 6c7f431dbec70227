/*
 * Follows year-end archiving from start to end. It saves a Gotovina invoice and a Dobavnica from
 * last year and an invoice from this year. It lets NewYearService start NewYearActivity, confirms
 * its dialog, and checks that last year is archived and only this year's invoice is left in the
 * live store. ArhivActivity must then select last year and list its invoice, or only its delivery
 * note once cbDobavnice is checked.
 */
package si.valrinia.POS_local.background.background_newyearcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static si.valrinia.POS_local.TestDocs.numbers;
import static si.valrinia.POS_local.TestDocs.save;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.sqlite.OrderStore;

@RunWith(RobolectricTestRunner.class)
public class NewYearActivityTest {

    @Test
    public void newYearArchivesLastYearsDocumentsAndArhivShowsThem() throws Exception {
        OrderStore.Factory.resetInstance();
        Application ctx = RuntimeEnvironment.getApplication();
        // Dates are built from the current year, so the test holds in any year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        save(ctx, 1, (year - 1) + "-12-30 10:00:00", "1,22", "1");
        save(ctx, -1, (year - 1) + "-12-31 10:00:00", "1,22", "1");
        save(ctx, 2, year + "-01-02 10:00:00", "1,22", "1");

        // the service sees the new year and opens the archiving screen
        ServiceController<NewYearService> service = Robolectric.buildService(NewYearService.class).create();
        // Runs the work the service posted, which starts the activity that is read next.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(ctx).getNextStartedActivity();
        assertEquals(NewYearActivity.class.getName(), started.getComponent().getClassName());
        service.destroy();

        // Builds the activity from the very intent the service started.
        Robolectric.buildActivity(NewYearActivity.class, started).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        OrderStore store = OrderStore.Factory.getStore(ctx);
        assertEquals(Collections.singletonList("" + (year - 1)), store.getArchivedYearCodes());
        // Only number 2 is left; 1 and -1 are no longer in the live store.
        assertEquals(Collections.singletonList("2"), numbers(store.getAllOrders()));
        assertEquals(year - 1, new NewYearArchiveChecker(ctx).getLastArchivedYear());

        ArhivActivity arhiv = Robolectric.buildActivity(ArhivActivity.class).setup().get();
        assertEquals("" + (year - 1), arhiv.spinnerYear.getSelectedItem());
        // At first only the invoice is listed. After the check, only -1 is listed, not both
        // documents.
        assertEquals(Collections.singletonList("1"), numbers(arhiv.items));
        arhiv.cbDobavnice.setChecked(true);
        assertEquals(Collections.singletonList("-1"), numbers(arhiv.items));
        // The list view's adapter also holds exactly that one entry.
        assertEquals(1, ((ListView) arhiv.findViewById(R.id.listViewOrders)).getAdapter().getCount());
    }

}

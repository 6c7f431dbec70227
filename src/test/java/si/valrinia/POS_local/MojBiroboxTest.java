/*
 * Tests the MojBirobox activity against a local BiroboxServer seeded with a demo account's files.
 * The list must show exactly the server's names, the delete buttons must remove files on the
 * server after a confirming dialog, and a wipe must clear local settings and orders but not the
 * server. A backup's success task must run on the main thread, and an unknown account must show an
 * error dialog with an empty list. setUp seeds the server, sets birobox.url to its address, resets
 * the order store and starts the activity, then waits until the list has an adapter; tearDown
 * stops the server.
 */
package si.valrinia.POS_local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import birobox.BiroboxServer;
import si.valrinia.POS_local.orders_full.orders_activity.Till;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.data.sqlite.OrderStore;

/** Moj Birobox: the account's file list on the Birobox stand-in, deleting files, wiping the local data. */
@RunWith(RobolectricTestRunner.class)
public class MojBiroboxTest {
    static final String DEMO = "12345678_demo";
    BiroboxServer server;
    MojBirobox activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        server = new BiroboxServer();
        server.seed(DEMO, new File("stubs/birobox/demo"));
        // Set before the activity is built, so the activity starts with the local server's address
        // already in place.
        System.setProperty("birobox.url", server.url());
        // Resetting the store singleton keeps orders saved by earlier tests out of this one.
        OrderStore.Factory.resetInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MojBirobox.class).putExtra("credential", DEMO);
        activity = Robolectric.buildActivity(MojBirobox.class, intent).setup().get();
        list = activity.findViewById(R.id.listViewMojBirobox);
        // The list gets its adapter later than setup returns, so the test polls for it up to the
        // given limit of 20000.
        Till.until(() -> list.getAdapter() != null, 20000);
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Reads the adapter's items as strings, in list order, so they can be compared with the
     * server's names.
     */
    ArrayList<String> shown() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
        return names;
    }

    /**
     * Clicks the button, lets the main looper show the dialog it opens, then presses that dialog's
     * positive button.
     */
    void confirm(int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheAccountsFilesAndDeletesByKindAndBySelection() throws Exception {
        // The list must match the server's names, in the same order.
        assertEquals(new ArrayList<>(server.names(DEMO)), shown());

        confirm(R.id.btn_deleteartikli);
        // Waits until Art_1_2.json is gone from the list.
        Till.until(() -> !shown().contains("Art_1_2.json"), 20000);
        // Three seeded names remain after the delete by kind, and the server holds the same three.
        assertEquals(Arrays.asList("Par_1_1.json", "TouchScreen.json", "Users.txt"), shown());
        assertEquals(new ArrayList<>(server.names(DEMO)), shown());

        // In the three-item list above, index 1 is TouchScreen.json; clicking its row view selects
        // it.
        list.getAdapter().getView(1, null, list).performClick(); // select TouchScreen.json
        confirm(R.id.btn_deleteselected);
        // Once the list is down to two entries, the check moves to the server's own names.
        Till.until(() -> shown().size() == 2, 20000);
        assertEquals(Arrays.asList("Par_1_1.json", "Users.txt"), new ArrayList<>(server.names(DEMO)));
    }

    @Test
    public void wipesAllLocalData() throws Exception {
        GPersistentString.Set("PREF_FURS_DATA", "{}");
        // A saved order and a stored setting give the wipe something to clear.
        TestDocs.save(activity, 1, "2026-03-14 10:15:00", "1,50", "2");

        activity.findViewById(R.id.btn_wipeCleanAllDataInApplication).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the wipe, the setting reads back as an empty string and the store holds no orders.
        assertEquals("", GPersistentString.Get("PREF_FURS_DATA"));
        assertTrue(OrderStore.Factory.getStore(activity).getAllOrders().isEmpty());
        // All five seeded files are still on the server, so the wipe is local only.
        assertEquals(5, server.names(DEMO).size()); // the server's files stay
    }

    @Test
    public void aBackupsSuccessTaskRunsOnTheMainThread() throws Exception {
        // A one-element array lets the lambda record its result; it stays null until the task has
        // run.
        Boolean[] onMain = new Boolean[1];
        // The task compares the looper of the thread it runs on with the main looper.
        new DatabaseBackup(activity).backupDatabase(() -> onMain[0] = Looper.myLooper() == Looper.getMainLooper());
        Till.until(() -> onMain[0] != null, 20000);
        assertTrue(onMain[0]);
    }

    @Test
    public void unknownAccountShowsTheErrorAndAnEmptyList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MojBirobox.class).putExtra("credential", "12345678_wrong");
        MojBirobox other = Robolectric.buildActivity(MojBirobox.class, intent).setup().get();
        ListView otherList = other.findViewById(R.id.listViewMojBirobox);
        // Waits for both the adapter and an error dialog, since the two may appear in either
        // order.
        Till.until(() -> otherList.getAdapter() != null && ShadowDialog.getLatestDialog() != null, 20000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An unknown credential gives an adapter with no items, not a missing adapter.
        assertEquals(0, otherList.getAdapter().getCount());
    }
}

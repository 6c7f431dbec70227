/*
 * Runs the login screen against a local Birobox server seeded with the demo account, whose URL
 * goes in through a system property that is cleared afterwards. Each test starts EntryActivity,
 * fills fields by id, presses buttons and drains the main looper with waitUntil or idleFor while
 * the import and login run. It checks the operator list after import, login with a right or wrong
 * password, login before any import, an import with no tax number, and that a second start shows
 * the imported account again. importedDemo is the shared starting point: it imports the demo and
 * selects the first operator.
 */
package si.valrinia.POS_local.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import birobox.BiroboxServer;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;

/** The login screen as a new user meets it, against the Birobox stand-in seeded with the demo account. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    private BiroboxServer server;

    @Before
    public void setUp() throws Exception {
        server = new BiroboxServer();
        server.seed("12345678_demo", new File("stubs/birobox/demo"));
        System.setProperty("birobox.url", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADMIN);
    }

    @After
    public void tearDown() {
        // Clears the property so a later test never reaches this stopped server.
        System.clearProperty("birobox.url");
        server.stop();
    }

    @Test
    public void importWithAccountFillsOperatorList() throws Exception {
        EntryActivity activity = start();
        importAccount(activity, "12345678", "demo");
        Spinner operators = activity.findViewById(R.id.Authentication_OperaterUsername_Spinner);
        // The import runs off the main thread, so the spinner fills only after the looper has been
        // pumped.
        waitUntil(() -> operators.getCount() > 0);
        assertEquals("blagajnik", operators.getItemAtPosition(0));
        assertTrue(operators.isEnabled());
    }

    @Test
    public void operatorWithPasswordOpensTablesScreen() throws Exception {
        EntryActivity activity = importedDemo();
        // The demo's first operator accepts 1234 as the password.
        type(activity, R.id.Authentication_OperaterPassword_EditText, "1234");
        activity.findViewById(R.id.Authentication_SemZe_Button).performClick();
        // A one-slot array lets the lambda hand the started intent back to the test.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(FullOrdersActivity.class.getName(), started[0].getComponent().getClassName());
        // Builds the tables screen from the exact intent the login started, so any extras it
        // carries are used.
        FullOrdersActivity tables = Robolectric.buildActivity(FullOrdersActivity.class, started[0]).setup().get();
        // Gives the new screen time to finish itself if it rejects its input. The assertion below
        // expects it to stay open.
        idleFor(300);
        assertFalse(tables.isFinishing());
    }

    @Test
    public void wrongOperatorPasswordIsRefusedAndStays() throws Exception {
        EntryActivity activity = importedDemo();
        type(activity, R.id.Authentication_OperaterPassword_EditText, "4321");
        activity.findViewById(R.id.Authentication_SemZe_Button).performClick();
        idleFor(300);
        assertEquals("Uporabnisko ime ali geslo je napacno!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginBeforeAnyImportIsRefusedAndStays() throws Exception {
        EntryActivity activity = start();
        activity.findViewById(R.id.Authentication_SemZe_Button).performClick();
        // No wait is needed: with nothing imported, the refusal toast appears right away.
        assertEquals("Uporabnisko ime ali geslo je napacno!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void importWithoutTaxNumberAsksForIt() throws Exception {
        EntryActivity activity = start();
        importAccount(activity, "", "demo");
        // An empty tax number brings up the prompt to enter a username and password. It is found
        // by searching the view tree for its text.
        waitUntil(() -> findText(activity.getWindow().getDecorView(), "Vnesite uporabniško ime in geslo"));
        Spinner operators = activity.findViewById(R.id.Authentication_OperaterUsername_Spinner);
        assertEquals(0, operators.getCount());
        // The spinner stays empty and disabled because no import has run.
        assertFalse(operators.isEnabled()); // never imported: no operator to choose
    }

    @Test
    public void nextStartShowsImportedAccountAndLetsOperatorIn() throws Exception {
        importedDemo();
        // A new activity instance has to fill both fields from the import that was saved earlier.
        EntryActivity again = start();
        assertEquals("12345678", ((EditText) again.findViewById(R.id.Authentication_Taxnum_EditText)).getText().toString());
        assertEquals("demo", ((EditText) again.findViewById(R.id.Authentication_TextView)).getText().toString());
        type(again, R.id.Authentication_OperaterPassword_EditText, "1234");
        again.findViewById(R.id.Authentication_SemZe_Button).performClick();
        waitUntil(() -> shadowOf(again).getNextStartedActivity() != null);
    }

    private EntryActivity start() {
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Drains tasks posted during setup so the screen is settled before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private EntryActivity importedDemo() throws Exception {
        EntryActivity activity = start();
        importAccount(activity, "12345678", "demo");
        Spinner operators = activity.findViewById(R.id.Authentication_OperaterUsername_Spinner);
        waitUntil(() -> operators.getCount() > 0);
        // Selects the first operator so the login uses the demo user.
        operators.setSelection(0);
        return activity;
    }

    private static void importAccount(EntryActivity activity, String taxnum, String password) {
        type(activity, R.id.Authentication_Taxnum_EditText, taxnum);
        type(activity, R.id.Authentication_TextView, password);
        activity.findViewById(R.id.Authentication_Import_Button).performClick();
    }

    /**
     * Sets the text directly, with no key events, which is enough for fields the activity reads
     * when a button is clicked.
     */
    private static void type(EntryActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Searches the view tree depth first for a TextView with exactly this text. contentEquals
     * compares the CharSequence without converting it.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Pumps the looper before each check, so the condition sees work posted from background
     * threads. The test fails after 20 seconds.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /**
     * Keeps the looper running for a fixed time, so tests can confirm that nothing else happens in
     * that window.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

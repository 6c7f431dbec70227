/*
 * Prepares a logged-in till backed by local Birobox and FURS servers and drives its UI under
 * Robolectric. login seeds the Birobox server from the demo folder and points the app at it
 * through the birobox.url property. It then fetches operators, the Art_ and Par_ lists and the
 * touchscreen into persistent storage, and makes the first operator the logged-in one.
 * registerWithFurs does the same for the FURS server, certificate and premise PP1. The gesture
 * helpers dispatch raw touch events and advance the paused main looper's clock, so gesture timing
 * comes only from their idle durations.
 */
package si.valrinia.POS_local.orders_full.orders_activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.content.Context;
import android.util.Base64;
import java.io.InputStream;
import furs.FursServer;
import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.CFurs;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.certificate.PersistedFiscallizationCertificate;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.BusinessPremiseRequestAdapter;
import si.valrinia.POS_local.orders_full.fiscalization.cfurs.func_business_premise.CFurs_BusinessPremise;
import birobox.BiroboxServer;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentTouchscreen;
import si.valrinia.POS_local.entry.EntryActivity;
import si.valrinia.POS_local.entry.FetchAndStoreSifrant;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;

/** The demo account imported from the Birobox stand-in as the login does it, operator blagajnik; and a user's taps. */
public class Till {
    public static final String DEMO = "12345678_demo";

    public static BiroboxServer login() throws Exception {
        OrderStore.Factory.resetInstance();   // this test's own database
        BiroboxServer server = new BiroboxServer();
        server.seed(DEMO, new File("stubs/birobox/demo"));
        // Set before the accessor below is used, so every fetch in this method goes to the server
        // just seeded.
        System.setProperty("birobox.url", server.url());
        IDataAccessor da = new BiroboxDataAccessor(DEMO, a -> { });
        GPersistentApiKey.Set(DEMO);
        // Assigned to the static field as well, so code that reads
        // EntryActivity.fetchAndStoreSifrant sees this fetcher and the operators it loads.
        FetchAndStoreSifrant f = EntryActivity.fetchAndStoreSifrant = new FetchAndStoreSifrant();
        f.fetchOperaters(da);
        f.fetchSifrantAndStoreToPersistentStorage(da, "Art_", "artikli");
        f.fetchSifrantAndStoreToPersistentStorage(da, "Par_", "kupci");
        GPersistentTouchscreen.Set(da.DownloadTouchscreen("touchscreen"));
        // Needs at least one operator in the seeded data; an empty list throws
        // IndexOutOfBoundsException here.
        GGlobals.vpisaniOperater = f.valriniaOperaters.get(0);
        // GGlobals is static, so a buyer picked in an earlier test would otherwise carry over.
        GGlobals.buyerName = null;
        FullOrdersActivity.loaded = true;   // no 5 s welcome
        return server;
    }

    /** The FURS stand-in started, the test certificate stored and premise PP1 registered, as FiscalizationActivity does it. */
    public static FursServer registerWithFurs(Context ctx) throws Exception {
        FursServer furs = new FursServer();
        System.setProperty("furs.url", furs.url());
        try (InputStream in = Till.class.getResourceAsStream("/furs/test_geslo123.p12")) {
            // NO_WRAP keeps the Base64 text on one line, and the password is stored alongside for
            // later loading.
            PersistedFiscallizationCertificate.storeCertificate(ctx, Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP), "geslo123");
        }
        // Must follow storeCertificate so that getInstance on the next line returns the
        // certificate just stored.
        PersistedFiscallizationCertificate.initialize(ctx);
        new CFurs_BusinessPremise(new CFurs(GGlobals.IS_PRODUCTION, PersistedFiscallizationCertificate.getInstance()), ctx).FursBusinessPremise(
                new BusinessPremiseRequestAdapter("").build("12345678", "PP1", "1234", "56", "7", "Trg", "3", "Ljubljana", "Ljubljana", "1000", System.currentTimeMillis()));
        // Tax number and premise match the registration above, and BLAG1 becomes the device part
        // of invoice numbers such as PP1-BLAG1-n.
        FursFiscalData fiscal = new FursFiscalData();
        fiscal.setTaxnum("12345678");
        fiscal.setBusinessPremiseId("PP1");
        fiscal.setElectronicDeviceId("BLAG1");
        GPersistentFursData.Set(GsonProvider.get().toJson(fiscal));
        return furs;
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 25 ms sleep, about 5 s of wall time. The sleep lets worker
        // threads progress, and idle runs whatever they posted to the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so running out of rounds fails the test instead of
        // returning quietly.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds, for at most timeoutMs; then once more. */
    public static void until(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline is checked on each pass. With timeoutMs 1000, a condition still false after
        // one second fails the assert.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The final idle runs main-thread work posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** NAREDI RAČUN on the till, the payment method chosen in its dialog, Ok. */
    public static void pay(Activity till, String method) {
        // find matches the exact label, so a different button text gives null here and a
        // NullPointerException.
        find(till.getWindow().getDecorView(), Button.class, "Naredi racun").performClick();
        idle(100);
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Spinner methods = find(prompt, Spinner.class, null);
        // Selects the entry equal to method. If none matches, the spinner keeps its current
        // choice, and if several match, the last one wins.
        for (int i = 0; i < methods.getCount(); i++)
            if (methods.getItemAtPosition(i).equals(method)) methods.setSelection(i);
        find(prompt, Button.class, "Ok").performClick();
    }

    /**
     * Advances the looper's virtual clock and runs tasks that fall due; no real time passes.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, at local coordinates (1, 1), and the event goes
        // straight to the view without hit-testing.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    public static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
        idle(400);
    }

    public static void doubleTap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
        // The second tap begins only 100 ms of looper time after the first lift, so the two are
        // close enough to form one double tap.
        idle(100);
        tap(v);
    }

    public static void longPress(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        // Holds the press for 1000 ms of looper time, longer than the platform's long-press
        // timeout, before lifting.
        idle(1000);
        touch(v, MotionEvent.ACTION_UP);
        idle(400);
    }

    public static String texts(View root) {
        // Depth-first, parent before children, each text followed by a newline. Buttons are
        // TextViews, so their labels are included, and other views add nothing.
        StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.append(texts(((ViewGroup) root).getChildAt(i)));
        return all.toString();
    }

    /** The first descendant of the given type whose text is the given one (any text when null). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // With text null, any instance of the type matches, even one that is not a TextView. A
        // matching parent is returned before any of its children.
        if (type.isInstance(root) && (text == null || (root instanceof TextView && ((TextView) root).getText().toString().equals(text))))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }
}

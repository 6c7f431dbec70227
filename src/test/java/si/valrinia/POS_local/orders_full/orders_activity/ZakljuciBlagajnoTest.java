/*
 * Exercises closing the till and the X report against a local Birobox server and a paired
 * Bluetooth printer. Documents are written straight into the store with save. setUp seeds the
 * server, FURS data for device B1 and an invoice header, and clears ThermalPrinter2's kept
 * instance. A daemon thread copies what the till writes to the printer socket into printed. The
 * test then checks that each close stores a Z numbered one higher holding only documents saved
 * since the previous Z, uploads a dated manifest and prints. It finally checks that an X report
 * lists later documents without storing a Z.
 */
package si.valrinia.POS_local.orders_full.orders_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.valrinia.POS_local.TestDocs.numbers;
import static si.valrinia.POS_local.TestDocs.save;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import birobox.BiroboxServer;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentFursData;
import si.valrinia.POS_local.data.persistent.PersistentMap;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.obracun.Obracun;
import si.valrinia.POS_local.obracun.ObracunOrdersRetriever;
import si.valrinia.POS_local.obracun.ObracunRepository;
import si.valrinia.POS_local.printing.ADocumentRenderer;
import si.valrinia.POS_local.printing.printer.ThermalPrinter2;

@RunWith(RobolectricTestRunner.class)
public class ZakljuciBlagajnoTest {
    /**
     * Matches Till.DEMO and the folder seeded below.
     */
    static final String ACCOUNT = "12345678_demo";
    BiroboxServer server;
    Application ctx;
    /**
     * Final because it doubles as the lock shared by the reader thread and printed().
     */
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Gives this test its own database, so no earlier test's documents fall into a Z.
        OrderStore.Factory.resetInstance();
        server = new BiroboxServer();
        server.seed(ACCOUNT, new File("stubs/birobox/demo"));
        System.setProperty("birobox.url", server.url());
        GPersistentApiKey.Set(ACCOUNT);
        // Drops any accessor held from an earlier test so none is reused here.
        DataAccessorSingleton.setInstance(null);
        // B1 here is the prefix the manifest file name is expected to carry.
        GPersistentFursData.Set("{\"taxnum\":\"12345678\",\"business_premise_id\":\"PP1\",\"electronic_device_id\":\"B1\",\"davcni_zavezanec\":true}");
        Map<String, String> header = new HashMap<>();
        header.put("Ime podjetja", "Kavarna");
        header.put("Naslov", "Glavna 1");
        header.put("Poštna številka", "1000");
        header.put("Mesto", "Ljubljana");
        PersistentMap.Set("persistInvoiceHeaderContent", header);

        // a paired Bluetooth printer; what the till sends it is read as it is written (no connection kept from another test)
        Field kept = ThermalPrinter2.class.getDeclaredField("instance");
        kept.setAccessible(true);
        // Clears the static instance so the till opens a new connection that this test's socket
        // sink can observe.
        kept.set(null, null);
        shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(Collections.singleton(printer));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    String printed() {
        // Locks the same object the reader writes under. ISO_8859_1 maps each byte to one char, so
        // printer control bytes survive and contains() works byte for byte.
        synchronized (printed) { return new String(printed.toByteArray(), StandardCharsets.ISO_8859_1); }
    }

    void menu(OrdersActivity activity, int item) {
        activity.findViewById(R.id.button_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the item found by id, then idles so the dialog
        // or activity it opens is ready.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    void zakljuciBlagajno(OrdersActivity activity) {
        // Item 5 opens a confirmation, and the positive button accepts it.
        menu(activity, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void zakljuciBlagajnoMakesNumberedZsOfTheNewDocumentsBacksUpAndPrints() throws Exception {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        // The sink yields the bytes the till writes to a socket for this device and record UUID.
        InputStream paper = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                // read blocks until data arrives. Any exception, including closing, ends the
                // thread silently.
                for (int n; (n = paper.read(b)) != -1; ) synchronized (printed) { printed.write(b, 0, n); }
            } catch (Exception ignored) {
            }
        });
        // Daemon, so a reader still blocked at the end does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();

        // Three positive numbers and two negative ones. The asserts below expect the positives
        // among invoices and the negatives among delivery notes.
        for (int n : new int[]{1, 2, 3, -1, -2}) save(ctx, n, "2026-03-02 10:00:00", "1,22", "1");
        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        ObracunRepository repository = new ObracunRepository(ctx);
        ObracunOrdersRetriever retriever = new ObracunOrdersRetriever(ctx);

        zakljuciBlagajno(activity);
        Till.until(() -> printed().contains("Z Obracun st.: 1"));
        assertTrue(server.names(ACCOUNT).contains("B1_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_manifest.json"));
        // Index 0 is the newest Z, as the check after the second close shows by getting Z 2 there.
        Obracun z1 = repository.getAllZObracun().get(0);
        assertEquals(1, (int) z1.getNumber());
        assertEquals(Arrays.asList("1", "2", "3"), numbers(retriever.getInvoices(z1)));
        assertEquals(Arrays.asList("-1", "-2"), numbers(retriever.getDobavnice(z1)));

        // Saved after Z 1, so Z 2 must hold only document 4 and no delivery notes.
        save(ctx, 4, "2026-03-03 10:00:00", "2,44", "1");
        zakljuciBlagajno(activity);
        Till.until(() -> printed().contains("Z Obracun st.: 2"));
        Obracun z2 = repository.getAllZObracun().get(0);
        assertEquals(2, (int) z2.getNumber());
        assertEquals(Collections.singletonList("4"), numbers(retriever.getInvoices(z2)));
        assertEquals(Collections.emptyList(), numbers(retriever.getDobavnice(z2)));

        // X report: the documents since Z 2, shown for printing, no Z stored
        save(ctx, 5, "2026-03-04 10:00:00", "1,22", "1");
        save(ctx, -3, "2026-03-04 11:00:00", "1,22", "1");
        // Item 7 is the one expected to start the X preview.
        menu(activity, 7);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ADocumentRenderer.class.getName(), preview.getComponent().getClassName());
        List<String> x = preview.getStringArrayListExtra("contentToPrint");
        // Invoice 5 is the only invoice since Z 2, so it is both first and last; the -3 saved
        // above accounts for the delivery-note section.
        assertTrue(x.toString(), x.containsAll(Arrays.asList("X Obračun", "Od računa 5, 04.03.2026 10:00:00", "Do računa 5, 04.03.2026 10:00:00", "Dobavnice")));
        // Still two Zs, so the X report stored none.
        assertEquals(2, repository.getAllZObracun().size());
    }
}

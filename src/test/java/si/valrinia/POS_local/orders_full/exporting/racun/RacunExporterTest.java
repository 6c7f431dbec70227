/*
 * Exports saved invoices to JSON through RacunExporter and Gson. It checks that money is written
 * as whole cents and quantity as hundredths, with no loss from double arithmetic.
 */
package si.valrinia.POS_local.orders_full.exporting.racun;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.valrinia.POS_local.TestDocs;
import si.valrinia.POS_local.common.GsonProvider;
import si.valrinia.POS_local.common.OrderViewModel;

@RunWith(RobolectricTestRunner.class)
public class RacunExporterTest {

    @Test
    public void uploadedLineHasExactCentsAndHundredthsOfQuantity() throws Exception {
        // 0,29 at 1,00 gives 0.29, so both subtotal and quantity must be 29. In double arithmetic
        // 0.29 × 100 is 28.999999999999996, which truncation would turn into 28.
        OrderViewModel invoice = TestDocs.save(RuntimeEnvironment.getApplication(), 1, "2026-12-10 10:00:00", "1,00", "0,29");
        invoice.setTxtDavcnaSt("");
        String json = GsonProvider.get().toJson(new RacunExporter(null, null, false).create(invoice));
        assertTrue(json, json.contains("\"subtotal\":\"29\"") && json.contains("\"quantity\":\"29\"")); // (int) gave 28 hundredths

        // 1,20 × 3 is 3.5999999999999996 in double arithmetic, so the cents must still come out as
        // 360. The same assert also checks the cash method's external id G.
        invoice = TestDocs.save(RuntimeEnvironment.getApplication(), 2, "2026-12-10 10:00:00", "1,20", "3");
        invoice.setTxtDavcnaSt("");
        json = GsonProvider.get().toJson(new RacunExporter(null, null, false).create(invoice));
        assertTrue(json, json.contains("\"subtotal\":\"360\"") /* (int) gave 359 */ && json.contains("\"paymentMethod\":{\"externalId\":\"G\",\"name\":\"Gotovina\"}"));
    }
}

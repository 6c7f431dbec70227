/*
 * Checks PeriodReportActivity's sum over a date range typed as dd.MM.yyyy. Three documents are
 * saved at the edges of March and just after it. The March range must include the first two and
 * exclude the April one. A February range must yield the empty-period message.
 */
package si.valrinia.POS_local.obracun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static si.valrinia.POS_local.TestDocs.save;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.order_formatting_serialization.RowFormatter;

@RunWith(RobolectricTestRunner.class)
public class PeriodReportActivityTest {

    @Test
    public void sumsTheDocumentsOfTheChosenDays() throws Exception {
        OrderStore.Factory.resetInstance();
        Application ctx = RuntimeEnvironment.getApplication();
        save(ctx, 1, "2026-03-01 00:00:00", "1,22", "2");
        // The first and last second of March both fall inside the range, so its start and end days
        // are inclusive from 00:00:00 to 23:59:59.
        save(ctx, -1, "2026-03-31 23:59:59", "2,50", "1");
        save(ctx, 2, "2026-04-01 00:00:00", "9,99", "1");

        PeriodReportActivity activity = Robolectric.buildActivity(PeriodReportActivity.class).setup().get();
        activity.etOd.setText("01.03.2026");
        activity.etDo.setText("31.03.2026");
        activity.findViewById(R.id.btnPeriodIzracunaj).performClick();
        String report = activity.tvReport.getText().toString();
        // Only invoice 1 falls in the invoice-number range, while the negative document still
        // counts among the 2 documents.
        assertTrue(report, report.contains("Računi od 1 do 1\nDokumentov: 2"));
        // The total is 2 × 1,22 + 1 × 2,50 = 4,94, formatted in the default locale, and it must
        // end the report as a 32-character SKUPAJ row.
        assertTrue(report, report.endsWith(new RowFormatter(32).Fit2StringsToNCharsSpaceAround("SKUPAJ", String.format("%.2f", 4.94))));

        activity.etOd.setText("01.02.2026");
        activity.etDo.setText("28.02.2026");
        activity.findViewById(R.id.btnPeriodIzracunaj).performClick();
        assertEquals("V izbranem obdobju ni dokumentov.", activity.tvReport.getText().toString());
    }
}

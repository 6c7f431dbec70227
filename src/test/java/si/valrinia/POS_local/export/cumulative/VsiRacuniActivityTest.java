package si.valrinia.POS_local.export.cumulative;

import static org.junit.Assert.assertEquals;
import static si.valrinia.POS_local.TestDocs.save;

import android.app.Application;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;

@RunWith(RobolectricTestRunner.class)
public class VsiRacuniActivityTest {

    @Test
    public void pagesThroughAllInvoicesWithoutRepeatingAny() throws Exception {
        OrderStore.Factory.resetInstance();
        Application ctx = RuntimeEnvironment.getApplication();
        for (int n = 1; n <= 31; n++) save(ctx, n, "2026-03-02 10:00:00", "1,22", "1");

        VsiRacuniActivity activity = Robolectric.buildActivity(VsiRacuniActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewOrders);
        List<String> shown = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                shown.add(((OrderViewModel) list.getAdapter().getItem(i)).getInvoiceNumber());
            activity.findViewById(R.id.nextpageButton).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(31, shown.size());
        assertEquals(31, new HashSet<>(shown).size());
        assertEquals("31", shown.get(0));
    }
}

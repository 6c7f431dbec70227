package si.valrinia.POS_local.obracun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static si.valrinia.POS_local.TestDocs.numbers;
import static si.valrinia.POS_local.TestDocs.save;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import si.valrinia.POS_local.data.sqlite.OrderStore;

@RunWith(RobolectricTestRunner.class)
public class ZObracunTest {
    Context ctx;
    ObracunRepository repository;
    ObracunOrdersRetriever retriever;

    @Before
    public void setUp() {
        OrderStore.Factory.resetInstance();
        ctx = RuntimeEnvironment.getApplication();
        repository = new ObracunRepository(ctx);
        retriever = new ObracunOrdersRetriever(ctx);
    }

    @Test
    public void eachZIsNumberedAndCoversOnlyTheDocumentsSinceThePreviousZ() throws Exception {
        for (int n : new int[]{1, 2, 3, -1, -2}) save(ctx, n, "2026-03-02 10:00:00", "1,22", "1");
        repository.createNextZObracun();
        Obracun z1 = repository.getAllZObracun().get(0);
        assertEquals(1, (int) z1.getNumber());
        assertEquals(Arrays.asList("1", "2", "3"), numbers(retriever.getInvoices(z1)));
        assertEquals(Arrays.asList("-1", "-2"), numbers(retriever.getDobavnice(z1)));

        save(ctx, 4, "2026-03-03 10:00:00", "2,44", "1");
        repository.createNextZObracun();
        List<Obracun> all = repository.getAllZObracun();
        assertEquals(2, all.size());
        Obracun z2 = all.get(0);
        assertEquals(2, (int) z2.getNumber());
        assertEquals(Collections.singletonList("4"), numbers(retriever.getInvoices(z2)));
        assertEquals(Collections.emptyList(), numbers(retriever.getDobavnice(z2)));

        // nothing new since Z 2: no empty Z
        assertThrows(RuntimeException.class, repository::createNextZObracun);
        assertEquals(2, repository.getAllZObracun().size());
    }

    @Test
    public void xReportShowsTheDocumentsSinceTheLastZWithoutStoringOne() throws Exception {
        assertThrows(RuntimeException.class, repository::getXObracun);
        save(ctx, 1, "2026-03-02 10:00:00", "1,22", "1");
        save(ctx, -1, "2026-03-02 10:05:00", "1,22", "1");
        repository.createNextZObracun();
        save(ctx, 2, "2026-03-02 11:00:00", "1,22", "1");
        save(ctx, -2, "2026-03-02 11:05:00", "1,22", "1");
        save(ctx, -3, "2026-03-02 11:06:00", "1,22", "1");

        Obracun x = repository.getXObracun();
        assertEquals(Collections.singletonList("2"), numbers(retriever.getInvoices(x)));
        assertEquals(Arrays.asList("-2", "-3"), numbers(retriever.getDobavnice(x)));
        assertEquals(1, repository.getAllZObracun().size());
    }
}

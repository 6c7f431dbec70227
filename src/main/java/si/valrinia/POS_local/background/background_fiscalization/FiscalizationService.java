package si.valrinia.POS_local.background.background_fiscalization;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;

/**
 * Started service. On its own thread it waits 5 s, runs the check, posts the result on the default
 * EventBus and stops itself. START_NOT_STICKY means it is not restarted if killed.
 */
public class FiscalizationService extends Service {
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		new Thread(() -> {
			try {
				// wait 5 seconds before checking
				Thread.sleep(5000);
			} catch (Exception e) {
				// not important if we don't wait properly
			}
			FiscalizationEvent event = FiscalizationService.checkAndHandleUnfiscalizedInvoices(getApplicationContext());
			// Posted from this worker thread, so subscribers run here unless their subscription
			// asks for another thread mode.
			EventBus.getDefault().post(event);

			stopSelf();
		}).start();

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null; // Not a bound service
	}


	public static FiscalizationEvent checkAndHandleUnfiscalizedInvoices(Context context) {
		try {

			List<OrderViewModel> allInvoices = OrderStore.Factory.getStore(context).getAllOrders();


			List<OrderViewModel> filteredInvoices = new ArrayList<>();
			for (OrderViewModel invoice : allInvoices) {
				// Invoice numbers starting with "-" are left out of both lists.
				if (invoice.getInvoiceNumber().startsWith("-")) {
					continue;
				}

				filteredInvoices.add(invoice);
			}

			List<OrderViewModel> criticalUnfiscalizedInvoices = new ArrayList<>();
			List<OrderViewModel> nonCriticalUnfiscalizedInvoices = new ArrayList<>();
			Date currentTime = new Date();

			for (OrderViewModel invoice : filteredInvoices) {
				// If the invoice is fiscalized (has an EOR id), skip to the next one
				if (invoice.getEor() != null && !invoice.getEor().isEmpty()) {
					continue;
				}

				// Check if the invoice is not fiscalized and if it's older than 48 hours
				if (currentTime.getTime() - invoice.getDate().getTime() > 48L * 60 * 60 * 1000) {
					criticalUnfiscalizedInvoices.add(invoice);
				}
				// Every unfiscalized invoice goes into this list, overdue or not, so the overdue
				// list is a subset of it.
				nonCriticalUnfiscalizedInvoices.add(invoice);

			}
			// Argument order matters: the first list becomes unfiscallized and the second becomes
			// overdue.
			return new FiscalizationEvent(nonCriticalUnfiscalizedInvoices, criticalUnfiscalizedInvoices);
		} catch (Exception e) {
			// Any failure, such as a null number or date, becomes an error event instead of
			// escaping the worker thread.
			return new FiscalizationEvent(e);
		}
	}
}

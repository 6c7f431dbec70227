/*
 * Fiscalizes a list of orders in parallel and waits for all of them before telling the user
 * whether every one succeeded. Each order goes through a fiscalize operation that is chained to an
 * export. The export's success callback or the fiscalize failure callback marks that order's slot
 * in a result list and counts down a latch sized to the number of orders. fiscallizeOrders blocks
 * on the latch, so it must not run on the UI thread. The final dialog is posted to the UI thread,
 * and its OK button notifies the consumer's listener if one exists.
 */
package si.valrinia.POS_local.background.background_fiscalization;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.order_finishing.ExportOrderOperation;
import si.valrinia.POS_local.order_finishing.FiscallizeOperation;
import si.valrinia.POS_local.order_finishing.IFinishingOperation;
import si.valrinia.POS_local.order_finishing.NewThread;
import si.valrinia.POS_local.order_finishing.RunnableOperation;

public class BatchFiscallizeOrders {

	Activity activity;
	FiscalizationEventConsumer fiscalizationEventConsumer;

	public BatchFiscallizeOrders(Activity activity) {
		this.activity = activity;
	}

	public BatchFiscallizeOrders(Activity activity, FiscalizationEventConsumer fiscalizationEventConsumer) {
		this.activity = activity;
		this.fiscalizationEventConsumer = fiscalizationEventConsumer;
	}

	public void fiscallizeOrders(List<OrderViewModel> orders) {

		// There is one slot per order: 0 means pending, 1 done and -1 failed. A slot is found with
		// indexOf, which uses OrderViewModel equality and returns the first match, so two equal
		// orders share one slot.
		List<Integer> results = new ArrayList<>(Collections.nCopies(orders.size(), 0));

		// An empty list gives a count of zero, so await returns at once and the success dialog is
		// shown.
		CountDownLatch latch = new CountDownLatch(orders.size());

		// The export runs after fiscalization, and its RunnableOperation callback is the success
		// path for an order.
		IFinishingOperation export = new ExportOrderOperation(activity, true, (o) -> {
		}, new RunnableOperation((fiscallizedOrder) -> {
			int index = orders.indexOf(fiscallizedOrder);
			if (index != -1) {
				results.set(index, 1); // Mark positive result
			}
			latch.countDown();  // Decrease the latch count
		})
		);

		IFinishingOperation fiscallize = new NewThread(activity, new FiscallizeOperation(activity, true, export), (failedOrder, error) -> {
			int index = orders.indexOf(failedOrder);
			if (index != -1) {
				results.set(index, -1); // Mark negative result
			}
			latch.countDown();  // Decrease the latch count
		});
		for (OrderViewModel order : orders) {
			try {
				fiscallize.Execute(new HashMap<>(), order); // This will be run on a new thread with the runnable callback
			} catch (Exception e) {
				// If Execute throws before starting, no callback will fire, so the latch is
				// counted down here to keep await from waiting forever. The finally block still
				// marks the slot as failed.
				try {
					latch.countDown();
				} finally {
					int index = orders.indexOf(order);
					if (index != -1) {
						results.set(index, -1); // Mark negative result
					}
				}
			}
		}

		// Wait for all orders to be processed
		try {
			// An interrupt ends the wait early. Slots still pending hold 0, so the success dialog
			// is shown unless some order has already been marked -1.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}

		// Check if any result is negative
		if (results.contains(-1)) {
			activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
					.setTitle("Pozor")
					.setMessage("Fiskalizacija nekaterih računov ni uspela.")
					.setPositiveButton("OK", (dialog, which) -> {
						dialog.dismiss();
						if (fiscalizationEventConsumer != null && fiscalizationEventConsumer.fiscalizationListener != null) {
							fiscalizationEventConsumer.fiscalizationListener.onFiscalizationFail();
						}
					})
					.show());
		} else {
			activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
					.setTitle("Pozor")
					.setMessage("Preostali računi so bili uspešno fiskalizirani.")
					.setPositiveButton("OK", (dialog, which) -> {
						dialog.dismiss();
						if (fiscalizationEventConsumer != null && fiscalizationEventConsumer.fiscalizationListener != null) {
							fiscalizationEventConsumer.fiscalizationListener.onFiscalizationSuccess();
						}
					})
					.show());
		}
	}
}

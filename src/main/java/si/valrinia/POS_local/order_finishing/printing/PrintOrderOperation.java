/*
 * Formats an order as a 32-column receipt, prints it at once or through the renderer activity,
 * then continues the finishing chain. Execute only posts run to the UI thread and returns
 * immediately. run stores data and model in fields for Finish, builds the lines and hands them to
 * PrintImmediatelyOrDelay_Switch. On success, Finish raises the copy number, saves the order and
 * passes the model on; on print failure, the next step gets a null model.
 */
package si.valrinia.POS_local.order_finishing.printing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import si.valrinia.POS_local.common.OrderViewModel;
import si.valrinia.POS_local.data.sqlite.OrderStore;
import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.order_finishing.FinishingOperationBase;
import si.valrinia.POS_local.order_finishing.IFinishingOperation;
import si.valrinia.POS_local.order_formatting_serialization.RacunFormatter;
import si.valrinia.POS_local.orders_full.fiscalization.FursFiscalData;

public class PrintOrderOperation extends FinishingOperationBase implements IFinishingOperation
{
    HashMap<String, String> data;
    OrderViewModel model;

    /**
     * Request code used when the switch starts the renderer activity for a result.
     */
    public static final int REQUEST_CODE_ON_FINISH = 9382;
    boolean printImmediately;
    FursFiscalData fursFiscalData;


    public PrintOrderOperation(Activity activity, boolean printImmediately, FursFiscalData fursFiscalData, IFinishingOperation next)
    {
        super(activity, next);
        this.printImmediately = printImmediately;
        this.fursFiscalData = fursFiscalData;
    }

    @Override
    public void Execute(HashMap<String, String> data, OrderViewModel model) throws Exception
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                PrintOrderOperation.this.run(data, model);
            }
        });
    }

    private void run(HashMap<String, String> data, OrderViewModel model)
    {
        if (model == null) throw new IllegalArgumentException("Order model cannot be null.");
        this.model = model;
        this.data = data;

        ArrayList<String> lines = new ArrayList<>();
        try
        {
            RacunFormatter formatter = new RacunFormatter(fursFiscalData, 32);
            lines = formatter.Format(model);

            // A non-empty Elly slip is appended as one extra line after the formatted receipt.
            if(model.getEllySlip() != null && !model.getEllySlip().equals(""))
                lines.add(model.getEllySlip());
        } catch (Exception e)
        {
            // A formatting failure shows a warning and stops here, so neither callback nor any
            // later step runs.
            Utility.showWarningDialog(activity, e.getMessage());
            return;
        }

        PrintImmediatelyOrDelay_Switch printSwitch = new PrintImmediatelyOrDelay_Switch(printImmediately, activity,
                ()->
                {
                    try
                    { Finish(); }
                    catch (Exception e)
                    {
                        // In the immediate path, this wrapped exception always has a message, so
                        // the switch's generic handler shows it and also runs the fail callback.
                        throw new RuntimeException(e);
                    }
                },
                ()->
                {
                    try
                    {
                        if(next != null)
                            next.Execute(data, null);
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                });

        printSwitch.Go(lines);
    }

    private void Finish() throws Exception
    {
        // The copy counter is raised and persisted before the next step receives the model.
        model.increaseStevilkaKopije();
        OrderStore.Factory.getStore(activity.getApplicationContext()).updateOrder(model);

        if (next != null)
        {
            next.Execute(data, model);
        }
    }
}

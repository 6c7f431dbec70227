/*
 * Sends formatted receipt lines either straight to a printer or to the ADocumentRenderer activity,
 * and reports the outcome through the Runnables given at construction. Go picks the path from
 * printImmediately. The immediate path composes the text and chooses a Pax or thermal printer. The
 * delayed path hands the raw lines to the activity and parks the success callback in a static
 * field on ADocumentRenderer, so only one delayed print can be pending at a time.
 */
package si.valrinia.POS_local.order_finishing.printing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import si.valrinia.POS_local.error_handling.Utility;
import si.valrinia.POS_local.printing.ADocumentRenderer;
import si.valrinia.POS_local.printing.DocumentComposerWrapper;
import si.valrinia.POS_local.printing.printer.PaxPrinter;
import si.valrinia.POS_local.printing.printer.ThermalPrinter2;

public class PrintImmediatelyOrDelay_Switch
{
    boolean printImmediately;
    Activity activity;

    Runnable onPrintSuccessFunction;
    /**
     * Null when the three-argument constructor is used; only the generic-exception path of
     * doPrintImmediately reads it, and it checks for null first.
     */
    Runnable onPrintFailFunction;

    public PrintImmediatelyOrDelay_Switch(boolean printImmediately, Activity activity, Runnable onPrintSuccessFunction)
    {
        this.printImmediately = printImmediately;
        this.activity = activity;
        this.onPrintSuccessFunction = onPrintSuccessFunction;
    }

    public PrintImmediatelyOrDelay_Switch(boolean printImmediately, Activity activity, Runnable onPrintSuccessFunction, Runnable onPrintFailFunction)
    {
        this.printImmediately = printImmediately;
        this.activity = activity;
        this.onPrintSuccessFunction = onPrintSuccessFunction;
        this.onPrintFailFunction= onPrintFailFunction;
    }

    public void Go(ArrayList<String> text)
    {
        if (printImmediately)
            doPrintImmediately(text);
        else
            goToDocRendererActivity(text);
    }

    private void doPrintImmediately(ArrayList<String> text)
    {
        try
        {
            DocumentComposerWrapper docComposer = new DocumentComposerWrapper();
            ArrayList<String> textComposed = docComposer.compose(text);

            // Composed text goes to the Pax printer on a Pax device and to the thermal printer
            // singleton otherwise; the success callback runs only if print returns without
            // throwing.
            if (PaxPrinter.isPaxDevice())
                PaxPrinter.getInstance().print(activity.getApplicationContext(), textComposed);
            else
                ThermalPrinter2.getInstance().print(textComposed);

            onPrintSuccessFunction.run();
        } catch (IllegalStateException e)
        {
            // An IllegalStateException with exactly this message falls back to the renderer
            // activity, passing the uncomposed lines, instead of showing a warning. Any other
            // IllegalStateException shows a warning and runs no fail callback.
            if ("Manjka glava računa. Vpišite podatke glave računa!".equals(e.getMessage()))
                goToDocRendererActivity(text);
            else
                Utility.showWarningDialog(activity, e.getMessage());
        }
        catch (Exception e)
        {
            // This also catches exceptions thrown by the success callback itself. With a message,
            // the fail callback is handed to the warning dialog; without one, only an error dialog
            // is shown and the fail callback never runs.
            if(e.getMessage() != null && !e.getMessage().isEmpty())
                Utility.showWarningDialog(activity, e.getMessage(), ()-> { if(onPrintFailFunction!=null) onPrintFailFunction.run();});
            else
                Utility.showErrorDialog(activity,"Tekst ni bil kreiran. Prišlo je do napake.",e);
        }
    }

    private void goToDocRendererActivity(ArrayList<String> text)
    {
        try
        {
            Intent intent = new Intent(activity, ADocumentRenderer.class);
            // The activity receives the lines before composition, under this key.
            intent.putStringArrayListExtra("contentToPrint", text);

            ADocumentRenderer.onPrintSuccessFunction = new Runnable()
            {
                @Override
                public void run()
                {
                    try{
                        onPrintSuccessFunction.run();
                    }
                    catch (Exception e)
                    {
                        Utility.showWarningDialog(activity, e.getMessage());
                    }
                    finally {
                        // Cleared after running so that a later renderer launch does not fire this
                        // order's callback again.
                        ADocumentRenderer.onPrintSuccessFunction = null; //clean up
                    }
                }
            };
            activity.startActivityForResult(intent, PrintOrderOperation.REQUEST_CODE_ON_FINISH);

        } catch (Exception e)
        {
            Utility.showErrorDialog(activity, "Pri tiskanju računa je prišlo do napake: ", e);
        }
    }
}

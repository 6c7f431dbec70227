/*
 * Checks under Robolectric that the application starts as BaseApp, registers itself as the global
 * context and reports no Sunmi printer. It also checks that a SunmiHandler can be built and asked
 * to print without one; that part passes as long as nothing throws.
 */
package si.valrinia.POS_local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import si.valrinia.POS_local.printing.printer.utils.sunmi_printer.utils.SunmiHandler;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    @Test
    public void startsWithoutSunmiPrinterService() {
        // Runs the tasks posted to the main looper during startup before the checks read the
        // globals.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        assertSame(RuntimeEnvironment.getApplication(), GGlobals.APPLICATION_CONTEXT);
        assertFalse("no Sunmi printer here", BaseApp.IS_SUNMI);
        new SunmiHandler();
        SunmiHandler.print(new ArrayList<>(Arrays.asList("Racun 1", "Skupaj 2,44")));
    }
}

/*
 * Callback contract with two operations: take a string result, and return a stored result string
 * when asked.
 */
package si.valrinia.POS_local.printing.printer.utils.sunmi_printer.utils;

public interface PrinterCallback {
    void onReturnString(final String result);

    String getResult();
}

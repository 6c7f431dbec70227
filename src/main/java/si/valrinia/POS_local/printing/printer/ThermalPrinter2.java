/*
 * Prints invoice lines on the first paired Bluetooth printer with the DantSu ESC/POS library.
 * formatInvoice rewrites each line's markers into the library's formatted-text tags, and print
 * sends the result. The connection and the EscPosPrinter are created on first use and kept in the
 * singleton for later calls.
 */
package si.valrinia.POS_local.printing.printer;

import com.dantsu.escposprinter.EscPosCharsetEncoding;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;

import java.util.ArrayList;

import si.valrinia.POS_local.printing.printer.utils.Utils;

public class ThermalPrinter2 {

    private static ThermalPrinter2 instance;
    BluetoothConnection connection;

    EscPosPrinter printer;


    private ThermalPrinter2() {
    }

    public static ThermalPrinter2 getInstance() {

        if (instance == null) {
            instance = new ThermalPrinter2();
        }
        return instance;
    }

    public void print(ArrayList<String> lines) throws Exception {
        if (connection == null) {
            // Cached after the first success; if no paired printer is found it stays null and the
            // exception below is thrown.
            connection = BluetoothPrintersConnections.selectFirstPaired();
        }

        if (connection == null) {
            throw new Exception("Ni povezanega bluetooth printerja!");
        }

        if (printer == null) {
            // Arguments are printer dpi 230, paper width 48 mm, 32 characters per line, and
            // Windows-1252 text selected by ESC/POS charset number 16.
            printer = new EscPosPrinter(connection, 230, 48f, 32, new EscPosCharsetEncoding("windows-1252", 16));
        }
        String invoice = formatInvoice(lines);

        printer.printFormattedText(
                invoice

        );
    }


    /**
     * Example: "{C{C{Total}C}C}" becomes "[C]Total\n" and " 12.00" becomes "[R] 12.00\n". Tall
     * lines carry no alignment tag, and the tags pass through Utils.RemoveSumniks together with
     * the text.
     */
    String formatInvoice(ArrayList<String> lines) {
        StringBuilder builder = new StringBuilder("");
        String line;
        for (String invoiceLine : lines) {
            if (invoiceLine.startsWith("{!{!{") && invoiceLine.endsWith("}!}!}")) {
                line = "<font size='tall'>" + invoiceLine.replace("{!{!{", "").replace("}!}!}", "") + "</font>\n";
            } else if (invoiceLine.startsWith("{C{C{") && invoiceLine.endsWith("}C}C}")) {
                line = "[C]" + invoiceLine.replace("{C{C{", "").replace("}C}C}", "") + "\n";
            } else if (invoiceLine.startsWith(" ")) {
                line = "[R]" + invoiceLine + "\n";
            } else {
                line = "[L]" + invoiceLine + "\n";
            }
            builder.append(Utils.RemoveSumniks(line));
        }

        // ADD THREE NEW LINES AT THE END OF PRINTING OPERATION
        builder.append("[L]\n[L]\n[L]\n");

        return builder.toString();
    }

}

/*
 * Sends text to the Sunmi printer through AidlUtil. The constructor initialises the printer, and
 * the static print method joins a list of strings into one block with one entry per line.
 */
package si.valrinia.POS_local.printing.printer.utils.sunmi_printer.utils;

import java.util.ArrayList;

public class SunmiHandler {

    public SunmiHandler() {
        AidlUtil.getInstance().initPrinter();
    }
    public static void print(ArrayList<String> strings){

        StringBuilder output= new StringBuilder("");
        // Each entry gets a trailing newline, so ["a", "b"] becomes "a\nb\n". An empty list sends
        // an empty string.
        for (String s : strings
             ) {
            output.append(s + "\n");
        }

        AidlUtil.getInstance().printText(output.toString(),23,true,false);
    }
}

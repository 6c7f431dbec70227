package si.valrinia.POS_local.printing.printer.utils;

public class Utils {

    // č, ć, š, ž, đ -> c, c, s, z, d (the printers' code pages lack them)
    public static String RemoveSumniks(String text) {
        // Only these ten letters are mapped; other non-ASCII characters pass through. Null text
        // throws.
        return text.replace('č', 'c').replace('ć', 'c').replace('š', 's').replace('ž', 'z').replace('đ', 'd')
                .replace('Č', 'C').replace('Ć', 'C').replace('Š', 'S').replace('Ž', 'Z').replace('Đ', 'D');
    }
}

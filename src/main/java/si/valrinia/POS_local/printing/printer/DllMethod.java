/*
 * An empty enum: it declares no constants, so only null can have its type.
 */
package si.valrinia.POS_local.printing.printer;

public enum DllMethod {
}

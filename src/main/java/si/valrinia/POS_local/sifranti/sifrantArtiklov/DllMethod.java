/*
 * An empty enum: it declares no constants, so only null can have its type.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

public enum DllMethod {
}

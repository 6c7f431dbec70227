/*
 * An empty class with no fields; Gson would write an instance as {}.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

public class EllyItemModel {
}

/*
 * A three-argument callback with no result, used for row clicks as (row, position, view).
 */
package si.valrinia.POS_local.common.listview;

public interface TriConsumer<A, B, C> {
    void accept(A a, B b, C c);
}

/*
 * Callback that is handed the accessor once its construction has finished.
 */
package si.valrinia.POS_local.data;

public interface IDataAccessorCaller {
    public void onDataAccessorInstantiationCompleted(IDataAccessor dataAccessor);
}

package si.valrinia.POS_local.data;

/** The data accessor (Birobox/Dropbox) of the session; null until one is set. */
public class DataAccessorSingleton {
    private static IDataAccessor instance;

    public static IDataAccessor getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier accessor; null clears it.
     */
    public static void setInstance(IDataAccessor accessor) {
        instance = accessor;
    }
}

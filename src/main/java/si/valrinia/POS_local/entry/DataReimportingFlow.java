/*
 * Collects the settings needed to create an EntryActivity_DataAccessorAccessManager and checks
 * them before building it. A reimport listener and a DataStoreSetupBuilder must both be set
 * through the chained setters before build is called, otherwise build throws a RuntimeException.
 */
package si.valrinia.POS_local.entry;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

public class DataReimportingFlow {


    /**
     * Tracks whether the setter was called, so a listener explicitly set to null still passes the
     * check in build.
     */
    boolean beforeAttemptingReimportSet = false;
    Consumer<Callable<Integer>> beforeAttemptingReimport;

    DataStoreSetupBuilder builder;

    EntryActivity activity;
    FetchAndStoreSifrant fetchAndStoreSifrant;
    OrderListActivityTransition transition;

    public DataReimportingFlow(EntryActivity activity,
                               FetchAndStoreSifrant fetchAndStoreSifrant,
                               OrderListActivityTransition transition) {

        this.activity = activity;
        this.fetchAndStoreSifrant = fetchAndStoreSifrant;
        this.transition = transition;
    }

    /**
     * Stores the step to run before a reimport and returns this for chaining.
     */
    public DataReimportingFlow set_BeforeReimporting_Listener(Consumer<Callable<Integer>> callable) {

        this.beforeAttemptingReimport = callable;
        beforeAttemptingReimportSet = true;

        return this;
    }

    public DataReimportingFlow set_DataStoreSetup(DataStoreSetupBuilder builder) {
        this.builder = builder;

        return this;
    }

    /**
     * Only the activity, the listener and the builder are passed on to the manager.
     */
    public EntryActivity_DataAccessorAccessManager build() throws RuntimeException{
        if (!beforeAttemptingReimportSet) {
            throw new RuntimeException("Unable to construct object because not all parameters are given");
        }
        if (builder == null) {
            throw new RuntimeException("Unable to construct object because EntryActivity_DataAccessorAccessManagerBuilder has not been set!");
        }

        return new EntryActivity_DataAccessorAccessManager(activity,
                                                          beforeAttemptingReimport,
                                                          builder);
    }
}

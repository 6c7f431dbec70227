/*
 * Pairs two endpoint strings, one for success and one for failure, which are set together in the
 * only constructor and can be replaced one at a time through the setters.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

public class EllyCallbackModel {
    private String successEndpoint;
    private String failureEndpoint;

    /**
     * There is no no-argument constructor, so both values must be supplied, though either may be
     * null.
     */
    public EllyCallbackModel(String successEndpoint, String failureEndpoint){
        this.successEndpoint = successEndpoint;
        this.failureEndpoint = failureEndpoint;
    }

    public String getSuccessEndpoint() {
        return successEndpoint;
    }

    public void setSuccessEndpoint(String successEndpoint) {
        this.successEndpoint = successEndpoint;
    }

    public String getFailureEndpoint() {
        return failureEndpoint;
    }

    public void setFailureEndpoint(String failureEndpoint) {
        this.failureEndpoint = failureEndpoint;
    }
}

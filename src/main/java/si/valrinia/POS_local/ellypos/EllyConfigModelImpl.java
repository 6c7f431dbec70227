/*
 * A plain holder for the Elly connection settings of the EllyConfigModel interface: base URL, ECR
 * identifier and secret, timeout and terminal identifier.
 */
package si.valrinia.POS_local.ellypos;

public class EllyConfigModelImpl implements EllyConfigModel {

    /**
     * The String fields start as null, and no setter checks or trims its input.
     */
    private String baseUrl;
    private String ecrIdentifier;
    private String ecrSecret;
    /**
     * In seconds, and 0 until set, as with any int field.
     */
    private int timeoutSeconds;
    private String terminalIdentifier;

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getEcrIdentifier() {
        return ecrIdentifier;
    }

    @Override
    public void setEcrIdentifier(String ecrIdentifier) {
        this.ecrIdentifier = ecrIdentifier;
    }

    @Override
    public String getEcrSecret() {
        return ecrSecret;
    }

    @Override
    public void setEcrSecret(String ecrSecret) {
        this.ecrSecret = ecrSecret;
    }

    @Override
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    @Override
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public String getTerminalIdentifier() {
        return terminalIdentifier;
    }

    @Override
    public void setTerminalIdentifier(String terminalIdentifier) {
        this.terminalIdentifier = terminalIdentifier;
    }
}

/*
 * Declares getter and setter pairs for a base URL, an ECR identifier and secret, a terminal
 * identifier and an integer timeout in seconds.
 */
package si.valrinia.POS_local.ellypos;

public interface EllyConfigModel {

    String getBaseUrl();

    void setBaseUrl(String baseUrl);

    String getEcrIdentifier();

    void setEcrIdentifier(String ecrIdentifier);

    String getEcrSecret();

    void setEcrSecret(String ecrSecret);

    int getTimeoutSeconds();

    void setTimeoutSeconds(int timeoutSeconds);

    String getTerminalIdentifier();

    void setTerminalIdentifier(String eillyTerminalIdentifier);
}

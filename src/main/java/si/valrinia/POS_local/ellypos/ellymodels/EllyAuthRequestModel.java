/*
 * A request body holding only the secret, with a plain getter and setter.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

public class EllyAuthRequestModel {
    private String secret;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}

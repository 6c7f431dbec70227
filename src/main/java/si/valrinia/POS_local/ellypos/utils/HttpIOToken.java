/*
 * Holds an authorization token: its scheme, its value and the date it expires, each filled by a
 * plain setter.
 */
package si.valrinia.POS_local.ellypos.utils;

import java.util.Date;

public class HttpIOToken {

    private String scheme;
    private String token;
    private Date expiresDate;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiresDate(Date expiresDate) {
        this.expiresDate = expiresDate;
    }
}

/*
 * Holds a token string and its expiry time.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

import java.util.Date;

public class EllyAuthResponseModel {
    /**
     * Defaults to an empty string rather than null.
     */
    private String jwt = "";
    /**
     * Defaults to the earliest instant a Date can hold, which lies before any real time.
     */
    private Date expiresOn = new Date(Long.MIN_VALUE);


    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public Date getExpiresOn() {
        return expiresOn;
    }

    public void setExpiresOn(Date expiresOn) {
        this.expiresOn = expiresOn;
    }
}

/*
 * A plain data holder that Gson fills by field name. Its validity rests only on the two URLs, so
 * the expiry is stored and read but never checked here.
 */
package br.com.prinevo.dynamichost.domain;

import android.text.TextUtils;

/**
 * Secure and insecure base URLs of the backend and the time (epoch millis) they stop being fresh.
 * Gson reads it from the dynamic host settings response, so the field names are the JSON keys.
 */
public class HostBean {

    private String secure;
    private String insecure;
    /**
     * A response without this key leaves it at 0.
     */
    private long expireDateInMillis;

    public HostBean() {
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    public String getInsecure() {
        return insecure;
    }

    public void setInsecure(String insecure) {
        this.insecure = insecure;
    }

    public long getExpireDateInMillis() {
        return expireDateInMillis;
    }

    public void setExpireDateInMillis(long expireDateInMillis) {
        this.expireDateInMillis = expireDateInMillis;
    }

    /**
     * A host can be used only when it has both URLs.
     */
    public boolean isValid() {
        return hasAllUrlSet();
    }

    public boolean hasAllUrlSet() {
        // TextUtils.isEmpty treats null and "" alike, so a response missing "insecure" gives false
        // even when "secure" is set.
        return !TextUtils.isEmpty(secure) && !TextUtils.isEmpty(insecure);
    }
}

/*
 * Holds the settings HttpIOClient reads when it builds its OkHttp client and each request URL: the
 * base URL, a timeout in seconds, and flags for cookies, proxy and default credentials. The
 * defaults are an empty base URL, no proxy, a 30-second timeout and every flag off.
 */
package si.valrinia.POS_local.ellypos.utils;

import java.net.Proxy;

public class HttpIOClientOptions {

    private String baseUrl;
    private boolean useProxyServer;
    private boolean useCookies;
    private boolean useDefaultCredentials;
    private Proxy proxy;
    /**
     * In seconds. HttpIOClient reads it only in open, so a change after the client is built takes
     * effect only on the next open.
     */
    private long timeout;

    public HttpIOClientOptions() {
        baseUrl = "";
        proxy = Proxy.NO_PROXY;
        timeout = 30;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isUseProxyServer() {
        return useProxyServer;
    }

    public void setUseProxyServer(boolean useProxyServer) {
        this.useProxyServer = useProxyServer;
    }

    public boolean isUseCookies() {
        return useCookies;
    }

    public void setUseCookies(boolean useCookies) {
        this.useCookies = useCookies;
    }

    public boolean isUseDefaultCredentials() {
        return useDefaultCredentials;
    }

    public void setUseDefaultCredentials(boolean useDefaultCredentials) {
        this.useDefaultCredentials = useDefaultCredentials;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}

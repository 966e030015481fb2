/*
 * Mutable description of one HTTP request. A caller fills it through setters and passes it to
 * HttpNetworkService.execute, which reads it back through the getters. It also carries the two
 * listeners that the outcome and the progress go to. Defaults are set when the object is built: a
 * random UUID id, the configured server URL, mask 4094, response wanted, redirects followed, empty
 * header and parameter maps and the creation time, with zero timeouts, no retries and null
 * listeners.
 */
package com.baidu.bair.ext.svc.httpnetwork;

import android.util.Pair;

import com.baidu.bair.impl.net.ServerConfig;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One HTTP request. The id is unique per request and names its task in the engine. The url
 * defaults to the configured server, which RPC requests use. netTypeMask is the mask of network
 * types the request may use (4094: any connected network).
 */
public class HttpRequest {
    /**
     * Random for each instance; execute returns this id and cancelRequest takes it, so setId with
     * a reused value makes two requests share one key.
     */
    private String id = UUID.randomUUID().toString();
    private String appId;
    private String method;
    /**
     * Read from ServerConfig when the object is built, so a later change of server leaves requests
     * already built on the old URL; setUrl replaces it for non-RPC calls.
     */
    private String url = ServerConfig.getInstance().getServerUrl();
    private String contentType;
    private String charset;
    /**
     * Null means no credentials; see setCredentials.
     */
    private Pair<String, String> credentials;
    private byte[] body;
    /**
     * Never null: the initialiser and setHeaders both leave a map.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * 4094 is 0xFFE: every bit from 2 to 2048 is set, and bit 1, the "none" value of
     * NetMonitorService's mask, is clear. A value of 2 would allow Wi-Fi only.
     */
    private int netTypeMask = 4094;
    private long timeout;
    private long delay;
    private boolean needResponse = true;
    private long connectTimeout;
    private long readTimeout;
    private boolean followRedirects = true;
    private KeyStore keyStore;
    private String keyStorePassword;
    private KeyStore trustStore;
    private boolean retryEnabled;
    private int retryCount;
    private long retryInterval;
    private boolean useCache;
    /**
     * Stamped when the object is built, not when it is executed.
     */
    private long createTime = System.currentTimeMillis();
    private String serverCertSubject;
    private HttpRequestListener responseListener;
    private HttpProgressListener progressListener;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Pair<String, String> getCredentials() {
        return credentials;
    }

    /**
     * Two null names leave the request without credentials.
     */
    public void setCredentials(String user, String password) {
        // Only two nulls clear the credentials; with one null the Pair still holds that null, e.g.
        // ("u", null).
        credentials = (user == null && password == null) ? null : new Pair<String, String>(user, password);
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public HashMap<String, String> getHeaders() {
        // Returns the live map, so changes made through it reach the request.
        return headers;
    }

    public void setHeaders(Map headers) {
        // Copies the given map, so later changes to the caller's map do not reach the request;
        // null resets to an empty map.
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
    }

    public void addHeader(String name, String value) {
        // A name already present gets its value replaced.
        headers.put(name, value);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(Map params) {
        // Copied the same way as in setHeaders; null gives an empty map.
        this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }

    public int getNetTypeMask() {
        return netTypeMask;
    }

    public void setNetTypeMask(int netTypeMask) {
        this.netTypeMask = netTypeMask;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getDelay() {
        return delay;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    /**
     * Store and password are set together, the password being the one for this store.
     */
    public void setKeyStore(KeyStore keyStore, String password) {
        this.keyStore = keyStore;
        this.keyStorePassword = password;
    }

    public KeyStore getTrustStore() {
        return trustStore;
    }

    public void setTrustStore(KeyStore trustStore) {
        this.trustStore = trustStore;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getServerCertSubject() {
        return serverCertSubject;
    }

    public void setServerCertSubject(String serverCertSubject) {
        this.serverCertSubject = serverCertSubject;
    }

    public HttpRequestListener getResponseListener() {
        return responseListener;
    }

    /**
     * Overloaded by listener type: an HttpRequestListener sets the outcome listener and an
     * HttpProgressListener sets the progress one. A bare null does not compile and must be cast to
     * pick one.
     */
    public void setListener(HttpRequestListener listener) {
        this.responseListener = listener;
    }

    public HttpProgressListener getProgressListener() {
        return progressListener;
    }

    public void setListener(HttpProgressListener listener) {
        // Leaves the outcome listener as it was.
        this.progressListener = listener;
    }
}

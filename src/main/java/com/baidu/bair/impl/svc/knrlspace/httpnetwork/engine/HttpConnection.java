/*
 * Wraps one java.net HTTP or HTTPS connection behind a single API. open parses the location and
 * creates one of the two underlying connection objects, and each delegating method then forwards
 * to the one chosen by isHttps. A workable order is open, then the configuration setters and an
 * optional configureSsl, then connect or stream access, then disconnect and reset before reuse. An
 * int state, written under a lock, lets ConnectionPool pick an idle instance. Certificate subject
 * checks and custom key and trust stores apply only to HTTPS connections.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import com.baidu.bair.ext.common.net.url.UrlUtils;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.util.NetLog;

class HttpConnection {
    /**
     * After a successful open exactly one of the two connection fields is non-null, matching
     * isHttps; both are null before open and after reset.
     */
    private HttpURLConnection plainConnection;

    private HttpsURLConnection secureConnection;

    private Object lock = new Object();

    /**
     * Holds the location as it was passed to open, before normalisation.
     */
    private String url = "";

    /**
     * A state of 0 is what ConnectionPool.getIdleConnection treats as idle.
     */
    private int state = 0;

    private boolean isHttps = false;

    public HttpConnection() {
    }

    /**
     * Drops the underlying connection without disconnecting it, and returns false if nothing was
     * open. state and url are kept.
     */
    public boolean reset() {
        if (plainConnection != null || secureConnection != null) {
            plainConnection = null;
            secureConnection = null;
            isHttps = false;
            return true;
        }
        return false;
    }

    public boolean setState(int state) {
        // Only writes take the lock; getState reads without it.
        synchronized (lock) {
            this.state = state;
        }
        return true;
    }

    public boolean open(String location) {
        URL url = null;
        try {
            String target = UrlUtils.normalize(location);
            url = new URL(target);
            if (url.getPath().equals("")) {
                target = target + "/";
                url = new URL(target);
            }
            if (url.getProtocol().equals("http")) {
                plainConnection = (HttpURLConnection) url.openConnection();
                secureConnection = null;
                isHttps = false;
            } else {
                secureConnection = (HttpsURLConnection) url.openConnection();
                plainConnection = null;
                isHttps = true;
            }
        } catch (IOException e) {
            plainConnection = null;
            NetLog.info("open connection" + e.toString());
            return false;
        }
        // The stored url changes only on success, so a failed open keeps the previous one.
        this.url = location;
        return true;
    }

    /**
     * Like the other delegating methods, this needs a successful open first; before that isHttps
     * is false and plainConnection is null, so the call throws NullPointerException.
     */
    public void setRequestMethod(String method)
            throws ProtocolException {
        if (isHttps) {
            secureConnection.setRequestMethod(method);
        } else {
            plainConnection.setRequestMethod(method);
        }
    }

    public void setReadTimeout(int readTimeout) {
        if (isHttps) {
            secureConnection.setReadTimeout(readTimeout);
        } else {
            plainConnection.setReadTimeout(readTimeout);
        }
    }

    public void setConnectTimeout(int connectTimeout) {
        if (isHttps) {
            secureConnection.setConnectTimeout(connectTimeout);
        } else {
            plainConnection.setConnectTimeout(connectTimeout);
        }
    }

    public void setDoOutput(boolean doOutput) {
        if (isHttps) {
            secureConnection.setDoOutput(doOutput);
        } else {
            plainConnection.setDoOutput(doOutput);
        }
    }

    public void setDoInput(boolean doInput) {
        if (isHttps) {
            secureConnection.setDoInput(doInput);
        } else {
            plainConnection.setDoInput(doInput);
        }
    }

    public void setUseCaches(boolean useCache) {
        if (isHttps) {
            secureConnection.setDefaultUseCaches(useCache);
        } else {
            plainConnection.setDefaultUseCaches(useCache);
        }
    }

    /**
     * HttpURLConnection connects implicitly if needed here and returns -1 when the response is not
     * valid HTTP.
     */
    public int getResponseCode() throws IOException {
        if (isHttps) {
            return secureConnection.getResponseCode();
        } else {
            return plainConnection.getResponseCode();
        }
    }

    public void setRequestHeader(String key, String value) {
        if (isHttps) {
            secureConnection.setRequestProperty(key, value);
        } else {
            plainConnection.setRequestProperty(key, value);
        }
    }

    /**
     * Returns -1 when the length is unknown, for example with a chunked response.
     */
    public int getContentLength() {
        if (isHttps) {
            return secureConnection.getContentLength();
        } else {
            return plainConnection.getContentLength();
        }
    }

    public boolean isOpen() {
        return plainConnection != null || secureConnection != null;
    }

    public boolean isSecure() {
        return isHttps;
    }

    /**
     * Closes the underlying connection but keeps the references; call reset afterwards so that
     * isOpen reports false.
     */
    public void disconnect() {
        if (isHttps) {
            if (secureConnection != null) {
                secureConnection.disconnect();
            }
        } else {
            if (plainConnection != null) {
                plainConnection.disconnect();
            }
        }
    }

    public int getState() {
        return state;
    }

    public void connect() throws IOException {
        if (isHttps) {
            secureConnection.connect();
        } else {
            plainConnection.connect();
        }
    }

    /**
     * Must be called before connect or getOutputStream; HttpURLConnection rejects it afterwards
     * with IllegalStateException.
     */
    public void setChunkedStreamingMode(int streamLength) {
        if (isHttps) {
            secureConnection.setChunkedStreamingMode(streamLength);
        } else {
            plainConnection.setChunkedStreamingMode(streamLength);
        }
    }

    /**
     * True only when the leaf certificate's subject DN equals expectedSubject exactly, so the DN
     * formatting, including separators and quoting, must match. getServerCertificates throws
     * IllegalStateException if the connection is not yet connected, and that exception is not
     * caught here.
     */
    public boolean verifyServerCertificate(String expectedSubject) {
        if (!isOpen() || !isSecure()) {
            return false;
        }

        try {
            // The server's own certificate comes first in the peer chain, which is why index 0 is
            // checked.
            Certificate[] serverCerts = secureConnection.getServerCertificates();
            if (serverCerts == null || serverCerts.length <= 0) {
                return false;
            }
            X509Certificate x509Cert = (X509Certificate) serverCerts[0];
            String subject = x509Cert.getSubjectDN().toString();
            if (subject.equals(expectedSubject)) {
                return true;
            }
        } catch (SSLPeerUnverifiedException e) {
            return false;
        }

        return false;
    }

    /**
     * Builds an SSLContext from an optional client key store and an optional trust store and
     * installs its socket factory; does nothing on plain HTTP. keyPassword must be non-null
     * whenever keyStore is given. Failures are logged, not thrown.
     */
    public void configureSsl(KeyStore keyStore, String keyPassword,
            KeyStore trustStore) {
        if (!isHttps) {
            return;
        }
        KeyManagerFactory kmf = null;
        KeyManager[] km = null;
        if (keyStore != null) {
            try {
                // If init throws, kmf is set back to null so that no key managers are used; if
                // getInstance throws, kmf was never assigned.
                kmf = KeyManagerFactory.getInstance("X509");
                try {
                    kmf.init(keyStore, keyPassword.toCharArray());
                } catch (KeyStoreException e) {
                    NetLog.error("keys error " + e.toString());
                    kmf = null;
                } catch (UnrecoverableKeyException e) {
                    NetLog.error("keys error " + e.toString());
                    kmf = null;
                }
            } catch (NoSuchAlgorithmException e) {
                NetLog.error("No the algorithm " + e.toString());
            }
        }

        TrustManagerFactory tmf = null;
        TrustManager[] tm = null;
        if (trustStore != null) {
            try {
                tmf = TrustManagerFactory.getInstance("X509");
                try {
                    tmf.init(trustStore);
                } catch (KeyStoreException e) {
                    NetLog.error("Certificate error " + e.toString());
                }
            } catch (NoSuchAlgorithmException e) {
                NetLog.error("No the algorithm " + e.toString());
            }
        }

        // A new SSLContext is built only when at least one factory is ready. A null key or trust
        // manager array passed to init makes SSLContext use the default for that side, so a trust
        // store alone still uses default client keys.
        if (kmf != null || tmf != null) {
            SSLContext context = null;
            try {
                context = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e) {
                NetLog.error("No the algorithm " + e.toString());
                return;
            }

            if (kmf != null) {
                km = kmf.getKeyManagers();
            }

            if (tmf != null) {
                tm = tmf.getTrustManagers();
            }
            try {
                context.init(km, tm, null);
            } catch (KeyManagementException e) {
                NetLog.error("keymanager execption " + e.toString());
                return;
            }

            // The factory applies to this connection only and has to be set before connect to take
            // effect.
            secureConnection.setSSLSocketFactory(context.getSocketFactory());
        }
    }

    /**
     * HttpURLConnection throws ProtocolException here unless setDoOutput(true) was called first.
     */
    public OutputStream getOutputStream() throws IOException {
        if (isHttps) {
            return secureConnection.getOutputStream();
        } else {
            return plainConnection.getOutputStream();
        }
    }

    /**
     * For response codes of 400 and above, HttpURLConnection throws an IOException here instead of
     * returning a body stream.
     */
    public InputStream getInputStream() throws IOException {
        if (isHttps) {
            return secureConnection.getInputStream();
        } else {
            return plainConnection.getInputStream();
        }
    }

    /**
     * Returns 0 when the response has no Last-Modified header.
     */
    public long getLastModified() {
        if (isHttps) {
            return secureConnection.getLastModified();
        } else {
            return plainConnection.getLastModified();
        }
    }

}

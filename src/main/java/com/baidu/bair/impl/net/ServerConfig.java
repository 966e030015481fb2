/*
 * Reads server settings from system properties on every call, so a property set at run time takes
 * effect at the next call.
 */
package com.baidu.bair.impl.net;

/**
 * The SDK server as this run is set up to reach it, read from system properties:
 * bair.server.url (the server's base URL, where RPC requests go), bair.server.certcheck (true:
 * an https server must show the expected certificate subject) and bair.server.test (true: the
 * server is the test environment).
 */
public class ServerConfig {
    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public String getServerUrl() {
        // Null when the property is not set; the value is returned as it is, with no trailing
        // slash added.
        return System.getProperty("bair.server.url");
    }

    public boolean isCertCheckEnabled() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case; an unset
        // or other value is false.
        return Boolean.getBoolean("bair.server.certcheck");
    }

    public boolean isTestEnvironment() {
        return Boolean.getBoolean("bair.server.test");
    }
}

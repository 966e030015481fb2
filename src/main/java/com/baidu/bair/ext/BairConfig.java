/*
 * Immutable holder of four strings that the constructor sets once. The getters are aliases:
 * getAppId, getId, getProductId, getBairId and getKey all return the first argument, and
 * getAppName and getAppKey return the alias.
 */
package com.baidu.bair.ext;

/**
 * Identity of one product using the SDK: product id, version, alias and channel, in the order the
 * constructor takes them. The SDK reads each field under several names.
 */
public class BairConfig {

    private String appId;
    private String version;
    private String alias;
    private String channel;

    public BairConfig(String appId, String version, String alias, String channel) {
        this.appId = appId;
        this.version = version;
        this.alias = alias;
        this.channel = channel;
    }

    public String getAppId() { return appId; }

    public String getId() { return appId; }

    public String getProductId() { return appId; }

    public String getBairId() { return appId; }

    public String getKey() { return appId; }

    public String getVersion() { return version; }

    public String getAppVersion() { return version; }

    public String getAlias() { return alias; }

    public String getAppName() { return alias; }

    public String getAppKey() { return alias; }

    public String getChannel() { return channel; }

    /**
     * The session id is the channel string; no separate session value is kept.
     */
    public String getSessionId() { return channel; }
}

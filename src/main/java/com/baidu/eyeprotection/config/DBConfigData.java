/*
 * A plain key and value pair of strings with no checks; the empty constructor leaves both null.
 */
package com.baidu.eyeprotection.config;

public class DBConfigData {
    public String key;
    public String value;

    public DBConfigData() {
    }

    public DBConfigData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

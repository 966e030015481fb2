/*
 * Checks how CloudCtrl.onCloudControlResult applies single answer items: an item with "s" 0 leaves
 * ConfigManager and the "cloud" preferences untouched, while an item with "s" 1 stores its "v"
 * strategies and records its id under OPERATE_URL + VERSION_ID. The string "null" as a value
 * removes a stored strategy rather than storing it. Each test builds its own CloudCtrl on the
 * Robolectric Application after AppHost.startBehindCheck has run the app's start.
 */
package com.baidu.eyeprotection.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.bair.ext.svc.cloud.ConfigValues;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.main.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * What CloudCtrl does with the items of a cloud config answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCtrlResultTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.startBehindCheck(app);
    }

    /**
     * Wraps a JSON literal as the SDK's ConfigValues, the element type onCloudControlResult takes;
     * a malformed literal throws JSONException and fails the test.
     */
    private static ConfigValues item(String json) throws Exception {
        return new ConfigValues(new JSONObject(json));
    }

    @Test
    public void answerWithStatusZeroChangesNothing() throws Exception {
        CloudCtrl ctrl = new CloudCtrl(app);

        // Same item type, id and value as the first answer in the removal test, but with "s" 0.
        ctrl.onCloudControlResult(Collections.singletonList(
                item("{\"t\":1001,\"s\":0,\"id\":7,\"v\":{\"tip_of_day\":\"blink\"}}")));

        assertNull(ConfigManager.getInstance().getString("tip_of_day"));
        SharedPreferences cloud = app.getSharedPreferences("cloud", Context.MODE_PRIVATE);
        assertFalse(cloud.contains("tip_of_day"));
        // The version key staying absent shows that the id 7 was not recorded either.
        assertFalse(cloud.contains(CloudCtrl.OPERATE_URL + CloudCtrl.VERSION_ID));
    }

    @Test
    public void nullValueRemovesStrategy() throws Exception {
        CloudCtrl ctrl = new CloudCtrl(app);
        // The first answer, id 7, stores "blink", so the second answer has something to remove.
        ctrl.onCloudControlResult(Collections.singletonList(
                item("{\"t\":1001,\"s\":1,\"id\":7,\"v\":{\"tip_of_day\":\"blink\"}}")));
        assertEquals("blink", ConfigManager.getInstance().getString("tip_of_day"));

        // The literal string "null", not a JSON null, is what withdraws the strategy.
        ctrl.onCloudControlResult(Collections.singletonList(
                item("{\"t\":1001,\"s\":1,\"id\":8,\"v\":{\"tip_of_day\":\"null\"}}")));

        assertNull(ConfigManager.getInstance().getString("tip_of_day"));
        // The key holds 8, the id of the last applied item; 0 is the default when the key is
        // absent.
        assertEquals(8, app.getSharedPreferences("cloud", Context.MODE_PRIVATE)
                .getInt(CloudCtrl.OPERATE_URL + CloudCtrl.VERSION_ID, 0));
    }
}

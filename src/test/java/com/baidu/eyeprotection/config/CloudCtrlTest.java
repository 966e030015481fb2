package com.baidu.eyeprotection.config;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.ConfigManager;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.main.AppHost;
import com.baidu.eyeprotection.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud config at the app's start: CloudCtrl -> SDK cloud control -> RPC service "2" -> stand-in
 * server, and what the answer does to ConfigManager, the "cloud" preferences and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCtrlTest {
    private static final String OPERATE_DATA = "{\"text\":\"Eye care tips\",\"url\":\"http://127.0.0.1/tips\"}";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Application app;
    private StandinServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.startRemoteProcess(app);
        AppHost.connectWifi(app);
        JSONObject config = new JSONObject()
                .put("1000", new JSONObject().put("id", 3).put("v", new JSONObject().put("operate_btn", "show")))
                .put("1001", new JSONObject().put("id", 5).put("v", new JSONObject().put("operate_data", OPERATE_DATA)));
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "cloudconfig.json"));
        out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        server = AppHost.startStandinServer(dir.getRoot());
        // A check started by an earlier start in this JVM stops, so the start below can run one.
        AppUtils.getCloudCtrl().cancle();
    }

    @After
    public void tearDown() {
        AppUtils.getCloudCtrl().cancle();
        server.stop();
    }

    @Test
    public void startShowsOperateButtonAndStoresStrategy() throws Exception {
        AppHost.startBehindCheck(app);
        AppHost.hostBlueFilterService(app);

        long end = System.currentTimeMillis() + 30000;
        while (ConfigManager.getInstance().getString(ConfigManager.ConfigKey.OperateData) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(OPERATE_DATA, ConfigManager.getInstance().getString(ConfigManager.ConfigKey.OperateData));
        assertEquals(true, AppUtils.getCloudCtrl().isShowOperateBtn());

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("skip_landing_page", true)).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_operate).getVisibility());
    }
}

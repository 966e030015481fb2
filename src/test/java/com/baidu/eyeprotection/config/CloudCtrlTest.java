/*
 * Runs the cloud-config path end to end against a StandinServer that serves cloudconfig.json from
 * a temporary folder. setUp starts the SDK's remote process, reports Wi-Fi and drops any CloudCtrl
 * an earlier test left in AppUtils. startAgainst writes items 1000 and 1001, starts the server and
 * the app, and pumps the main looper until the version id reaches the "cloud" preferences. The
 * tests then read ConfigManager, isShowOperateBtn and the visibility of btn_operate on a freshly
 * built MainActivity. tearDown cancels the check and stops server, so every test must have
 * assigned server.
 */
package com.baidu.eyeprotection.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.cloud.ConfigRequester;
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
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud config at the app's start: CloudCtrl -> SDK cloud control -> RPC service "2" -> stand-in
 * server, and what the answer does to ConfigManager, the "cloud" preferences and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCtrlTest {
    /**
     * The operate_data value the server sends, which ConfigManager must hand back unchanged.
     */
    private static final String OPERATE_DATA = "{\"text\":\"Eye care tips\",\"url\":\"http://example.org/tips\"}";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Application app;
    private StandinServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The remote process comes first, so that its binder is registered before any start binds
        // it.
        AppHost.startRemoteProcess(app);
        AppHost.connectWifi(app);
        // A check started by an earlier test in this JVM stops, and the start below makes its
        // CloudCtrl anew on this test's Application, as a new process would.
        AppUtils.getCloudCtrl().cancle();
        // Only clearing the private static field makes AppUtils.getCloudCtrl build a new instance;
        // cancle alone leaves the same instance in place.
        Field cloudCtrl = AppUtils.class.getDeclaredField("cloudCtrl");
        cloudCtrl.setAccessible(true);
        cloudCtrl.set(null, null);
    }

    /**
     * Starts the app against a stand-in server that answers with items 1000 (operate_btn) and
     * 1001 (operate_data), and runs the main looper until the "cloud" preferences hold the answer.
     */
    private void startAgainst(int version, String button, String data) throws Exception {
        // Both items carry the same id, so a single stored version shows that the answer was
        // applied; e.g. version 5 gives {"1000":{"id":5,...},"1001":{"id":5,...}}.
        JSONObject config = new JSONObject()
                .put("1000", new JSONObject().put("id", version).put("v", new JSONObject().put("operate_btn", button)))
                .put("1001", new JSONObject().put("id", version).put("v", new JSONObject().put("operate_data", data)));
        Files.write(new File(dir.getRoot(), "cloudconfig.json").toPath(),
                config.toString().getBytes(StandardCharsets.UTF_8));
        // The server must be up, and the SDK pointed at it, before startBehindCheck sends the
        // start's request.
        server = AppHost.startStandinServer(dir.getRoot());
        AppHost.startBehindCheck(app);
        // Gives binds to BlueFilterService, which the app makes, a binder to receive.
        AppHost.hostBlueFilterService(app);

        SharedPreferences cloud = app.getSharedPreferences("cloud", Context.MODE_PRIVATE);
        // Polls every 50 ms for at most 30 s, idling the main looper each round so that posted
        // work runs, and stops as soon as the stored version equals the expected one.
        long end = System.currentTimeMillis() + 30000;
        while (cloud.getInt(CloudCtrl.OPERATE_URL + CloudCtrl.VERSION_ID, 0) != version
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // On timeout this reports the expected version against what is stored, or 0 if nothing was
        // written.
        assertEquals(version, cloud.getInt(CloudCtrl.OPERATE_URL + CloudCtrl.VERSION_ID, 0));
    }

    /**
     * skip_landing_page takes MainActivity straight to the home screen, whose btn_operate shows
     * the effect of the stored answer.
     */
    private int operateButtonVisibility() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("skip_landing_page", true)).setup().get();
        return main.findViewById(R.id.btn_operate).getVisibility();
    }

    @After
    public void tearDown() {
        AppUtils.getCloudCtrl().cancle();
        server.stop();
    }

    @Test
    public void startShowsOperateButtonAndStoresStrategy() throws Exception {
        startAgainst(5, "show", OPERATE_DATA);
        assertEquals(OPERATE_DATA, ConfigManager.getInstance().getString(ConfigManager.ConfigKey.OperateData));
        assertEquals(true, AppUtils.getCloudCtrl().isShowOperateBtn());
        assertEquals(View.VISIBLE, operateButtonVisibility());
    }

    @Test
    public void switchedOffButtonStaysHidden() throws Exception {
        // With "hide" the data is still stored, so the button's visibility follows operate_btn and
        // not the mere presence of data.
        startAgainst(6, "hide", OPERATE_DATA);
        assertEquals(OPERATE_DATA, ConfigManager.getInstance().getString(ConfigManager.ConfigKey.OperateData));
        assertEquals(View.GONE, operateButtonVisibility());
    }

    @Test
    public void withdrawnDataStaysWithdrawnAtNextStart() throws Exception {
        // Even with "show", withdrawn data leaves the button hidden.
        startAgainst(8, "show", "null");
        assertEquals(View.GONE, operateButtonVisibility());

        // The next start: a new process has no strategies and replays the "cloud" preferences.
        ConfigManager.getInstance().clearStrategies();
        AppUtils.getCloudCtrl().cancle();
        AppUtils.getCloudCtrl().start();

        // Replaying the preferences must not bring the withdrawn data back.
        assertNull(ConfigManager.getInstance().getString(ConfigManager.ConfigKey.OperateData));
        assertEquals(View.GONE, operateButtonVisibility());
    }

    @Test
    public void listenerWithoutAnswerEndsTheCheck() throws Exception {
        Files.write(new File(dir.getRoot(), "cloudconfig.json").toPath(),
                "{\"1000\":{\"id\":3,\"p\":1,\"v\":{\"operate_btn\":\"show\"}}}".getBytes(StandardCharsets.UTF_8));
        server = AppHost.startStandinServer(dir.getRoot());
        AppHost.startBehindCheck(app);
        // The app's own check is cancelled, so only the requests below hold the controller.
        AppUtils.getCloudCtrl().cancle();
        // The cast picks the BairConfig overload of getController for the null argument.
        ConfigRequester controller = BairContext.getInstance().getCloudControlService().getController((BairConfig) null);
        List<ConfigRequester.RequestItem> items = Collections.singletonList(
                new ConfigRequester.RequestItem(CloudCtrl.OPERATE_BTN_ID, 0, ""));
        // request returns true when the check is taken; this first listener answers null.
        assertTrue(controller.request(items, 0, 600000, 4094, list -> null));

        // A null answer to the persisted item ends the check as false does, so a new one is taken.
        ConfigRequester.ResultListener next = list -> true;
        // Retries every 200 ms for up to 30 s; request returns false while the first check still
        // runs and true once its null answer has ended it.
        boolean taken = false;
        long end = System.currentTimeMillis() + 30000;
        while (!taken && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            taken = controller.request(items, 0, 600000, 4094, next);
        }
        // tearDown cancels only CloudCtrl's check, so the check held by this listener is cancelled
        // here.
        controller.cancel(next);
        assertTrue(taken);
    }
}

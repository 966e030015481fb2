package com.baidu.eyeprotection.update;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.baidu.bair.impl.svc.BairServiceManager;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.main.AppHost;
import com.baidu.eyeprotection.main.OptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import standin.server.StandinServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manual update check of the options screen against the stand-in server: UpdateClickListener
 * -> UpdateDialogPresenter -> UpdateManager -> the SDK's VersionUpdater (RPC "4"), then
 * DownloadDialogPresenter -> the SDK's download service in the RemoteBairService process -> MD5
 * check -> install. EPApp (started by Robolectric) has initialised the SDK as the app process
 * does; the test plays the RemoteBairService process and the platform's reading of the APK file.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Application app;
    private StandinServer server;
    private byte[] apk;
    private File apkFile;
    private Signature signer = new Signature(new byte[] {0x30, 0x03, 0x02, 0x01, 0x07});

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The RemoteBairService process (first, as the app's start may bind it any moment).
        AppHost.startRemoteProcess(app);
        // The app process's request channel, connected as Android would have done by now: its own
        // tries during the start may all have ended before the service above existed (they wait
        // with SystemClock.sleep, which returns at once here), and after ten it only connects
        // again on a blocking call.
        BairServiceManager.getInstance(app).getServiceWithTimeout(0);
        shadowOf(Looper.getMainLooper()).idle();
        ServiceFramework.getInstance().getRequestDispatcher().sendNow(new BpcRequest());
        // FileProvider keeps the paths of the first test's storage (one process, many tests here).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        apk = "the new version, served whole".getBytes(StandardCharsets.UTF_8);
        write("EyeProtection.apk", apk);
        server = AppHost.startStandinServer(dir.getRoot());

        AppHost.connectWifi(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        apkFile = new File(Environment.getExternalStorageDirectory(), "temp/EyeProtection.apk");
        apkFile.delete();

        // What Android reads from the installed app and from the downloaded file: one signer.
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {signer};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {signer};
        shadowOf(pm).setPackageArchiveInfo(apkFile.getPath(), archive);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void write(String name, byte[] data) throws Exception {
        Files.write(new File(dir.getRoot(), name).toPath(), data);
    }

    private void serveVersion(String version) throws Exception {
        write("version.properties", ("version=" + version + "\nfile=EyeProtection.apk\ndescription=Faster start\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void clickCheck() {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        activity.findViewById(R.id.text_option_update).performClick();
    }

    /**
     * Runs the main looper (its clock included, for the presenters' delays) until done says so.
     */
    private void runUntil(Condition done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.met());
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    private class Started implements Condition {
        Intent intent;

        @Override
        public boolean met() {
            if (intent == null) {
                intent = nextStartedBySdk();
            }
            return intent != null;
        }
    }

    private class Answered implements Condition {
        @Override
        public boolean met() {
            return UpdateManager.getInstance().resultCallbacks.isEmpty();
        }
    }

    private class Toasted implements Condition {
        @Override
        public boolean met() {
            return ShadowToast.getTextOfLatestToast() != null;
        }
    }

    private class Downloaded implements Condition {
        final byte[] expected;

        Downloaded(byte[] expected) {
            this.expected = expected;
        }

        @Override
        public boolean met() throws Exception {
            return apkFile.length() == expected.length && UpdateManager.getInstance().progressCallbacks.isEmpty();
        }
    }

    /**
     * The next activity started from the SDK's context. The SDK keeps the Application it started
     * with, which in a run of many tests is an earlier test's, and that one records its starts
     * with its own ActivityThread.
     */
    private static Intent nextStartedBySdk() {
        ContextWrapper sdk = (ContextWrapper) ServiceFramework.getInstance().getContext();
        ActivityThread thread = ReflectionHelpers.getField(sdk.getBaseContext(), "mMainThread");
        return ReflectionHelpers.callInstanceMethod(Shadow.extract(thread.getInstrumentation()), "getNextStartedActivity");
    }

    private static byte[] read(File file) throws Exception {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        byte[] data = new byte[(int) in.length()];
        in.readFully(data);
        in.close();
        return data;
    }

    @Test
    public void manualCheckFindsTheUpdateDownloadsItWholeAndOffersTheInstall() throws Exception {
        // Newer than the installed 1.5.0.775, though shorter and, as text, smaller.
        serveVersion("1.10");

        clickCheck();
        Started install = new Started();
        runUntil(install);

        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertTrue(install.intent.getData().toString().endsWith("EyeProtection.apk"));
        assertArrayEquals(apk, read(apkFile));
    }

    @Test
    public void manualCheckWithNoNewerVersionSaysSoAndDownloadsNothing() throws Exception {
        serveVersion("1.5.0.775");

        clickCheck();
        runUntil(new Toasted());

        assertEquals(app.getString(R.string.download_no_update), ShadowToast.getTextOfLatestToast());
        assertFalse(apkFile.exists());
        assertNull(nextStartedBySdk());
    }

    @Test
    public void downloadIsInstalledOnlyWhenItsMd5IsTheCheckedOne() throws Exception {
        serveVersion("1.6.0.800");

        // Once the check has answered, the server's file changes: the download is whole but its
        // MD5 is not the one the check gave.
        clickCheck();
        runUntil(new Answered());
        byte[] other = Arrays.copyOf(apk, apk.length);
        other[0] ^= 1;
        write("EyeProtection.apk", other);
        runUntil(new Downloaded(other));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertArrayEquals(other, read(apkFile));
        assertNull(nextStartedBySdk());

        // An MD5 with leading zeros (00d222e8...) is the file's MD5 all the same.
        byte[] zeros = "the new version, served whole #216".getBytes(StandardCharsets.UTF_8);
        write("EyeProtection.apk", zeros);
        apkFile.delete();
        clickCheck();
        Started install = new Started();
        runUntil(install);

        assertArrayEquals(zeros, read(apkFile));
    }
}

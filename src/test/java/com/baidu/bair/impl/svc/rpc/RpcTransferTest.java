/*
 * Sends RPC requests through a Transfer from ServiceFramework's RPC service, then checks what
 * reaches the caller's TransferListener and what the server received under "rpc". setUp puts a
 * small APK file and a version.properties in the server's root, starts the server and the remote
 * side, and waits until the app is bound. send drives the main looper while it waits and checks
 * that the answer carries the request id. The cases cover a version check, the failure states for
 * a 404, no network and a timeout, and parcelling of an HttpRequest's key stores.
 */
package com.baidu.bair.impl.svc.rpc;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;

import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.ext.svc.transfer.Transfer;
import com.baidu.bair.ext.svc.transfer.TransferListener;
import com.baidu.bair.impl.svc.BairServiceManager;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.userknrl.httpnetwork.HttpRequestParcel;
import com.baidu.eyeprotection.main.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * RPC from the app process, as VersionUpdater and CloudControlController send it: Transfer ->
 * HttpRequestService -> request channel -> RemoteBairService -> HttpNetworkHandler -> HTTP engine
 * -> server, and the answer back. EPApp (started by Robolectric) has initialised the SDK the way
 * the app process does; the test plays the RemoteBairService process, which Android would start.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcTransferTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Application app;
    private StandinServer server;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Any bytes will do, because the test only compares their length and MD5 with what the
        // server reports.
        apk = "not really an apk, but served whole".getBytes(StandardCharsets.UTF_8);
        write("EyeProtection.apk", apk);
        write("version.properties", ("version=1.6.0.800\nfile=EyeProtection.apk\ndescription=Faster start\n")
                .getBytes(StandardCharsets.UTF_8));
        server = AppHost.startStandinServer(dir.getRoot());
        AppHost.startRemoteProcess(app);
        // The app binds that process now, so a case that sends nothing leaves no binding undelivered
        while (BairServiceManager.getInstance(app).getServiceWithTimeout(0) == null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void write(String name, byte[] data) throws Exception {
        Files.write(new File(dir.getRoot(), name).toPath(), data);
    }

    private static class Answer implements TransferListener {
        String id;
        /**
         * state starts at -1 so that arrived can tell "no answer yet" from the real codes these
         * tests expect, which are 0, 1, 2 and 5.
         */
        int state = -1;
        byte[] data;

        @Override
        public synchronized void onResponse(String requestId, int code, byte[] data) {
            this.id = requestId;
            this.state = code;
            this.data = data;
        }

        synchronized boolean arrived() {
            return state != -1;
        }
    }

    /** Sends as the app process does and waits, running the main looper for the binding. */
    private Answer send(String service, String body, long timeout) throws Exception {
        Transfer transfer = ServiceFramework.getInstance().getRpcService().createTransfer(null);
        Answer answer = new Answer();
        String id = transfer.send(service, body.getBytes(StandardCharsets.UTF_8), 0xffe, answer, timeout);
        assertNotNull(id);
        // Waits up to 30 s whatever the RPC's own timeout; if nothing arrives, answer.id stays
        // null and the assertEquals fails.
        long end = System.currentTimeMillis() + 30000;
        while (!answer.arrived() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(id, answer.id);
        return answer;
    }

    /**
     * Builds a version-check body with the client version inserted as ver; the other header fields
     * are fixed.
     */
    private static String versionCheck(String clientVersion) {
        return "{\"h\":{\"id\":312,\"sid\":\"CH\",\"ver\":\"" + clientVersion + "\",\"al\":\"\"},\"t\":1,\"s\":1,"
                + "\"tid\":0,\"ex0\":\"\"}";
    }

    @Test
    public void versionCheckReachesTheServerAndItsAnswerComesBack() throws Exception {
        Answer answer = send("4", versionCheck("1.5.0.775"), 50000);

        assertEquals(0, answer.state);
        JSONObject r = new JSONObject(new String(answer.data, StandardCharsets.UTF_8)).getJSONObject("r");
        assertEquals(0, r.getInt("e"));
        assertEquals(1, r.getInt("s"));
        assertEquals("1.6.0.800", r.getString("v"));
        // The download url comes back URL-encoded and is decoded before it is compared with the
        // server's base url plus /download/ and the file name.
        assertEquals(server.getBaseUrl() + "/download/EyeProtection.apk", URLDecoder.decode(r.getString("u"), "UTF-8"));
        assertEquals(apk.length, r.getInt("sz"));
        StringBuilder md5 = new StringBuilder();
        // & 0xff turns each signed byte into 0 to 255, and %02x gives two lowercase hex digits for
        // it.
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        assertEquals(md5.toString(), r.getString("h"));
        // The last rpc request received shows that the client version arrived unchanged inside
        // body.h.
        List<String> got = server.received("rpc");
        assertEquals("1.5.0.775", new JSONObject(got.get(got.size() - 1)).getJSONObject("body")
                .getJSONObject("h").getString("ver"));
    }

    @Test
    public void failuresReachTheCallerAsRpcStates() throws Exception {
        // Server error: the server has no service "99" and answers 404.
        Answer refused = send("99", versionCheck("1.5.0.775"), 50000);
        assertEquals(2, refused.state);
        assertNull(refused.data);

        // No network: the request is not sent.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved and put back straight after send, before any assertion, so a
        // failed assertion does not leave the next case offline.
        NetworkInfo active = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = server.received("rpc").size();
        Answer offline = send("4", versionCheck("1.5.0.775"), 50000);
        shadowOf(cm).setActiveNetworkInfo(active);
        assertEquals(5, offline.state);
        // Equal counts before and after show that nothing reached the server, not just that the
        // state was 5.
        assertEquals(before, server.received("rpc").size());

        // Timeout: a server that takes the connection and never answers.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Accepted sockets are kept open in held, so the client's connection succeeds but never
        // gets a reply.
        final List<Socket> held = new ArrayList<Socket>();
        Thread acceptor = new Thread(new Accept(silent, held));
        acceptor.start();
        // Points the SDK's server url at the silent socket; the finally block restores the
        // server's url whatever the outcome.
        System.setProperty("bair.server.url", "http://127.0.0.1:" + silent.getLocalPort());
        try {
            // A timeout of 2000 instead of 50000, so the call gives up well inside send's 30 s
            // loop and reports state 1.
            Answer late = send("4", versionCheck("1.5.0.775"), 2000);
            assertEquals(1, late.state);
        } finally {
            System.setProperty("bair.server.url", server.getBaseUrl());
            // Closing the ServerSocket makes accept throw, which ends Accept's loop so join can
            // return; the held sockets are closed after that.
            silent.close();
            acceptor.join();
            for (Socket s : held) {
                s.close();
            }
        }
    }

    @Test
    public void aRequestKeepsItsKeyAndTrustStoresAcrossTheChannel() throws Exception {
        HttpRequest request = new HttpRequest();
        // Key stores that are never loaded are enough, since only their presence after
        // writeToParcel and CREATOR is checked, not their contents.
        request.setKeyStore(KeyStore.getInstance(KeyStore.getDefaultType()), "secret");
        request.setTrustStore(KeyStore.getInstance(KeyStore.getDefaultType()));
        Parcel p = Parcel.obtain();
        new HttpRequestParcel(request).writeToParcel(p, 0);
        p.setDataPosition(0);

        HttpRequest read = HttpRequestParcel.CREATOR.createFromParcel(p).getRequest();
        assertNotNull(read.getKeyStore());
        assertNotNull(read.getTrustStore());
    }

    private static class Accept implements Runnable {
        private final ServerSocket socket;
        private final List<Socket> held;

        Accept(ServerSocket socket, List<Socket> held) {
            this.socket = socket;
            this.held = held;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // held is a plain ArrayList shared with the test thread, which reads it only
                    // after join.
                    held.add(socket.accept());
                }
            } catch (Exception e) {
                // closed at the end of the test
            }
        }
    }
}

/*
 * Tests the request channel: requests enqueued on ServiceFramework's dispatcher cross to the
 * service side, and their answers come back through a ResponseListener. report builds a statistics
 * BpcRequest, and waitFor runs the main looper so the binding can be delivered while answers are
 * counted. serviceProcessDies fakes a death of the service process by calling the manager's death
 * recipient directly. The cases cover the parcel codec, one round trip, the order of requests
 * queued while disconnected, and rebinding after a death.
 */
package com.baidu.bair.impl.svc;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.RemoteBairService;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.request.BpcRequest;
import com.baidu.bair.impl.svc.request.ParcelCodec;
import com.baidu.bair.impl.svc.request.ResponseListener;
import com.baidu.eyeprotection.core.AppUtils;
import com.baidu.eyeprotection.main.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request channel between the app process and the RemoteBairService process. EPApp (created by
 * Robolectric) has started the SDK as the app process does; the test does what Android does for
 * the other side: it creates RemoteBairService when the app binds it, and tells the app when that
 * process dies.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestChannelTest {
    private Application app;

    @Before
    public void setUp() {
        // Every test starts with statistics initialised and the remote process started; the
        // binding itself arrives only once a test runs the main looper.
        app = RuntimeEnvironment.getApplication();
        AppUtils.initStats(app);
        AppHost.startRemoteProcess(app);
    }

    /**
     * Collects answered requests in arrival order; the methods are synchronized because the test
     * thread polls count while answers are being added.
     */
    private static class Answers implements ResponseListener {
        final List<BpcRequest> got = new ArrayList<BpcRequest>();

        @Override
        public synchronized void onResponse(BpcRequest request) {
            got.add(request);
        }

        synchronized int count() {
            return got.size();
        }
    }

    /** A statistics record for the service side, built the way StatsReporter builds it. */
    private static BpcRequest report(String body, Answers answers) {
        // The order of the writes below is the record layout: two ints, the four config strings,
        // then body; reordering them produces a different record.
        BairConfig config = ServiceFramework.getInstance().getAppConfig();
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(4094);
        parcel.writeInt(7);
        parcel.writeString(config.getAppId());
        parcel.writeString(config.getVersion());
        parcel.writeString(config.getAppKey());
        parcel.writeString(config.getChannel());
        parcel.writeString(body);
        // Rewinds so the payload is read from its first value rather than from where writing
        // stopped.
        parcel.setDataPosition(0);
        BpcRequest request = new BpcRequest();
        request.setPayload(parcel);
        request.setKind(2);
        request.setDelayMode(2);
        request.setCallback(answers);
        return request;
    }

    /** Runs the main looper (where the binding is delivered) until count answers are in. */
    private static void waitFor(Answers answers, int count) throws InterruptedException {
        // Allows up to 30 s; each pass idles the main looper, where the binding is delivered, then
        // sleeps 20 ms. The final check needs exactly count answers, so one too many fails the
        // test as well as one too few.
        long end = System.currentTimeMillis() + 30000;
        while (answers.count() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, answers.count());
    }

    /** What Android does when the RemoteBairService process dies. */
    private void serviceProcessDies() {
        // The manager's reaction to binderDied is what the later steps of a test observe.
        BairServiceManager.getInstance(app).deathRecipient.binderDied();
    }

    @Test
    public void theCodecReadsEveryValueInOrderAndANestedParcelFromItsStart() {
        Parcel nested = Parcel.obtain();
        nested.writeInt(42);
        Parcel p = Parcel.obtain();
        ParcelCodec.writeObject(p, new LinkedList<Object>());
        // After an empty LinkedList, which reads back as null, a nested Parcel must come back
        // positioned at its start, so readInt gives 42; the string written after it shows that the
        // outer read position moves past it.
        ParcelCodec.writeObject(p, nested);
        ParcelCodec.writeObject(p, "after");
        p.setDataPosition(0);

        assertNull(ParcelCodec.readObject(p));
        assertEquals(42, ((Parcel) ParcelCodec.readObject(p)).readInt());
        assertEquals("after", ParcelCodec.readObject(p));
    }

    @Test
    public void aRequestCrossesTheChannelAndItsAnswerComesBack() throws Exception {
        Answers answers = new Answers();
        String id = ServiceFramework.getInstance().getRequestDispatcher().enqueue(report("{\"1\":\"a\"}", answers));

        waitFor(answers, 1);
        assertEquals(id, answers.got.get(0).getRequestId());
        assertEquals(1, answers.got.get(0).getResult());
        // A zero timeout succeeds only if the service is already bound once the answer is in.
        assertNotNull(BairServiceManager.getInstance(app).getServiceWithTimeout(0));
    }

    @Test
    public void requestsQueuedBeforeTheServiceConnectsAreSentInOrderOnceItDoes() throws Exception {
        serviceProcessDies();
        Answers answers = new Answers();
        String first = ServiceFramework.getInstance().getRequestDispatcher().enqueue(report("{\"1\":\"a\"}", answers));
        String second = ServiceFramework.getInstance().getRequestDispatcher().enqueue(report("{\"1\":\"b\"}", answers));
        // The binding is not delivered while the main looper does not run.
        Thread.sleep(500);
        // No answer yet: without the looper running, there is no binding and so nothing has been
        // sent.
        assertEquals(0, answers.count());

        waitFor(answers, 2);
        assertEquals(first, answers.got.get(0).getRequestId());
        assertEquals(second, answers.got.get(1).getRequestId());
    }

    @Test
    public void afterTheServiceProcessDiesTheClientBindsAgain() throws Exception {
        Answers answers = new Answers();
        ServiceFramework.getInstance().getRequestDispatcher().enqueue(report("{\"1\":\"a\"}", answers));
        waitFor(answers, 1);
        // The manager holds its connection listeners weakly; a collection must not lose them.
        WeakReference<Object> canary = new WeakReference<Object>(new Object());
        while (canary.get() != null) {
            System.gc();
        }
        // Drains Robolectric's record of started services, so the getNextStartedService after the
        // death sees only the restart.
        while (shadowOf(app).getNextStartedService() != null) {
            // forget the earlier starts
        }

        serviceProcessDies();
        ServiceFramework.getInstance().getRequestDispatcher().enqueue(report("{\"1\":\"b\"}", answers));

        waitFor(answers, 2);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(RemoteBairService.class.getName(), start.getComponent().getClassName());

        // What was answered is not sent again when the client next connects.
        serviceProcessDies();
        ServiceFramework.getInstance().getRequestDispatcher().enqueue(report("{\"1\":\"c\"}", answers));
        waitFor(answers, 3);
        // The half-second wait gives a resent a or b time to arrive as a fourth answer, which the
        // exact count would catch.
        Thread.sleep(500);
        assertEquals(3, answers.count());
    }
}

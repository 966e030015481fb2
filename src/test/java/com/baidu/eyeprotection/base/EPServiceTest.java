/*
 * Checks that EPService's messenger relays a what-4 message to every client registered through a
 * what-1 message that carries a replyTo messenger. Both registrations use one main-looper handler
 * that counts what it receives, so two registrations must give a count of two.
 */
package com.baidu.eyeprotection.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EPServiceTest {
    /**
     * An instance field, so the anonymous handler can increment it; it is only touched on the main
     * looper.
     */
    private int received = 0;

    @Test
    public void sendTimeReachesEveryRegisteredClient() throws Exception {
        EPService service = Robolectric.buildService(EPService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        Handler client = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received++;
            }
        };
        // Two clients register (what 1), then the send-time message (what 4) arrives.
        for (int i = 0; i < 2; i++) {
            Message register = Message.obtain(null, 1);
            register.replyTo = new Messenger(client);
            messenger.send(register);
        }
        messenger.send(Message.obtain(null, 4));
        // All sends are queued on the main looper; idling runs the registrations, the relay and
        // the client deliveries before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received);
    }
}

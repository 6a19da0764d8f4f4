/*
 * Drives a PushModule through the PushConnection helpers. deliver hands it an incoming packet and
 * returns the id of the message it took, or -1 when it takes none. send passes an outgoing request
 * through it and returns the request id of the reply. The static PushConnection.up flag is shared
 * by all tests; one test clears it to force the timeout path, and the @After method sets it back.
 */
package cn.jpush.android.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import cn.jpush.android.PushConfig;
import cn.jpush.android.command.CommandHandler;
import cn.jpush.server.PushConnection;
import cn.jpush.server.PushServer;

import java.nio.ByteBuffer;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push module plugin taking the push connection's packets and timeouts. */
@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A command-10 alias request: u16 length | u8 4 | u8 10 | i64 rid | u32 sid | i64 uid | JSON. */
    private static byte[] aliasRequest(long rid) {
        byte[] json = "{\"\":\"10086\"}".getBytes();
        // The header is 2 length + 1 + 1 + 8 rid + 4 sid + 8 uid = 24 bytes, and the length field
        // counts the whole packet, itself included: this 12-byte JSON gives 36.
        return ByteBuffer.allocate(24 + json.length).putShort((short) (24 + json.length)).put((byte) 4).put((byte) 10)
                .putLong(rid).putInt(0).putLong(0).put(json).array();
    }

    @After
    public void reconnect() {
        PushConnection.up = true;
    }

    @Test
    public void pushMessageIsShown() {
        // The notification the module posted is read back through the Robolectric shadow of the
        // notification manager.
        assertEquals(42, PushConnection.deliver(app, new PushModule(), PushServer.message(42, 1, "hello")));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals("hello", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aliasReplyReturnsItsRequestAndOtherCommandsAreNotTaken() {
        assertEquals(7, PushConnection.send(app, new PushModule(), aliasRequest(7)));
        // This 12-byte packet carries command 5, which the module does not take.
        assertEquals(-1, PushConnection.deliver(app, new PushModule(), new byte[] {0, 12, 4, 5, 0, 0, 0, 0, 0, 0, 0, 9}));
    }

    @Test
    public void aliasRequestTimeoutIsBroadcast() {
        // With the connection down the request gets no reply, so a timeout broadcast goes out; its
        // request id 8 sits under CommandHandler.strings[8] and its category is
        // PushConfig.category.
        PushConnection.up = false;
        PushConnection.send(app, new PushModule(), aliasRequest(8));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent timeout = sent.get(sent.size() - 1);
        assertEquals(true, timeout.hasCategory(PushConfig.category));
        assertEquals(8, timeout.getLongExtra(CommandHandler.strings[8], 0));
    }
}

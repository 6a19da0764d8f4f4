/*
 * Calls MessageHandlerCore.handleMessage directly under Robolectric, feeding it messages by code
 * and checking their effects on ConnectionManager, ConnectionState, Protocol.sent and the
 * HttpResponse singleton. Each call is handled synchronously, so every assertion sees the state
 * left by the previous call. Both tests start with 1003, which leaves the manager connected.
 */
package cn.jiguang.core.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;

import cn.jiguang.core.network.packet.response.ResponsePacket;
import cn.jiguang.service.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core's connection loop against the stand-in native connection. */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerCoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a 7401 message with a 16-byte buffer in its data bundle. The request id rid is
     * written as a long after a four-byte prefix; the tests pass 7 and 8 and look for that id
     * afterwards.
     */
    private static Message httpCommand(MessageHandlerCore handler, long rid) {
        Message msg = Message.obtain(handler, 7401);
        Bundle data = new Bundle();
        data.putByteArray("", ByteBuffer.allocate(16).putShort((short) 16).put((byte) 4).put((byte) 9).putLong(rid).array());
        msg.setData(data);
        return msg;
    }

    @Test
    public void connectPingAndHttpCommand() {
        ConnectionManager.getInstance().init(context);
        MessageHandlerCore handler = new MessageHandlerCore(ConnectionManager.getInstance(), Looper.getMainLooper());
        handler.handleMessage(Message.obtain(handler, 1003));
        // The handle from the first connect is kept to show that handling 1011 replaces it.
        long first = ConnectionState.connectionHandle.get();
        assertTrue(ConnectionManager.isConnected());

        handler.handleMessage(Message.obtain(handler, 1006));
        // 1006 is not acted on inline; it leaves a 1011 queued on the handler.
        assertTrue(handler.hasMessages(1011));
        int sent = Protocol.sent.size();
        handler.handleMessage(Message.obtain(handler, 1010));
        // Handling 1010 adds exactly one packet to Protocol.sent.
        assertEquals(sent + 1, Protocol.sent.size());
        handler.handleMessage(Message.obtain(handler, 1011));
        assertNotEquals(first, ConnectionState.connectionHandle.get());

        HttpResponse http = HttpResponse.getInstance();
        handler.handleMessage(httpCommand(handler, 7));
        // The command is tracked as pending, with a 7404 queued on HttpResponse's handler. The
        // 7402 response carrying the same id 7 clears both.
        assertEquals(1, http.pendingRequests.size());
        assertTrue(http.handler.hasMessages(7404));
        handler.handleMessage(Message.obtain(handler, 7402, new ResponsePacket(7)));
        assertTrue(http.pendingRequests.isEmpty());
        assertTrue(!http.handler.hasMessages(7404));
    }

    @Test
    public void offlineRequestWaitsAndOneWithoutTimeLeftFails() {
        ConnectionManager.getInstance().init(context);
        MessageHandlerCore handler = new MessageHandlerCore(ConnectionManager.getInstance(), Looper.getMainLooper());
        handler.handleMessage(Message.obtain(handler, 1003));
        HttpResponse http = HttpResponse.getInstance();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request is expected to wait in waitingQueue instead of
        // becoming pending.
        shadowOf(cm).setActiveNetworkInfo(null);
        handler.handleMessage(httpCommand(handler, 8));
        HttpRequestPacket waiting = http.waitingQueue.peekLast();
        assertEquals(8, waiting.requestId);

        // Delivering 7404 for the waiting request must leave no pending entry under its key.
        handler.handleMessage(Message.obtain(handler, 7404, waiting));
        assertTrue(!http.pendingRequests.containsKey(waiting.getKey()));
    }
}

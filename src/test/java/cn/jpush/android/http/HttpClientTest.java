package cn.jpush.android.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpClient.fetch against a loopback server. Its header names come from the emptied string table, so every
 * request carries a header without a name, which the server refuses with 400 before any handler runs.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Test
    public void fetchTriesSixTimesAndReturnsTheLastAnswer() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(exchange -> {
            requests.incrementAndGet();
            exchange.run();
        });
        server.start();
        try {
            assertEquals(400, HttpClient.fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/", 200).statusCode);
            assertEquals(6, requests.get());
        } finally {
            server.stop(0);
        }
    }
}

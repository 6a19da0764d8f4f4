package cn.jiguang.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jiguang.base.register.RegisterTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reports to a loopback endpoint set with setServerUrl, as the code computes them with its emptied string tables. */
@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicInteger posts = new AtomicInteger();
    private HttpServer server;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            posts.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        ReportCache.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        ReportCache.cache = null;
        RegisterTask.start(context);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Waits until the report executor has run what report() handed it. */
    private static void drain() throws Exception {
        Field executor = ReportCache.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get();
    }

    /** The charset name is an emptied table entry: every entry's size throws inside, so no batch forms. */
    @Test
    public void reportFormsNoBatchSoNothingIsPostedOrKept() throws Exception {
        ReportCache.report(context, new JSONArray().put(new JSONObject().put("n", 1)));
        drain();
        assertEquals(0, posts.get());
        assertNull(ReportCache.cache);
    }

    /** The report url is built from emptied entries, so the url set with setServerUrl is never used. */
    @Test
    public void reportWithCallbackFailsOnTheEmptyUrl() throws Exception {
        int[] result = {0};
        ReportCache.report(context, new JSONArray().put(new JSONObject().put("n", 1)), code -> result[0] = code);
        assertEquals(-1, result[0]);
        assertEquals("", ReportCache.getServerUrl());
        assertEquals(0, posts.get());
    }
}

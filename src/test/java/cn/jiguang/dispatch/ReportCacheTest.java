package cn.jiguang.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.jiguang.base.register.RegisterTask;
import cn.jiguang.cache2.CacheFlushTask;
import cn.jiguang.cache2.CacheSaveTask;
import cn.jiguang.cache2.CacheEntry;
import cn.jiguang.cache2.DataCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reports uploaded in batches to a loopback endpoint; the status decides what stays cached. DataCache reports through it. */
@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Queue<Integer> statuses = new ConcurrentLinkedQueue<>();
    private final AtomicInteger posts = new AtomicInteger();
    private HttpServer server;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            posts.incrementAndGet();
            Integer status = statuses.poll();
            exchange.sendResponseHeaders(status == null ? 200 : status, -1);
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** 30 entries of ~1 KB: two batches of at most 20 KB. */
    private static JSONArray entries() throws Exception {
        JSONArray entries = new JSONArray();
        for (int i = 0; i < 30; i++) {
            entries.put(new JSONObject().put("n", i).put("pad", new String(new char[1000]).replace('\0', 'x')));
        }
        return entries;
    }

    @Test
    public void batchesAreUploadedAndDroppedOn200() throws Exception {
        ReportCache.report(context, entries());
        await(() -> posts.get() == 2);
        await(() -> ReportCache.cache == null);
    }

    @Test
    public void serverErrorKeepsThemOfflineKeepsMoreAnd401WipesAndStops() throws Exception {
        statuses.add(500);
        statuses.add(500);
        ReportCache.report(context, entries());
        await(() -> posts.get() == 2 && ReportCache.cache != null && ReportCache.cache.optJSONArray("") != null);
        assertEquals(30, ReportCache.cache.optJSONArray("").length());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ReportCache.report(context, new JSONArray().put(new JSONObject().put("n", 30)));
        await(() -> ReportCache.cache.optJSONArray("").length() == 31);
        assertEquals(2, posts.get());

        shadowOf(cm).setActiveNetworkInfo(online);
        statuses.add(401);
        ReportCache.report(context, new JSONArray().put(new JSONObject().put("n", 31)));
        await(() -> ReportCache.cache == null);
        Thread.sleep(200);
        assertEquals(3, posts.get());
    }

    @Test
    public void dataCacheFlushAndSaveReachTheEndpoint() throws Exception {
        DataCache cache = DataCache.getInstance();
        cache.currentTime = System.currentTimeMillis();
        new CacheFlushTask(cache, context).run();
        await(() -> posts.get() == 1);

        cache.entries.add(new CacheEntry("page", 5));
        cache.lastUpdateTime = cache.currentTime;
        new CacheSaveTask(cache, context).run();
        cache.currentTime += 31_000;
        new CacheFlushTask(cache, context).run();
        assertTrue(cache.entries.isEmpty());
        await(() -> posts.get() == 2);
        assertNull(ReportCache.readCache(context, ""));
    }
}

/*
 * Checks that dispatching an action starts PushService, and that running the started intent
 * through a Robolectric-built service ends with a live connection.
 */
package cn.jiguang.dispatch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.jiguang.core.connection.ConnectionManager;
import cn.jiguang.core.connection.ConnectionState;
import cn.jpush.android.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An action goes to the push service, which runs it through ActionTask; the reconnect action connects. */
@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    @Test
    public void actionReachesThePushServiceAndConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionState.connectionHandle.set(0);

        ActionDispatcher.getInstance().dispatch(app, "", null);
        // dispatch only starts the service; the test takes that intent from the shadow application
        // to check which component it targets.
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getComponent().equals(new ComponentName(app, PushService.class)));
        // Creating the service and delivering the intent with start id 1 makes it run the action.
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        // The connection is not checked right away: the test polls up to 200 times at 25 ms, about
        // five seconds, before the final assert.
        for (int i = 0; i < 200 && !ConnectionManager.isConnected(); i++) {
            Thread.sleep(25);
        }
        assertTrue(ConnectionManager.isConnected());
    }
}

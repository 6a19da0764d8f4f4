/*
 * Sends aliases through MessageSender.send and reads what the push server bound from the static
 * PushServer.bindings map. That map and MessageSender's private timestamps queue are both static,
 * so each test empties them first; otherwise the rate limit would count earlier tests' calls.
 */
package cn.jpush.android.command;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Queue;

import cn.jiguang.base.register.RegisterTask;
import cn.jiguang.core.JCoreConstants;
import cn.jiguang.core.config.FeatureFlags;
import cn.jpush.android.request.ResultCallback;
import cn.jpush.server.PushServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's alias call, MessageSender.send(context, alias, new ResultCallback() {}), up to the push server. */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    @Before
    public void startClean() throws Exception {
        Field timestamps = MessageSender.class.getDeclaredField("timestamps");
        timestamps.setAccessible(true);
        ((Queue<?>) timestamps.get(null)).clear();
        PushServer.bindings.clear();
    }

    private static String send(String alias) throws Exception {
        MessageSender.send(RuntimeEnvironment.getApplication(), alias, new ResultCallback() {});
        // There is one binding per device, and each accepted call replaces its value. A refused or
        // rate-limited call leaves the last accepted alias in place, which is what the assertions
        // compare against.
        JSONObject bound = PushServer.bindings.values().iterator().next();
        return bound.getString(bound.keys().next());
    }

    @Test
    public void aliasReachesThePushServerUnlessTheValidatorRefusesIt() throws Exception {
        assertEquals("10086", send("10086"));
        assertEquals("10086", send("not valid"));
        assertEquals("", send(""));
    }

    @Test
    public void aliasIsBoundToTheDeviceThatRegistrationStored() throws Exception {
        RegisterTask.start(RuntimeEnvironment.getApplication());
        send("10086");
        // The key joins FeatureFlags.uid and JCoreConstants.registrationId with a slash, both read
        // after RegisterTask.start has run.
        assertEquals(FeatureFlags.uid + "/" + JCoreConstants.registrationId, PushServer.bindings.keySet().iterator().next());
    }

    @Test
    public void eleventhCallWithinTenSecondsIsRateLimited() throws Exception {
        // Ten calls pass. The eleventh within the same ten seconds is refused, so the binding
        // still holds "10".
        for (int i = 1; i <= 10; i++) {
            assertEquals(String.valueOf(i), send(String.valueOf(i)));
        }
        assertEquals("10", send("11"));
    }
}

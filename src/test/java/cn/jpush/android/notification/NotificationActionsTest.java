/*
 * Builds notifications from NotificationActions.parse of a JSON list and counts their buttons, one
 * per entry that has a value. PushConfig gets the application context before each test.
 */
package cn.jpush.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Notification;

import cn.jpush.android.PushConfig;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * NotificationActions adding one button per {icon,title,uri} entry. The three keys come from the emptied
 * string table and are all "", so one value stands for icon, title and uri.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {
    @Before
    public void init() {
        PushConfig.ensureInitialized(RuntimeEnvironment.getApplication());
    }

    private static Notification.Action[] actions(String json) {
        Notification.Action[] actions = NotificationActions.parse(json).build(Collections.emptyMap()).actions;
        // Notification.actions is null when no button was added, so an empty array stands in for
        // it and lengths compare directly.
        return actions == null ? new Notification.Action[0] : actions;
    }

    @Test
    public void addsAButtonPerEntry() {
        Notification.Action[] actions = actions("[{\"\":17},{\"\":18}]");
        assertEquals(2, actions.length);
        // The entry's value becomes the button title as text, so 18 shows as "18".
        assertEquals("18", actions[1].title.toString());
    }

    @Test
    public void skipsAnEntryWithoutValuesAndAListThatIsNoJson() {
        assertEquals(1, actions("[{},{\"\":17}]").length);
        assertEquals(0, actions("not json").length);
    }

    @Test
    public void aLaterNotificationLeavesTheButtonsOfAnEarlierOneAlone() {
        Notification.Action earlier = actions("[{\"\":17}]")[0];
        Notification.Action later = actions("[{\"\":18}]")[0];
        // Each button gets its own PendingIntent, so building a second notification does not swap
        // out the first one's.
        assertNotEquals(earlier.actionIntent, later.actionIntent);
    }
}

/*
 * Checks where SplashActivity leads at launch against the server: with no session the intro comes
 * first and later launches go straight to login, while a user the server has signed in lands on
 * Main.
 */
package com.mitebex.mitebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitebex.mitebex.activity.IntroduceActivity;
import com.mitebex.mitebex.activity.LoginActivity;
import com.mitebex.mitebex.activity.MainActivity;
import com.mitebex.mitebex.activity.SplashActivity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
    }

    @Test
    public void withNoSessionTheAppLeadsThroughTheIntroToLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        IntroduceActivity intro = AppRun.next(IntroduceActivity.class);
        intro.findViewById(R.id.btn_activityIntroduce_open).performClick();
        AppRun.next(LoginActivity.class);

        // The intro is a first-launch screen, so a second splash skips it and opens login
        // directly.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRun.next(LoginActivity.class);
    }

    @Test
    public void withASessionTheServerKnowsTheAppOpensMain() throws Exception {
        // AppRun.signIn gives the app a session the server recognises.
        AppRun.signIn("13900000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The login status answers well within the splash's second: the clock waits for it.
        ConfigPreferences prefs = ConfigPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Runs the main looper every 10 ms, at most 1000 times (about ten seconds), until the
        // splash has stored the login flag.
        for (int i = 0; i < 1000 && !prefs.getBoolean("isLoginAndJumpLogin"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppRun.next(MainActivity.class) != null);
    }
}

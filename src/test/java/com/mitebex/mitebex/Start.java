package com.mitebex.mitebex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mitebex.mitebex.activity.IntroduceActivity;
import com.mitebex.mitebex.activity.LoginActivity;
import com.mitebex.mitebex.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README "Start"): the replacement server and the app under Robolectric, from
 * OilApplication and SplashActivity, the host doing its part only. On a first launch the intro
 * shows; its button (the user's one tap) leads to the login screen. Each screen's class and texts
 * are printed, and the last one is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        System.out.println("server: " + AppRun.host().baseUrl());
        Robolectric.buildActivity(SplashActivity.class).setup();
        IntroduceActivity intro = AppRun.next(IntroduceActivity.class);
        print(intro);
        intro.findViewById(R.id.btn_activityIntroduce_open).performClick();
        LoginActivity login = AppRun.next(LoginActivity.class);
        print(login);
        View screen = login.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        System.out.print(AppRun.texts(activity.getWindow().getDecorView()));
    }
}

/*
 * Runs the app from its splash screen to the first real screen under Robolectric and reports what
 * that screen shows. The main looper's clock is advanced so SplashScreen's delayed routing starts
 * the next activity, which is then built from the captured intent. Network replies get two seconds
 * of real time. Then the screen's texts are printed, its window is drawn, and any SMS the carrier
 * recorded is listed.
 */
package com.branetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.branetia.Activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.CarrierApiStandIn;

/**
 * The start command: does what Android's launcher does. The API stand-ins run on 127.0.0.1 and the
 * app points at them; SplashScreen starts, routes on after its 5 s, and the screen it opened is
 * printed with its visible texts and drawn to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends StandInTest {

    @Test
    public void launch() throws Exception {
        System.out.println("app API stand-in:     " + com.branetia.Utils.Api.base_url);
        System.out.println("carrier API stand-in: " + com.branetia.Utils.Api.carrier_url);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, System.getProperty("device", "5f2c9a7e31d04b68"));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric does not start the next activity by itself, so it is built here from the
        // intent SplashScreen started.
        Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        long end = System.currentTimeMillis() + 2000;
        // Volley replies arrive from other threads, so real time passes while the main looper is
        // idled every 20 ms to deliver them.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = opened.getWindow().getDecorView();
        System.out.println("opened: " + opened.getClass().getName());
        System.out.print(visibleTexts(screen, new StringBuilder()));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen: target/screen.png");
        // Each outbox entry holds the recipient and the message text.
        for (String[] sms : CarrierApiStandIn.outbox) System.out.println("SMS to " + sms[0] + ": " + sms[1]);
    }
}

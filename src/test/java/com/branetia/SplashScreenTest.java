/*
 * Checks SplashScreen's timed hand-off on Robolectric's main looper. It checks that ANDROID_ID is
 * recorded in Helper.uniqueDeviceid and that the raw video is started. After five seconds the
 * splash starts Register when no number is stored, or MainActivity when SaveSharedPrefernces holds
 * one. idleFor advances the looper's clock, so delays are checked without real waiting.
 */
package com.branetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.branetia.Activity.MainActivity;
import com.branetia.Activity.Register;
import com.branetia.Activity.SplashScreen;
import com.branetia.Utils.Helper;
import com.branetia.Utils.SaveSharedPrefernces;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class SplashScreenTest extends StandInTest {

    @Test
    public void newUserGoesToRegistrationAfterFiveSecondsAndKeepsTheDeviceId() {
        // ANDROID_ID is set before the activity is built, so it replaces the device-1 that
        // StandInTest puts in Helper.uniqueDeviceid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("abc123", Helper.uniqueDeviceid);
        android.widget.VideoView video = splash.findViewById(R.id.mVideoView);
        // The video path is built from the package name and the resource id of R.raw.cropped.
        assertEquals("android.resource://com.branetia/" + R.raw.cropped, shadowOf(video).getVideoPath());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // After 4900 ms nothing has started, and after 200 ms more (5100 ms in all) Register has,
        // so the delay lies between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Register.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(true, splash.isFinishing());

        // A splash destroyed before its delay must start nothing once five seconds pass, so
        // destroying it has to cancel the pending start.
        SplashScreen left = Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, nextStarted(left));
    }

    @Test
    public void storedNumberGoesToMainScreenAlsoAfterThePermissionResult() {
        new SaveSharedPrefernces().setMobile_number(RuntimeEnvironment.getApplication(), "218912345678");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // Request code 1002 with READ_PHONE_STATE granted leads to another start of MainActivity
        // within 3500 ms, and the splash finishes.
        splash.onRequestPermissionsResult(1002, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }
}

/*
 * Drives MainActivity through Robolectric and checks its navigation drawer and its repeating ad
 * check against the app subscription status that AppApiStandIn reports. Each test builds the
 * activity and then uses waitFor until Helper.appsubsciptionstatus holds the value the API gave.
 * It then reads the drawer's adapter, or the fragment in content_frame through shown. shown drains
 * the main looper first, so pending fragment transactions have committed before the fragment is
 * read.
 */
package com.branetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.branetia.Activity.MainActivity;
import com.branetia.Activity.PrivacyPolicy;
import com.branetia.Fragment.Fragment_contact_us;
import com.branetia.Fragment.History_Fragment;
import com.branetia.Fragment.Profile_Fragment;
import com.branetia.Fragment.Result_Fragment;
import com.branetia.Fragment.Settings_Fragment;
import com.branetia.Utils.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.AppApiStandIn;

public class MainActivityTest extends StandInTest {

    /**
     * Idles the main looper before looking up content_frame, because a drawer click commits its
     * fragment transaction on a later looper turn, and without the idle the lookup would still
     * return the previous screen.
     */
    static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void drawerListsThreeItemsWhenTheAppSubscriptionIsOff() {
        // The status is set before the activity is built, so the first status request the activity
        // makes already gets OFF.
        AppApiStandIn.appSubscriptionStatus = "OFF";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Helper.appsubsciptionstatus.equals("OFF"));
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The expected count is one extra row plus the menu entries: 1 + 3 = 4 rows with the
        // subscription off, against 1 + 7 = 8 rows with it on in the next test.
        assertEquals(1 + 3, drawer.getAdapter().getCount());
        assertTrue(shown(main) instanceof Result_Fragment);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No status is set here, so the test relies on AppApiStandIn answering ON when left alone.
        waitFor(() -> Helper.appsubsciptionstatus.equals("ON"));
        ListView drawer = main.findViewById(R.id.left_drawer);
        assertEquals(1 + 7, drawer.getAdapter().getCount());

        // Indexed by drawer position. Position 0 is never clicked, and position 3 is null because
        // it starts PrivacyPolicy as an activity instead of replacing the fragment.
        Class<?>[] screens = {null, Result_Fragment.class, History_Fragment.class, null, Profile_Fragment.class,
                Settings_Fragment.class, Fragment_contact_us.class};
        // Clicks positions 1 to 6 in order, checking each fragment that replaces the previous one;
        // at position 3 only the fragment check is skipped.
        for (int position = 1; position <= 6; position++) {
            drawer.performItemClick(null, position, position);
            if (screens[position] != null) assertEquals(screens[position], shown(main).getClass());
        }
        drawer.performItemClick(null, 3, 3);
        assertEquals(PrivacyPolicy.class.getName(), nextStarted(main).getComponent().getClassName());
        // The interstitial-ad check repeats every 90 s without an ad loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
    }

    @Test
    public void theAdCheckStopsWhenTheScreenIsDestroyed() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // A pending handler message with what 0 is treated as the queued ad check. It must exist
        // after setup and be gone after destroy, so the repeating check cannot outlive the
        // activity.
        assertTrue(screen.get().getHandler().hasMessages(0));
        screen.pause().stop().destroy();
        assertFalse(screen.get().getHandler().hasMessages(0));
    }
}

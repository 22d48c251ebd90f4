/*
 * Drives the profile and settings screens end to end against AppApiStandIn and CarrierApiStandIn.
 * It checks what reaches those servers and what lands in preferences. signedIn seeds preferences
 * as a signed-in user, opens MainActivity and picks a drawer item. waitForText and waitFor poll
 * until a Volley reply has changed a view. Each test then acts on the screen and checks both the
 * server records and the local values.
 */
package com.branetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.branetia.Activity.MainActivity;
import com.branetia.Utils.LoadApi;
import com.branetia.Utils.SaveSharedPrefernces;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import standin.AppApiStandIn;
import standin.CarrierApiStandIn;

/** Profile and subscription, and the account settings. */
public class AccountTest extends StandInTest {

    static final SaveSharedPrefernces ssp = new SaveSharedPrefernces();

    /**
     * The seeded notification value on makes the settings switch start checked.
     */
    static MainActivity signedIn(int drawerItem) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ssp.setUser_id(app, "1");
        ssp.setMobile_number(app, "218912345678");
        ssp.setName(app, "أحمد سالم");
        ssp.setnotificatioon(app, "on");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, drawerItem, drawerItem);
        // Idling the main looper runs the fragment transaction started by the drawer click, so the
        // views exist when this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    static void waitForText(MainActivity main, int id, String text) {
        waitFor(() -> text.equals(((TextView) main.findViewById(id)).getText().toString()));
    }

    @Test
    public void profileShowsTheUnpaidStatusRenewsWithAPlanAndCancelsAnActiveOne() throws Exception {
        MainActivity main = signedIn(4);
        assertEquals("أحمد سالم", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("218912345678", ((TextView) main.findViewById(R.id.tv_mobile_number)).getText().toString());
        waitForText(main, R.id.tv_status, "NotExist");
        // The expiry text is shown exactly as the carrier sent it, with no date parsing.
        assertEquals("0000-00-00 00:00:00", ((TextView) main.findViewById(R.id.tv_expiry)).getText().toString());
        waitFor(() -> AppApiStandIn.lastRequest.containsKey("Update_subscribe_status"));
        assertEquals("NotExist", AppApiStandIn.user("1").getString("subscribe_status"));

        main.findViewById(R.id.btn_subscription).performClick();
        // Choosing daily_rl in the plan dialog is expected to reach the carrier as SubType Daily
        // on a Renew call for the seeded number.
        latestDialog().findViewById(R.id.daily_rl).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !CarrierApiStandIn.requests.isEmpty());
        assertArrayEquals(new String[]{"Renew", "218912345678", "Daily"}, CarrierApiStandIn.requests.get(0));

        CarrierApiStandIn.setStatus("218912345678", "Active", "2027-01-16 00:00:00");
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
        waitForText(main, R.id.tv_status, "Active");
        waitFor(() -> "Active".equals(AppApiStandIn.user("1").optString("subscribe_status")));
        // With status Active the button now cancels. After the confirmation, Details reads
        // NotExist back and stores it.
        main.findViewById(R.id.btn_subscription).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForText(main, R.id.tv_status, "NotExist");
        assertEquals("NotExist", ssp.getStatus(main));
    }

    @Test
    public void settingsEditTheNameUploadAPictureAndSwitchNotificationsOff() throws Exception {
        MainActivity main = signedIn(5);
        main.findViewById(R.id.btn_edit).performClick();
        Dialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("أحمد الجديد");
        edit.findViewById(R.id.btn_save).performClick();
        waitForText(main, R.id.tv_name, "أحمد الجديد");
        assertEquals("أحمد الجديد", AppApiStandIn.user("1").getString("full_name"));

        main.findViewById(R.id.btn_edit).performClick();
        edit = latestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("");
        ((EditText) edit.findViewById(R.id.et_email)).setText("new@mail.test");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "new@mail.test".equals(AppApiStandIn.user("1").optString("email_address")));
        // An emptied name is left out of the Profilesetting body, and the stored name stays as
        // before.
        assertFalse(AppApiStandIn.lastRequest.get("Profilesetting").containsKey("full_name"));
        assertEquals("أحمد الجديد", ssp.getName(main));

        File picture = File.createTempFile("picked", ".png");
        byte[] bytes = Files.readAllBytes(new File("src/main/res/drawable/nav_profile.png").toPath());
        Files.write(picture.toPath(), bytes);
        main.findViewById(R.id.btn_picture).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The chooser result is delivered by hand with a file Uri, which the fragment reads
        // through its content resolver.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> !ssp.getProfile_Pic(main).isEmpty());
        // The stored URL must serve back the very bytes that were picked.
        try (java.io.InputStream served = new URL(ssp.getProfile_Pic(main)).openStream()) {
            assertArrayEquals(bytes, served.readAllBytes());
        }
        assertEquals("Profile updated", shadowOf((android.app.AlertDialog) latestDialog()).getMessage().toString());

        Switch notifications = main.findViewById(R.id.togglebtn);
        assertTrue(notifications.isChecked());
        // One click fires the change listener armed when the screen was created, so the off state
        // reaches the server and then preferences.
        notifications.performClick();
        waitFor(() -> "off".equals(AppApiStandIn.user("1").optString("notification_status")));
        waitFor(() -> "off".equals(ssp.getnotificatioon(main)));
    }

    @Test
    public void profileSettingSendsTheGenderAndDateOfBirthItIsGiven() {
        // Calls LoadApi directly with no picture to check that gender and date of birth are
        // forwarded in the body.
        new LoadApi().Account_setting("1", "أحمد سالم", "218912345678", "", "male", "1990-05-01", null);
        assertEquals("male", AppApiStandIn.lastRequest.get("Profilesetting").get("gender"));
        assertEquals("1990-05-01", AppApiStandIn.lastRequest.get("Profilesetting").get("dob"));
    }
}

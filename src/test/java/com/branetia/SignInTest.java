/*
 * Covers sign-in after logout. Fragment_Search in MainActivity sends a code through
 * CarrierApiStandIn and opens Otp_2. Otp_2 checks the code, then shows or skips a plan dialog
 * depending on the carrier status and Helper.appsubsciptionstatus, and signs up with
 * AppApiStandIn. codeCheck fixes Helper.otp and Helper.contactnumber before building Otp_2, in
 * place of what the search screen would set, and enter types a code into its four digit fields.
 * Results are read back from SaveSharedPrefernces, from the users AppApiStandIn keeps, and from
 * the requests and outbox that CarrierApiStandIn records.
 */
package com.branetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.branetia.Activity.MainActivity;
import com.branetia.Activity.Otp_2;
import com.branetia.Activity.TermsAndConditions;
import com.branetia.Utils.Api;
import com.branetia.Utils.FirebaseIDService;
import com.branetia.Utils.Helper;
import com.branetia.Utils.SaveSharedPrefernces;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AppApiStandIn;
import standin.CarrierApiStandIn;

/** Number sign-in after logout (Fragment_Search), the code check and sign-up (Otp_2), the push token. */
public class SignInTest extends StandInTest {

    /**
     * Every call made on it passes its own Context, so one instance serves all tests.
     */
    static final SaveSharedPrefernces ssp = new SaveSharedPrefernces();

    @Test
    public void searchScreenSendsTheCodeToTheNumberIn218FormAndOpensTheCodeCheck() throws Exception {
        // Helper.value is set to 2 before MainActivity is built, and the fields below are found in
        // the screen it then shows; StandInTest resets the value to 0 before each test.
        Helper.value = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button submit = main.findViewById(R.id.btn_submit);
        EditText number = main.findViewById(R.id.et_contact_number);
        submit.performClick();
        // An empty number toasts and leaves the button enabled; a short number disables the button
        // until it is enabled again, which waitFor awaits.
        assertEquals("يرجى إدخال رقم هاتف محمول صالح تريد البحث عنه", lastToast());
        assertTrue(submit.isEnabled());

        number.setText("0812");
        submit.performClick();
        assertFalse(submit.isEnabled());
        waitFor(submit::isEnabled);

        // The number is typed with a leading 0, and it is expected in the outbox and in
        // SaveSharedPrefernces with that 0 replaced by 218.
        number.setText("0912345678");
        submit.performClick();
        // The code must reach the outbox and Otp_2 must be started; each may land on a later
        // looper turn, so each is awaited separately.
        waitFor(() -> !CarrierApiStandIn.outbox.isEmpty());
        waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Otp_2.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("218912345678", CarrierApiStandIn.outbox.get(0)[0]);
        assertEquals(Helper.otp, CarrierApiStandIn.outbox.get(0)[1]);
        assertEquals("218912345678", ssp.getMobile_number(main));

        main.findViewById(R.id.libya_numbers_only).performClick();
        assertEquals(TermsAndConditions.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Builds Otp_2 with the expected code fixed at 1234 and the number it is for, so tests know
     * the right code without reading any SMS.
     */
    static Otp_2 codeCheck(String number) {
        Helper.otp = "1234";
        Helper.contactnumber = number;
        return Robolectric.buildActivity(Otp_2.class).setup().get();
    }

    /**
     * Works like RegisterTest.enterCode, but with Otp_2's digit ids and its btn_submit.
     */
    static void enter(Otp_2 otp, String code) {
        int[] ids = {R.id.otp_digit_1, R.id.otp_digit_2, R.id.otp_digit_3, R.id.otp_digit_4};
        for (int i = 0; i < 4; i++) ((EditText) otp.findViewById(ids[i])).setText(code.substring(i, i + 1));
        otp.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void rightCodeChoosesAPlanSignsUpAndOpensTheMainScreen() throws Exception {
        Otp_2 otp = codeCheck("218923456789");
        // The checks run in this order: no digits gives the empty-code toast, one typed digit
        // moves focus to the second field, and a wrong full code gives a different toast.
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter your OTP", lastToast());
        ((EditText) otp.findViewById(R.id.otp_digit_1)).setText("1");
        assertTrue(otp.findViewById(R.id.otp_digit_2).hasFocus());
        enter(otp, "4321");
        assertEquals("Please enter your  valid OTP", lastToast());

        enter(otp, "1234");
        // The plan dialog is recognised by monthly_rl; choosing monthly and confirming should
        // record a Monthly carrier request and sign up the number.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.monthly_rl) != null);
        latestDialog().findViewById(R.id.monthly_rl).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The activation dialog, found by btn_activate, has to be showing before the stored user
        // is read, which places the check after signup has completed.
        waitFor(() -> latestDialog().findViewById(R.id.btn_activate) != null && latestDialog().isShowing());
        assertEquals("Monthly", CarrierApiStandIn.requests.get(0)[2]);
        // The new number becomes user 2 and gets the name and notification setting AppApiStandIn
        // answered; its subscribe_status there stays NotExist.
        assertEquals("2", ssp.getUser_id(otp));
        assertEquals("مريم علي", ssp.getName(otp));
        assertEquals("off", ssp.getnotificatioon(otp));
        assertEquals("NotExist", AppApiStandIn.user("2").getString("subscribe_status"));

        latestDialog().findViewById(R.id.btn_activate).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
    }

    @Test
    public void aSignupThatFailsOrIsNotJsonLetsGoOfTheProgressDialog() throws Exception {
        // The address is saved once and restored at the start of each attempt, because each
        // attempt redirects it just before confirming the plan.
        String api = Api.base_url;
        for (int attempt = 0; attempt < 2; attempt++) {
            Api.base_url = api;
            enter(codeCheck("218923456789"), "1234");
            waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.monthly_rl) != null);
            // Attempt 0 sends the signup to a closed port and attempt 1 gets HTML back; the switch
            // comes only after the plan dialog is open, so only the signup request is affected.
            if (attempt == 0) appApiUnreachable(); else appApiAnswersHtml();
            latestDialog().findViewById(R.id.monthly_rl).performClick();
            tapDialogButton(DialogInterface.BUTTON_POSITIVE);
            // In both cases the latest dialog must be a ProgressDialog that is no longer showing;
            // the toast is checked once, after both attempts.
            waitFor(() -> latestDialog() instanceof ProgressDialog && !latestDialog().isShowing());
        }
        assertEquals("Time Out Error", lastToast());
    }

    @Test
    public void anExpiredSubscriptionRenewsAndAnActiveOneSignsUpWithoutAPlan() throws Exception {
        // An expired carrier status still shows the plan dialog, but the carrier request becomes
        // Renew instead of Create.
        CarrierApiStandIn.setStatus("218923456789", "expired", "2026-11-30 00:00:00");
        enter(codeCheck("218923456789"), "1234");
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.weekly_rl) != null);
        latestDialog().findViewById(R.id.weekly_rl).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "2".equals(ssp.getUser_id(RuntimeEnvironment.getApplication())));
        assertEquals("Renew", CarrierApiStandIn.requests.get(0)[0]);

        // An Active number skips the plan dialog, signs up as user 1 and takes its expired_date
        // from the carrier status. requests still holds only the Renew from the first half.
        CarrierApiStandIn.setStatus("218912345678", "Active", "2027-01-16 00:00:00");
        Otp_2 otp = codeCheck("218912345678");
        enter(otp, "1234");
        waitFor(() -> "1".equals(ssp.getUser_id(otp)));
        assertTrue(latestDialog().findViewById(R.id.btn_activate) != null && latestDialog().isShowing());
        assertEquals("2027-01-16 00:00:00", AppApiStandIn.user("1").getString("expired_date"));
        assertEquals(1, CarrierApiStandIn.requests.size());
    }

    @Test
    public void withTheAppSubscriptionOffANewNumberSignsUpStraightAway() throws Exception {
        // With the app subscription OFF, the plan dialog and the carrier are skipped: the new
        // number signs up as user 3 with Not Active and MainActivity starts.
        AppApiStandIn.appSubscriptionStatus = "OFF";
        Otp_2 otp = codeCheck("218945556677");
        enter(otp, "1234");
        waitFor(() -> org.robolectric.Shadows.shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertEquals("3", ssp.getUser_id(otp));
        assertEquals("Not Active", AppApiStandIn.user("3").getString("subscribe_status"));
        assertTrue(CarrierApiStandIn.requests.isEmpty());
    }

    @Test
    public void refreshedPushTokenIsSentWithTheNextSignup() throws Exception {
        // onTokenRefresh is called directly on a service Robolectric set up. The token it stores
        // must match FirebaseInstanceId, and the Signup entry in lastRequest shows that token sent
        // as device_token.
        Robolectric.setupService(FirebaseIDService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, ssp.getDevice_token(RuntimeEnvironment.getApplication()));

        AppApiStandIn.appSubscriptionStatus = "OFF";
        Otp_2 otp = codeCheck("218912345678");
        enter(otp, "1234");
        waitFor(() -> AppApiStandIn.lastRequest.containsKey("Signup"));
        assertEquals(token, AppApiStandIn.lastRequest.get("Signup").get("device_token"));
    }
}

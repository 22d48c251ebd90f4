/*
 * Walks Register through its whole sign-up: number entry, the four-digit code dialog, then the
 * plan dialog. Along the way it checks toasts, the SMS read through Robolectric's SmsManager
 * shadow, the code delivered through CarrierApiStandIn and the requests recorded there. Replies
 * arrive off the main thread, so each step waits with waitFor before reading latestDialog. Each
 * dialog's layout is recognised by a view id it contains.
 */
package com.branetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.branetia.Activity.MainActivity;
import com.branetia.Activity.Register;
import com.branetia.Utils.Helper;
import com.branetia.Utils.SaveSharedPrefernces;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.CarrierApiStandIn;

public class RegisterTest extends StandInTest {

    /**
     * Types one character of code into each of the four digit fields in order, then taps activate;
     * code needs at least four characters or substring throws.
     */
    static void enterCode(Dialog dialog, String code) {
        int[] ids = {R.id.otp_first_digit, R.id.otp_second_digit, R.id.otp_third_digit, R.id.otp_fourth_digit};
        for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(ids[i])).setText(code.substring(i, i + 1));
        dialog.findViewById(R.id.btn_activate).performClick();
    }

    @Test
    public void registersANumberByItsSmsCodeAndCreatesTheChosenPlan() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        Button submit = register.findViewById(R.id.btn_submit);
        // Submitting with the field empty must only toast and must not open the code dialog.
        submit.performClick();
        assertEquals("Please enter your valid mobile number", lastToast());

        ((EditText) register.findViewById(R.id.et_register)).setText("0912345678");
        submit.performClick();
        // The code dialog is told apart from other dialogs by holding otp_first_digit; the null
        // check covers the time before any dialog exists.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.otp_first_digit) != null);
        assertEquals("Your Verification Code is: " + Helper.otp,
                org.robolectric.Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // Rows in outbox hold the destination at index 0 and the code at index 1, as SignInTest
        // also reads them.
        assertEquals(Helper.otp, CarrierApiStandIn.outbox.get(0)[1]);

        Dialog codeDialog = latestDialog();
        // Any code other than Helper.otp must fail: 1111 is used only when the generated code is
        // 0000, otherwise 0000, so the wrong code can never match by chance.
        enterCode(codeDialog, Helper.otp.equals("0000") ? "1111" : "0000");
        assertEquals("Please enter Valid OTP sent to you registered mobile number", lastToast());
        enterCode(codeDialog, Helper.otp);
        // A correct code stores the number exactly as it was typed, leading 0 included.
        assertEquals("0912345678", new SaveSharedPrefernces().getMobile_number(register));

        // The plan dialog follows the code dialog and is recognised by daily_rl; choosing weekly
        // and confirming should finish Register and start MainActivity.
        waitFor(() -> latestDialog().findViewById(R.id.daily_rl) != null);
        latestDialog().findViewById(R.id.weekly_rl).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> register.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        // Rows in requests read as the action at index 0 and the plan at index 2.
        assertEquals("Create", CarrierApiStandIn.requests.get(0)[0]);
        assertEquals("Weekly", CarrierApiStandIn.requests.get(0)[2]);
        assertTrue(new SaveSharedPrefernces().getAllcontact(register).length() > 0);
    }

    @Test
    public void anActiveNumberGoesOnToTheMainScreenWithoutAPlan() {
        // With the carrier reporting Active for this number, the code check skips the plan dialog,
        // so MainActivity starts directly and no carrier request is recorded.
        CarrierApiStandIn.setStatus("0923456789", "Active", "2027-01-16 00:00:00");
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.et_register)).setText("0923456789");
        register.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.otp_first_digit) != null);
        enterCode(latestDialog(), Helper.otp);
        waitFor(() -> org.robolectric.Shadows.shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(CarrierApiStandIn.requests.isEmpty());
    }
}

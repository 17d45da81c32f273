package com.syvidor.adanidriver;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvidor.adanidriver.activity.ForgotPassword;
import com.syvidor.adanidriver.activity.LoginActivity;
import com.syvidor.adanidriver.activity.OTPActivity;
import com.syvidor.adanidriver.activity.ResetPassword;
import com.syvidor.adanidriver.activity.VehicleAssigment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends AppTest {

    private ForgotPassword openForgotPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.lnforgetpassword);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertStarted(ForgotPassword.class, next);
        return open(next);
    }

    @Test
    public void otpThenNewPasswordThenLogin() throws Exception {
        ForgotPassword forgot = openForgotPassword();
        type(forgot, R.id.mobileNoEdt, "9876500001");
        click(forgot, R.id.btn_submit);
        Intent next = waitForStart(forgot);
        assertStarted(OTPActivity.class, next);
        OTPActivity otpScreen = open(next);

        // The driver reads the OTP from the SMS the server sent.
        String otp = server.drivers.get("7").get("otp");
        type(otpScreen, R.id.edtotp, (otp.charAt(0) == '9' ? "0" : "9") + otp.substring(1));
        click(otpScreen, R.id.btn_submit);
        assertEquals("Invalid OTP", ((EditText) otpScreen.findViewById(R.id.edtotp)).getError().toString());
        assertNull(shadowOf(otpScreen).getNextStartedActivity());

        type(otpScreen, R.id.edtotp, otp);
        click(otpScreen, R.id.btn_submit);
        next = shadowOf(otpScreen).getNextStartedActivity();
        assertStarted(ResetPassword.class, next);
        ResetPassword reset = open(next);
        type(reset, R.id.edtpassword, "Fresh@2026");
        type(reset, R.id.edtconfirmpassword, "Fresh@2026");
        click(reset, R.id.btn_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_payment) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Your password changed successfully",
                ((TextView) done.findViewById(R.id.txt_message)).getText().toString());
        done.findViewById(R.id.ok_btn_payment).performClick();
        assertStarted(LoginActivity.class, shadowOf(reset).getNextStartedActivity());

        assertStarted(VehicleAssigment.class, logIn("ravi", "Fresh@2026"));
    }

    @Test
    public void unknownMobileNumberIsRefused() throws Exception {
        ForgotPassword forgot = openForgotPassword();
        type(forgot, R.id.mobileNoEdt, "9000000000");
        click(forgot, R.id.btn_submit);
        waitForToast("Invalid mobile no.");
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }
}

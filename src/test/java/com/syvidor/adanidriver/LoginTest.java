package com.syvidor.adanidriver;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.syvidor.adanidriver.activity.HomePage;
import com.syvidor.adanidriver.activity.LoginActivity;
import com.syvidor.adanidriver.activity.SpashScreen;
import com.syvidor.adanidriver.activity.VehicleAssigment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private LoginActivity startToLogin() throws Exception {
        SpashScreen splash = Robolectric.buildActivity(SpashScreen.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertStarted(LoginActivity.class, next);
        return open(next);
    }

    @Test
    public void driverWithoutVehicleGoesToVehicleAssignment() throws Exception {
        LoginActivity login = startToLogin();
        type(login, R.id.edtemailid, "ravi");
        type(login, R.id.edtpassword, "Ravi@1234");
        click(login, R.id.btn_login);
        assertStarted(VehicleAssigment.class, waitForStart(login));
        assertEquals("1", server.drivers.get("7").get("loggedin"));
    }

    @Test
    public void driverWithVehicleGoesToHomePageShowingIt() throws Exception {
        HomePage home = open(logIn("suresh", "Suresh@1234"));
        assertEquals("Suresh Patel", ((TextView) home.findViewById(R.id.txtname)).getText().toString());
        assertEquals("GJ01AB1234", ((TextView) home.findViewById(R.id.txtvehicleno)).getText().toString());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = startToLogin();
        click(login, R.id.btn_login);
        waitForToast("Please enter username");
        type(login, R.id.edtemailid, "ravi");
        click(login, R.id.btn_login);
        waitForToast("Please enter password");
        type(login, R.id.edtpassword, "wrong");
        click(login, R.id.btn_login);
        waitForToast("Invalid username or password.");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void driverLoggedInElsewhereGetsTheAlert() throws Exception {
        LoginActivity login = startToLogin();
        type(login, R.id.edtemailid, "mahesh");
        type(login, R.id.edtpassword, "Mahesh@1234");
        click(login, R.id.btn_login);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You are already logged in with other device, Please logout first from there to login here or contact to admin",
                message.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

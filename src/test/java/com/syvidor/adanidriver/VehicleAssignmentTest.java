package com.syvidor.adanidriver;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.syvidor.adanidriver.activity.HomePage;
import com.syvidor.adanidriver.activity.LoginActivity;
import com.syvidor.adanidriver.activity.VehicleAssigment;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class VehicleAssignmentTest extends AppTest {

    private VehicleAssigment loggedInWithoutVehicle() throws Exception {
        Intent next = logIn("ravi", "Ravi@1234");
        assertStarted(VehicleAssigment.class, next);
        VehicleAssigment screen = open(next);
        AutoCompleteTextView field = screen.findViewById(R.id.spnvehicles);
        waitFor(() -> field.getAdapter() != null);
        assertEquals(4, field.getAdapter().getCount());
        return screen;
    }

    @Test
    public void assignAFreeVehicleAfterRefusals() throws Exception {
        VehicleAssigment screen = loggedInWithoutVehicle();
        type(screen, R.id.spnvehicles, "GJ01ZZ0000");
        click(screen, R.id.btn_submit);
        waitForToast("Please select your vehicle");

        type(screen, R.id.spnvehicles, "GJ01AB1234");
        click(screen, R.id.btn_submit);
        waitForToast("This vehicle already assigned to another driver please select another vehicle.");
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.spnvehicles, "GJ01GH3456");
        click(screen, R.id.btn_submit);
        Intent next = waitForStart(screen);
        assertStarted(HomePage.class, next);
        HomePage home = open(next);
        assertEquals("GJ01GH3456", ((TextView) home.findViewById(R.id.txtvehicleno)).getText().toString());
        assertEquals("15", server.drivers.get("7").get("VEHICLEID"));
    }

    @Test
    public void backArrowLogsTheDriverOut() throws Exception {
        VehicleAssigment screen = loggedInWithoutVehicle();
        click(screen, R.id.imgback);
        assertStarted(LoginActivity.class, waitForStart(screen));
        assertEquals("0", server.drivers.get("7").get("loggedin"));
        assertEquals("", PreferenceUtil.getPref(screen).getString("USERID", ""));
    }
}

package com.syvidor.adanidriver;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvidor.adanidriver.activity.SelectDifferentVehicle;
import com.syvidor.adanidriver.activity.SelectYourVehicle;
import com.syvidor.adanidriver.activity.TestActivity;
import com.syvidor.adanidriver.test.Test2Activity;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that only the host starts: the test screens, the vehicle selection and the receiver. */
public class ScreensTest extends AppTest {

    @Test
    public void testScreensAndTheLocationReceiverAreThere() {
        assertNotNull(Robolectric.buildActivity(TestActivity.class).setup().get());
        SwitchCompat online = Robolectric.buildActivity(Test2Activity.class).setup().get().findViewById(R.id.swtavalability);
        assertEquals("Online", online.getText().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("my.action")));
    }

    @Test
    public void selectYourVehicleThenADifferentOne() throws Exception {
        PreferenceUtil.getPref(RuntimeEnvironment.getApplication()).edit().putString("USERID", "8").apply();
        SelectYourVehicle yours = open(new Intent(RuntimeEnvironment.getApplication(), SelectYourVehicle.class));
        TextView number = yours.findViewById(R.id.edtvehicleno);
        waitFor(() -> number.getText().toString().equals("GJ01AB1234"));
        assertEquals("Sedan", ((TextView) yours.findViewById(R.id.edtvehicletype)).getText().toString());

        SelectDifferentVehicle different = tapToOpen(yours, R.id.btn_diff_vehicle, SelectDifferentVehicle.class);
        Spinner types = different.findViewById(R.id.spnvehicletype);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        types.setSelection(1);
        Spinner vehicles = different.findViewById(R.id.spnvehicleno);
        waitFor(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() == 2);

        // A type without vehicles leaves no vehicle to submit.
        types.setSelection(2);
        waitFor(() -> vehicles.getAdapter() == null);
        click(different, R.id.btn_submit);
        assertEquals("Please select your vehicle", ShadowToast.getTextOfLatestToast());
    }
}

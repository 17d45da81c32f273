package com.syvidor.adanidriver;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvidor.adanidriver.activity.DriverCancelTrip;
import com.syvidor.adanidriver.activity.EmpRouteDetail;
import com.syvidor.adanidriver.activity.EnRoute;
import com.syvidor.adanidriver.activity.HomePage;
import com.syvidor.adanidriver.activity.ScheduleRequest;
import com.syvidor.adanidriver.activity.TimerActService;
import com.syvidor.adanidriver.activity.TripRequest;
import com.syvidor.adanidriver.utils.PreferenceUtil;
import com.syvidor.adanidriver.utils.TimerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripTest extends AppTest {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** suresh's pending ride-now request, opened from the home page by a status 0 push. */
    private TripRequest pushedRequest() throws Exception {
        HomePage home = home("suresh", "Suresh@1234");
        push("0", "New ride request", "Ride now");
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Intent next = waitForStart(home);
        assertStarted(TripRequest.class, next);
        TripRequest request = open(next);
        TextView employee = request.findViewById(R.id.txtemp);
        waitFor(() -> employee.getText().length() > 0 && !employee.getText().toString().equals("N/A"));
        return request;
    }

    private EnRoute takeRequest() throws Exception {
        TripRequest request = pushedRequest();
        click(request, R.id.btn_takemetopiuploc);
        Intent next = waitForStart(request);
        assertStarted(EnRoute.class, next);
        EnRoute enRoute = open(next);
        ViewPager pager = enRoute.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        return enRoute;
    }

    @Test
    public void pollingWhileOnlineOpensTheRequestAndOfflineStopsIt() throws Exception {
        HomePage home = home("suresh", "Suresh@1234");
        Intent poller = shadowOf(home).getNextStartedService();
        assertEquals(TimerActService.class.getName(), poller.getComponent().getClassName());
        ServiceController<TimerActService> service = Robolectric.buildService(TimerActService.class, poller).create();
        try {
            assertStarted(TripRequest.class, waitForStart(home));
        } finally {
            service.destroy();
        }
        SwitchCompat online = home.findViewById(R.id.swtavalability);
        online.setChecked(false);
        assertEquals("Offline", online.getText().toString());
        assertEquals(TimerActService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
        assertEquals("0", PreferenceUtil.getPref(home).getString("ONOFFSTATUS", ""));
    }

    @Test
    public void pushesTurnTheDriverOfflineAndAreDroppedAfterLogout() throws Exception {
        HomePage home = home("suresh", "Suresh@1234");
        SwitchCompat online = home.findViewById(R.id.swtavalability);
        assertTrue(online.isChecked());
        push("111", "You are offline", "Admin");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(online.isChecked());
        assertEquals("Offline", online.getText().toString());

        // After that push's notification, a ride request still gets its own high-importance
        // channel, and a comma stays inside its body.
        push("0", "New ride request, Gate 1", "Ride now");
        Notification ride = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New ride request, Gate 1", ride.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications().getNotificationChannel(ride.getChannelId()).getImportance());

        PreferenceUtil.getPref(home).edit().clear().apply();
        notifications().cancelAll();
        push("0", "New ride request", "Ride now");
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void takeStartAndCompleteARideNowTrip() throws Exception {
        EnRoute enRoute = takeRequest();
        assertEquals("1", server.trips.get("502").get("STATUS"));
        click(enRoute, R.id.btn_starttrip);
        View complete = enRoute.findViewById(R.id.btn_completetrip);
        waitFor(() -> complete.getVisibility() == View.VISIBLE);
        assertEquals("2", server.trips.get("501").get("STATUS"));
        click(enRoute, R.id.btn_completetrip);
        assertStarted(HomePage.class, waitForStart(enRoute));
        assertEquals("Completed", server.trips.get("501").get("STATUS"));
        assertEquals("Completed", server.trips.get("502").get("STATUS"));
        assertEquals("2", server.trips.get("502").get("ACT_PASSANGERS"));
    }

    @Test
    public void cancelARequestWithAReason() throws Exception {
        TripRequest request = pushedRequest();
        click(request, R.id.btn_cancel);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner reasons = dialog.findViewById(R.id.spnresontype);
        reasons.setSelection(2);
        assertEquals("Other", reasons.getSelectedItem().toString());
        dialog.findViewById(R.id.btn_submit).performClick();
        waitForToast("Please enter reason");

        reasons.setSelection(1);
        dialog.findViewById(R.id.btn_submit).performClick();
        waitForToast("Your trip cancelled successfully.");
        assertTrue(request.isFinishing());
        String id = PreferenceUtil.getPref(request).getString("DRIVERREQUESTID", "");
        assertEquals("Cancelled", server.trips.get(id).get("STATUS"));
        assertEquals("Vehicle breakdown", server.trips.get(id).get("COMMENT"));
    }

    @Test
    public void countdownClosesTheRequest() throws Exception {
        TripRequest request = pushedRequest();
        Intent timer;
        do {
            timer = shadowOf(request).getNextStartedService();
        } while (!timer.getComponent().getClassName().equals(TimerService.class.getName()));
        Robolectric.buildService(TimerService.class, timer).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(request.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(request.isFinishing());
    }

    @Test
    public void scheduledTripAcceptedThenStartedAndCompleted() throws Exception {
        HomePage home = home("kiran", "Kiran@1234");
        push("0", "Scheduled trip", "Schedule");
        Intent next = waitForStart(home);
        assertStarted(ScheduleRequest.class, next);
        ScheduleRequest schedule = open(next);
        ListView list = schedule.findViewById(R.id.lvschdulelist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnaccept).performClick();
        waitForToast("Trip has been accepted.");
        assertEquals("1", server.trips.get("601").get("STATUS"));
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.btncancell).performClick();
        waitForToast("Trip has been cancelled.");
        assertEquals("Cancelled", server.trips.get("602").get("STATUS"));
        next = shadowOf(schedule).getNextStartedActivity();
        assertStarted(HomePage.class, next);

        // The new task closes the earlier screens; with no request pending, its home page opens
        // the accepted trip.
        closeScreens();
        home = open(next);
        push("0", "Scheduled trip", "Schedule");
        next = waitForStart(home);
        assertStarted(EnRoute.class, next);
        EnRoute enRoute = open(next);
        ViewPager pager = enRoute.findViewById(R.id.viewPager);
        View complete = enRoute.findViewById(R.id.btn_completetrip);
        waitFor(() -> pager.getAdapter() != null);
        click(enRoute, R.id.btn_starttrip);
        waitForToast("Trip started.");
        assertEquals("2", server.trips.get("601").get("STATUS"));
        waitFor(() -> complete.getVisibility() == View.VISIBLE);
        click(enRoute, R.id.btn_completetrip);
        assertStarted(HomePage.class, waitForStart(enRoute));
        assertEquals("Trip completed.", ShadowToast.getTextOfLatestToast());
        assertEquals("Completed", server.trips.get("601").get("STATUS"));
    }

    @Test
    public void everyScheduledRequestShowsItsOwnPicture() throws Exception {
        for (String id : new String[]{"603", "604", "605", "606"}) {
            Map<String, String> trip = new LinkedHashMap<>(server.trips.get("601"));
            trip.put("REQUESTID", id);
            server.trips.put(id, trip);
        }
        server.trips.get("602").put("IMAGEURL", "N/A");
        HomePage home = home("kiran", "Kiran@1234");
        push("0", "Scheduled trip", "Schedule");
        ScheduleRequest schedule = open(waitForStart(home));
        ListView list = schedule.findViewById(R.id.lvschdulelist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        View sixth = list.getAdapter().getView(5, null, list);
        ImageView picture = sixth.findViewById(R.id.imagepic);
        int placeholder = centre(schedule.getResources().getDrawable(R.drawable.ic_user_profile_pic, null));
        waitFor(() -> centre(picture.getDrawable()) != placeholder);

        // Reused for the request without a picture, the row drops the other one's.
        list.getAdapter().getView(1, sixth, list);
        assertEquals(placeholder, centre(picture.getDrawable()));
    }

    private static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void cancelOneEmployeeThenTheRunningTrip() throws Exception {
        EnRoute enRoute = takeRequest();
        ViewPager pager = enRoute.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.txtUsername);
            if (name.getText().toString().endsWith("Asha Mehta")) {
                pager.getChildAt(i).findViewById(R.id.imguserpic).performClick();
            }
        }
        Intent next = shadowOf(enRoute).getNextStartedActivity();
        assertStarted(EmpRouteDetail.class, next);
        String employeeRequest = next.getStringExtra("requestid");
        assertEquals("501", employeeRequest);
        EmpRouteDetail detail = open(next);
        // The call icon asks for the call permission; denied, the dialer still opens.
        shadowOf(detail.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.imgcall);
        detail.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());
        shadowOf(detail).clearNextStartedActivities();
        click(detail, R.id.btncanceltrip);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_submit).performClick();
        waitForToast("Your trip cancelled successfully.");
        assertEquals("Cancelled", server.trips.get(employeeRequest).get("STATUS"));

        // The detail finishes, and EnRoute comes back with only the other employee.
        backTo(enRoute);
        waitFor(() -> pager.getAdapter().getCount() == 1);
        TextView name = pager.getChildAt(0).findViewById(R.id.txtUsername);
        assertTrue(name.getText().toString().endsWith("Vikram Rao"));
        DriverCancelTrip cancel = tapToOpen(enRoute, R.id.btn_cancel, DriverCancelTrip.class);
        type(cancel, R.id.edtcomments, "Employees did not come");
        click(cancel, R.id.btn_cancel);
        assertStarted(HomePage.class, waitForStart(cancel));
        assertEquals("Cancelled", server.trips.get("502").get("STATUS"));
        assertEquals("Employees did not come", server.trips.get("502").get("COMMENT"));
    }
}

package com.syvidor.adanidriver;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.syvidor.adanidriver.activity.TripHistory;
import com.syvidor.adanidriver.fragment.HistoryTripsFragment;
import com.syvidor.adanidriver.fragment.NextTripsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class TripHistoryTest extends AppTest {

    private TripHistory openFromHome(String username, String password, int button) throws Exception {
        return tapToOpen(home(username, password), button, TripHistory.class);
    }

    /** The newest shown fragment of the given tab. */
    private static View tab(TripHistory history, Class<? extends Fragment> type) {
        View view = null;
        for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                view = fragment.getView();
            }
        }
        return view;
    }

    /** The tab's trips list, once it shows the given number of trips. */
    private static ExpandableListView trips(TripHistory history, Class<? extends Fragment> type, int count) throws Exception {
        waitFor(() -> {
            View view = tab(history, type);
            ExpandableListView list = view == null ? null : (ExpandableListView) view.findViewById(R.id.lvExp);
            return list != null && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == count;
        });
        return tab(history, type).findViewById(R.id.lvExp);
    }

    @Test
    public void nextTripsListAndCancelOne() throws Exception {
        TripHistory history = openFromHome("kiran", "Kiran@1234", R.id.btn_nexttrips);
        ExpandableListView list = trips(history, NextTripsFragment.class, 2);
        list.expandGroup(0);
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.imgdeletetrip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner reasons = dialog.findViewById(R.id.spnresontype);
        reasons.setSelection(2);
        dialog.findViewById(R.id.btn_submit).performClick();
        waitForToast("Please enter reason");
        ((EditText) dialog.findViewById(R.id.edtreasonn)).setText("Plant closed");
        dialog.findViewById(R.id.btn_submit).performClick();
        waitForToast("Your trip cancelled successfully.");
        assertEquals("Cancelled", server.trips.get("601").get("STATUS"));
        assertEquals("Plant closed", server.trips.get("601").get("COMMENT"));
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        // Back on the screen, the refresh shows that no trip is left.
        backTo(history);
        server.trips.get("602").put("STATUS", "Cancelled");
        waitFor(() -> tab(history, NextTripsFragment.class).findViewById(R.id.ln_nohistory).getVisibility() == View.VISIBLE);
    }

    @Test
    public void historyOfAPickedDayAndOfADayWithout() throws Exception {
        server.trips.get("401").remove("ACTUALTIME");
        TripHistory history = openFromHome("suresh", "Suresh@1234", R.id.btn_history);
        waitFor(() -> tab(history, HistoryTripsFragment.class) != null
                && tab(history, HistoryTripsFragment.class).findViewById(R.id.ln_nohistory).getVisibility() == View.VISIBLE);

        click(history, R.id.imgcalendar);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        trips(history, HistoryTripsFragment.class, 2);
        assertEquals("10/12/2026", TripHistory.strSelectedDates);
    }
}

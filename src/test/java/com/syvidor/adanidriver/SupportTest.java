package com.syvidor.adanidriver;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvidor.adanidriver.activity.HelpPagerActivity;
import com.syvidor.adanidriver.activity.SupportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SupportTest extends AppTest {

    private SupportActivity openSupport() throws Exception {
        return tapToOpen(home("suresh", "Suresh@1234"), R.id.btn_support, SupportActivity.class);
    }

    @Test
    public void contactsThenAnEmptyAndASentComment() throws Exception {
        SupportActivity support = openSupport();
        Spinner contacts = support.findViewById(R.id.spncontactno);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
        assertEquals("Mundra - 0283800000(Control Room)", contacts.getAdapter().getItem(0).toString());

        click(support, R.id.btn_send);
        waitForToast("Please enter comments");
        type(support, R.id.edtwritewithus, "The AC in GJ01AB1234 is broken");
        click(support, R.id.btn_send);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_message) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("Your Request sent successfully.", ((TextView) sent.findViewById(R.id.txt_message)).getText().toString());
        assertEquals("8: The AC in GJ01AB1234 is broken", server.comments.get(0));
    }

    /** The picture on the given help page. */
    private static ImageView shownImage(HelpPagerActivity help, int page) {
        for (Fragment fragment : help.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == page && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.imageView);
            }
        }
        throw new AssertionError("page " + page + " not shown");
    }

    @Test
    public void helpPagesSwipeThroughAllSix() throws Exception {
        SupportActivity support = openSupport();
        HelpPagerActivity help = tapToOpen(support, R.id.imghelp, HelpPagerActivity.class);
        ViewPager pager = help.findViewById(R.id.viewPager);
        assertEquals(6, pager.getAdapter().getCount());
        for (int page = 0; page < 6; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("page " + page, shownImage(help, page).getDrawable());
        }
    }
}

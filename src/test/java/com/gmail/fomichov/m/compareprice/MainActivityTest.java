/*
 * One Robolectric test that starts MainActivity. It checks the toolbar title, that the FAB is
 * shown, and the two tab labels. It checks that pager positions 0 and 1 give the compare and
 * history fragments. Switching to page 1 and idling the looper is what makes the history list view
 * findable.
 */
package com.gmail.fomichov.m.compareprice;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.gmail.fomichov.compareprice.ui.fragments.CompareFragment;
import com.gmail.fomichov.compareprice.ui.fragments.HistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarFabAndTheCompareAndHistoryTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The idle runs posted work, such as fragment transactions, before any view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertEquals(activity.getString(R.string.title_main), toolbar.getTitle());
        assertTrue(MainActivity.fabButton.isShown());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_name_compare), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.tab_name_history), tabs.getTabAt(1).getText());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof CompareFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof HistoryFragment);
        // The compare page's fields are already in the activity's hierarchy at start, before any
        // page switch.
        assertNotNull(activity.findViewById(R.id.etFirstPrice));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.list));

        // A result that is not billing's passes the billing processor and reaches the default handling.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        // Stepping through pause, stop and destroy runs the activity's teardown, so its fragments'
        // onDestroy callbacks also run.
        controller.pause().stop().destroy();
    }
}

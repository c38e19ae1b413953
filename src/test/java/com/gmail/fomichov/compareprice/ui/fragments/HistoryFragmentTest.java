/*
 * Robolectric tests of the history tab. Stored comparisons are listed newest first, with per-unit
 * results worked out the same way as on the compare tab. A left swipe soft-deletes a row and shows
 * a snackbar whose undo restores it. setUp saves an older two-product comparison and a newer
 * three-product one, then opens the history list through TestSupport.
 */
package com.gmail.fomichov.compareprice.ui.fragments;

import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.gmail.fomichov.m.compareprice.MainActivity;
import com.gmail.fomichov.m.compareprice.R;
import com.gmail.fomichov.m.compareprice.TestSupport;
import com.gmail.fomichov.m.compareprice.adapter.HistoryAdapter;
import com.gmail.fomichov.m.compareprice.db.CalculationWithProducts;
import com.gmail.fomichov.m.compareprice.db.ProductDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    private ProductDatabase database;
    private long older;
    private long newer;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        database = ProductDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The older comparison has an empty description, which hides its description view. Its
        // per-unit values are 10/2 = 5.0 and 9/3 = 3.0.
        older = TestSupport.save(database, "Old shop", "", "tea", 10.0, 2.0, "coffee", 9.0, 3.0);
        // The newer comparison's per-unit values are 2/1 = 2.0, 3/2 = 1.5 and 5/4 = 1.25.
        newer = TestSupport.save(database, "New shop", "rice", "a", 2.0, 1.0, "b", 3.0, 2.0, "c", 5.0, 4.0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = TestSupport.openHistory(activity, 2);
    }

    private String text(int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsSavedComparisonsNewestFirst() {
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("New shop", text(0, R.id.tvNameShop));
        assertEquals("rice", text(0, R.id.tvDescription));
        assertEquals("01.02.2026 10:00", text(0, R.id.tvDateAndTime));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.llThirdProduct).getVisibility());
        assertEquals("c", text(0, R.id.tvNameThird));
        assertEquals("4.0", text(0, R.id.tvAmountThird));
        // The minimum is 1.25, so (2.0 - 1.25) / 1.25 gives +60.0%.
        assertEquals("2.0\n+60.0%", text(0, R.id.tvResultFirst));
        // The cheapest row shows its bare value in the highlight colour.
        assertEquals("1.25", text(0, R.id.tvResultThird));
        assertEquals(ContextCompat.getColor(activity, R.color.bg_row_background_edit),
                ((TextView) newest.findViewById(R.id.tvResultThird)).getCurrentTextColor());

        View oldest = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Old shop", text(1, R.id.tvNameShop));
        assertEquals(View.GONE, oldest.findViewById(R.id.tvDescription).getVisibility());
        assertEquals(View.GONE, oldest.findViewById(R.id.llThirdProduct).getVisibility());
        assertEquals("10.0", text(1, R.id.tvPriceFirst));
        // In the older comparison 3.0 is the cheapest, so it shows no percent.
        assertEquals("3.0", text(1, R.id.tvResultSecond));
    }

    @Test
    public void swipeLeftDeletesTheRowAndUndoPutsItBack() throws Exception {
        ItemTouchHelper.Callback callback = TestSupport.swipeCallback(list);
        HistoryAdapter.HistoryViewHolder holder = (HistoryAdapter.HistoryViewHolder) list.findViewHolderForAdapterPosition(1);
        // A negative dX of -120 means a leftward swipe. It shows the delete background, hides the
        // edit background and moves the foreground by exactly dX.
        callback.onChildDraw(new Canvas(), list, holder, -120f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        assertEquals(View.VISIBLE, holder.backgroundView.getVisibility());
        assertEquals(View.GONE, holder.backgroundEditView.getVisibility());
        assertEquals(-120f, holder.foregroundView.getTranslationX(), 0);

        callback.onSwiped(holder, ItemTouchHelper.LEFT);
        // The row leaves the adapter at once, before the database flag changes.
        assertEquals(1, list.getAdapter().getItemCount());
        // The test polls because markDelete is set to true off the main thread.
        waitForMark(older, true);
        shadowOf(Looper.getMainLooper()).idle();
        View snackbar = MainActivity.coordinatorLayout.findViewById(android.support.design.R.id.snackbar_text);
        // The snackbar text is built from the removed comparison's product names.
        assertEquals("Compare tea coffee removed", ((TextView) snackbar).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(newer, ((HistoryAdapter) list.getAdapter()).getItems().get(0).calculation.id);

        // Pressing the undo action sets markDelete back to false and brings the row back.
        MainActivity.coordinatorLayout.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitForMark(older, false);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test checks both the adapter count and the bound child views, so the text(1,
                // ...) lookup below finds a holder.
                return list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2;
            }
        });
        // The restored row is at index 1, after the newer one, which is consistent with
        // newest-first order.
        CalculationWithProducts back = ((HistoryAdapter) list.getAdapter()).getItems().get(1);
        assertEquals(older, back.calculation.id);
        assertEquals("Old shop", text(1, R.id.tvNameShop));
    }

    /**
     * Polls the stored flag until it equals the expected value.
     */
    private void waitForMark(final long id, final boolean markDelete) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return database.calculationDao().getCalculationById(id).markDelete == markDelete;
            }
        });
    }
}

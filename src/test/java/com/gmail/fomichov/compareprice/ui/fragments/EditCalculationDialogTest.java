/*
 * Robolectric tests of the dialog that opens when a history row is swiped right. It shows the
 * stored comparison, writes edits on save, refuses a save with nothing changed or with an emptied
 * price, and dismisses on close. setUp stores one three-product comparison, opens the history list
 * through TestSupport, swipes row 0 right and idles the looper. It then finds the dialog by the
 * tag "tag" among the child fragments of the fragment in fragment_main.
 */
package com.gmail.fomichov.compareprice.ui.fragments;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.gmail.fomichov.m.compareprice.MainActivity;
import com.gmail.fomichov.m.compareprice.R;
import com.gmail.fomichov.m.compareprice.TestSupport;
import com.gmail.fomichov.m.compareprice.db.CalculationWithProducts;
import com.gmail.fomichov.m.compareprice.db.ProductDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditCalculationDialogTest {
    private ProductDatabase database;
    private long id;
    private MainActivity activity;
    private RecyclerView list;
    private EditCalculationDialog dialog;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        database = ProductDatabase.getInstance(RuntimeEnvironment.getApplication());
        // After the shop and description come name, price and amount triples: a 10/2, b 9/3 and c
        // 8/1. The asserts on the second product's price 9.0 and amount 3.0 rely on this.
        id = TestSupport.save(database, "Shop", "milk", "a", 10.0, 2.0, "b", 9.0, 3.0, "c", 8.0, 1.0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = TestSupport.openHistory(activity, 1);
        // Swiping right opens the edit dialog. The idle after it lets the fragment transaction
        // that shows the dialog run.
        TestSupport.swipeCallback(list).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (EditCalculationDialog) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_main).getChildFragmentManager().findFragmentByTag("tag");
    }

    private <T extends View> T field(int id) {
        // Views are looked up in the dialog's own window, because they are not part of the
        // activity's view hierarchy.
        return dialog.getDialog().findViewById(id);
    }

    private void save() {
        field(R.id.fullscreen_dialog_action).performClick();
        // The idle runs main-thread work posted by the save before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This is the shared check for a refused save. The sleep lets any stray background write land.
     * The stored shop and second price must still be the originals, and the dialog must still be
     * showing.
     */
    private void assertNothingWritten(int toast) throws Exception {
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        CalculationWithProducts stored = database.calculationDao().getCalculationWithProducts(id);
        assertEquals("Shop", stored.calculation.nameShop);
        assertEquals(9.0, stored.products.get(1).price, 0);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void swipeRightOpensTheComparisonAndSaveWritesTheChanges() throws Exception {
        assertEquals("Shop", ((TextView) field(R.id.etNameShop)).getText().toString());
        assertEquals("milk", ((TextView) field(R.id.etDescriptionCompare)).getText().toString());
        assertEquals("c", ((TextView) field(R.id.etThirdName)).getText().toString());
        assertEquals("9.0", ((TextView) field(R.id.etSecondPrice)).getText().toString());
        // Three products show the third row and hide the fourth, so rows beyond the product count
        // are hidden.
        assertEquals(View.VISIBLE, field(R.id.llThirdDialog).getVisibility());
        assertEquals(View.GONE, field(R.id.llFourthDialog).getVisibility());

        ((TextView) field(R.id.etNameShop)).setText("Market");
        ((TextView) field(R.id.etSecondPrice)).setText("6");
        save();
        assertEquals(activity.getString(R.string.toast_update_in_db), ShadowToast.getTextOfLatestToast());
        // A null getDialog() means the dialog was dismissed after a successful save.
        assertNull(dialog.getDialog());

        // The test polls until history row 0 shows the new values, which shows the list refreshes
        // after the update. The price reads "6.0" because it is stored as a double.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = list.findViewHolderForAdapterPosition(0) == null ? null : list.findViewHolderForAdapterPosition(0).itemView;
                return row != null && "Market".equals(((TextView) row.findViewById(R.id.tvNameShop)).getText().toString())
                        && "6.0".equals(((TextView) row.findViewById(R.id.tvPriceSecond)).getText().toString());
            }
        });
        CalculationWithProducts stored = database.calculationDao().getCalculationWithProducts(id);
        assertEquals("Market", stored.calculation.nameShop);
        // Fields left alone keep their stored values, such as the description "milk" and the
        // second amount 3.0.
        assertEquals("milk", stored.calculation.description);
        assertEquals(6.0, stored.products.get(1).price, 0);
        assertEquals(3.0, stored.products.get(1).packaging, 0);
    }

    @Test
    public void saveWithNothingChangedWritesNothingAndCloseDismisses() throws Exception {
        save();
        // Saving an unchanged comparison gives toast_no_save_db, writes nothing and leaves the
        // dialog open.
        assertNothingWritten(R.string.toast_no_save_db);

        field(R.id.fullscreen_dialog_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
        // Closing leaves the history untouched: one item with the original shop.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Shop", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvNameShop)).getText().toString());
    }

    @Test
    public void saveWithAnEmptiedPriceWritesNothingEvenWithTheShopChangedUntilItIsFixed() throws Exception {
        ((TextView) field(R.id.etNameShop)).setText("Market");
        ((TextView) field(R.id.etSecondPrice)).setText("");
        save();
        // An empty price refuses the whole save, so the shop change is not written either.
        assertNothingWritten(R.string.toast_check_save_in_db);

        ((TextView) field(R.id.etSecondPrice)).setText("9.0");
        save();
        assertEquals(activity.getString(R.string.toast_update_in_db), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check polls on the shop name because the update is written off the main
                // thread.
                return "Market".equals(database.calculationDao().getCalculationById(id).nameShop);
            }
        });
    }
}

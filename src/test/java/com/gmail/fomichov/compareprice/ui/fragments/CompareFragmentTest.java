/*
 * Robolectric tests of the compare tab. Typing fires the TextWatcher, so results change at once.
 * The FAB with three filled rows writes one calculation with three products in screen order, and
 * with one filled row it writes nothing. setUp calls TestSupport.reset, builds MainActivity, and
 * idles the main looper so the pager's fragments and fields exist before any lookup.
 */
package com.gmail.fomichov.compareprice.ui.fragments;

import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.gmail.fomichov.compareprice.util.DateTimeFormatter;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompareFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText on an EditText fires its TextWatcher, so each call recomputes results with no looper
     * idle.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void typedProductsShowPricePerUnitWithTheCheapestHighlighted() {
        type(R.id.etFirstPrice, "10");
        type(R.id.etFirstAmount, "2");
        // With one filled row, 10 / 2 = 5.0 is the cheapest and shows no percent.
        assertEquals("5.0", view(R.id.tvResultFirst).getText().toString());
        type(R.id.etSecondPrice, "9");
        type(R.id.etSecondAmount, "3");
        type(R.id.etFourthPrice, "20");
        type(R.id.etFourthAmount, "5");
        // The fifth row has a price but no amount, so it is not filled and its result stays empty.
        type(R.id.etFifthPrice, "1");

        // Filled rows give 5.0, 3.0 and 4.0, so the minimum is 3.0. (5 - 3) / 3 gives 66.67% and
        // (4 - 3) / 3 gives 33.33%.
        assertEquals("5.0\n+66.67%", view(R.id.tvResultFirst).getText().toString());
        assertEquals("3.0", view(R.id.tvResultSecond).getText().toString());
        assertEquals("", view(R.id.tvResultThird).getText().toString());
        assertEquals("4.0\n+33.33%", view(R.id.tvResultFourth).getText().toString());
        assertEquals("", view(R.id.tvResultFifth).getText().toString());
        // Only the cheapest row gets the highlight colour, and the others get the plain one.
        assertEquals(ContextCompat.getColor(activity, R.color.bg_row_background_edit), view(R.id.tvResultSecond).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.bg_row_background), view(R.id.tvResultFirst).getCurrentTextColor());

        // Emptying the cheapest row's amount moves the highlight to the next cheapest.
        type(R.id.etSecondAmount, "");
        assertEquals("", view(R.id.tvResultSecond).getText().toString());
        assertEquals("4.0", view(R.id.tvResultFourth).getText().toString());
        // With the second row emptied, 5.0 and 4.0 remain, so 4.0 is now cheapest. (5 - 4) / 4 =
        // 25.0%, printed as a double with one decimal.
        assertEquals("5.0\n+25.0%", view(R.id.tvResultFirst).getText().toString());
    }

    @Test
    public void fabSavesTheComparisonWithItsFilledRows() throws Exception {
        type(R.id.etNameShop, "Corner shop");
        type(R.id.etDescriptionCompare, "juice");
        type(R.id.etFirstName, "one");
        type(R.id.etFirstPrice, "10");
        type(R.id.etFirstAmount, "2");
        type(R.id.etSecondName, "two");
        type(R.id.etSecondPrice, "9");
        type(R.id.etSecondAmount, "3");
        type(R.id.etFourthName, "four");
        type(R.id.etFourthPrice, "20");
        type(R.id.etFourthAmount, "5");
        // The static FAB's listener is CompareFragment.onClick.
        MainActivity.fabButton.performClick();
        // The toast comes right after scheduling, before the background insert, so the test must
        // poll the database afterwards.
        assertEquals(activity.getString(R.string.toast_save_in_db), ShadowToast.getTextOfLatestToast());

        final ProductDatabase database = ProductDatabase.getInstance(activity);
        // The test polls until calculation 1, the first saved after setUp, has all three products.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CalculationWithProducts saved = database.calculationDao().getCalculationWithProducts(1);
                return saved != null && saved.products.size() == 3;
            }
        });
        CalculationWithProducts saved = database.calculationDao().getCalculationWithProducts(1);
        DateTimeFormatter now = new DateTimeFormatter();
        assertEquals("Corner shop", saved.calculation.nameShop);
        assertEquals("juice", saved.calculation.description);
        assertEquals(now.getDate(), saved.calculation.date);
        // Time is checked only by its length of 5, because the exact minute may change between
        // save and check.
        assertEquals(5, saved.calculation.time.length());
        // Only filled rows are saved, so the empty third row is skipped and index 2 is the fourth
        // screen row.
        assertEquals("four", saved.products.get(2).name);
        assertEquals(20.0, saved.products.get(2).price, 0);
        assertEquals(5.0, saved.products.get(2).packaging, 0);
        assertEquals(3.0, saved.products.get(1).packaging, 0);
    }

    @Test
    public void fabWithOneFilledRowSavesNothing() throws Exception {
        type(R.id.etFirstPrice, "10");
        type(R.id.etFirstAmount, "2");
        type(R.id.etSecondPrice, "9");
        MainActivity.fabButton.performClick();
        assertEquals(activity.getString(R.string.toast_few_products), ShadowToast.getTextOfLatestToast());
        // The sleep gives any background write time to happen, so the null check below would catch
        // one.
        Thread.sleep(200);
        assertNull(ProductDatabase.getInstance(activity).calculationDao().getCalculationById(1));
    }
}

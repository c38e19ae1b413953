package com.gmail.fomichov.m.compareprice;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.gmail.fomichov.m.compareprice.db.Calculation;
import com.gmail.fomichov.m.compareprice.db.Product;
import com.gmail.fomichov.m.compareprice.db.ProductDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a fresh database per test, saving through the DAOs, waiting on background work, and
 * the history tab's list and swipe callback.
 */
public final class TestSupport {

    /** Drops the singleton, so the next getInstance opens this test's own database file. */
    public static void reset() throws Exception {
        // Without clearing this field, a static instance from an earlier test would survive and
        // keep serving that test's database. A renamed field fails here with NoSuchFieldException.
        Field instance = ProductDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Saves a comparison with products given as name, price, amount triples; returns its id. */
    public static long save(ProductDatabase database, String shop, String description, Object... products) {
        // The date and time are fixed, and the delete mark starts false so the comparison appears
        // in the live list.
        long id = database.calculationDao().insert(new Calculation(description, "01.02.2026", "10:00", shop, false));
        List<Product> list = new ArrayList<>();
        // Products come in threes: name, price, amount. The amount may be null, but a price
        // written as 10 rather than 10.0 fails the Double cast. A length that is not a multiple of
        // three runs past the end of the array.
        for (int i = 0; i < products.length; i += 3) {
            list.add(new Product((String) products[i], (Double) products[i + 1], (Double) products[i + 2], null, id));
        }
        database.productDao().insert(list);
        return id;
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever is posted to the main thread, such as LiveData deliveries from
            // background writes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // fail throws, so this ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Shows the history tab and waits until its list holds the given number of rows. */
    public static RecyclerView openHistory(MainActivity activity, final int rows) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        final RecyclerView list = activity.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must match, so the rows are laid out as well as counted before the
                // caller touches them.
                return list.getAdapter().getItemCount() == rows && list.getChildCount() == rows;
            }
        });
        return list;
    }

    /** The callback of the ItemTouchHelper attached to the list, which a swipe reaches. */
    public static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        // Reads a private field by name, so a renamed field fails here.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // An attached ItemTouchHelper adds itself as an item decoration, which is how it is found.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper");
    }
}

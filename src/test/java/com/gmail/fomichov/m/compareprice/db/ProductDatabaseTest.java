/*
 * Robolectric tests of the app's database through its DAOs. They cover a comparison saved and read
 * back with its products, the live list of comparisons as rows are marked, unmarked and changed,
 * product updates, a product that belongs to no comparison, and a file whose Product table differs
 * from the expected one. Each test first clears the database singleton and saves through
 * TestSupport.save. Live results are collected by an observer and awaited with waitFor, which
 * idles the main looper until a condition over the recorded deliveries holds.
 */
package com.gmail.fomichov.m.compareprice.db;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.gmail.fomichov.m.compareprice.TestSupport.save;
import static com.gmail.fomichov.m.compareprice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ProductDatabaseTest {
    private Context context;
    private ProductDatabase database;

    @Before
    public void setUp() throws Exception {
        // Sets ProductDatabase's static instance field to null by reflection, so getInstance below
        // builds a new database instead of reusing the one from an earlier test.
        com.gmail.fomichov.m.compareprice.TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        database = ProductDatabase.getInstance(context);
    }

    @Test
    public void comparisonIsStoredAndReadBackWithItsProductsInOrder() {
        // The null third value for "c" is stored as a null packaging, which is read back below.
        long id = save(database, "Shop", "milk", "a", 10.0, 2.0, "b", 9.0, 3.0, "c", 20.0, null);

        CalculationWithProducts read = database.calculationDao().getCalculationWithProducts(id);
        assertEquals("Shop", read.calculation.nameShop);
        assertEquals("milk", read.calculation.description);
        assertEquals(3, read.products.size());
        // Products come back in the order they were saved, so index 1 is "b".
        assertEquals("b", read.products.get(1).name);
        assertEquals(3.0, read.products.get(1).packaging, 0);
        assertEquals(null, read.products.get(2).packaging);
        // For a comparison id that this test did not save, the DAO gives null rather than
        // throwing.
        assertEquals(null, database.calculationDao().getCalculationWithProducts(id + 1));
    }

    @Test
    public void liveListIsNewestFirstAndFollowsTheDeleteMark() throws Exception {
        long first = save(database, "First", "", "a", 1.0, 1.0, "b", 2.0, 1.0);
        long second = save(database, "Second", "", "c", 1.0, 1.0, "d", 2.0, 1.0);
        // A set-up activity serves as the lifecycle owner, so the LiveData observer is active and
        // receives deliveries.
        ActivityController<FragmentActivity> owner = Robolectric.buildActivity(FragmentActivity.class).setup();
        final List<List<Long>> seen = new ArrayList<>();
        database.calculationDao().getAllCalculations().observe(owner.get(), new Observer<List<CalculationWithProducts>>() {
            @Override
            public void onChanged(List<CalculationWithProducts> calculations) {
                List<Long> ids = new ArrayList<>();
                for (CalculationWithProducts item : calculations) {
                    ids.add(item.calculation.id);
                    // Every delivered comparison must carry both of its products, so a delivery
                    // without its relation fails inside onChanged.
                    assertEquals(2, item.products.size());
                }
                seen.add(ids);
            }
        });
        // Newest first: second was saved after first, so the expected list is second, then first.
        waitFor(lastIs(seen, second, first));

        Calculation calculation = database.calculationDao().getCalculationById(second);
        // Setting markDelete hides this comparison from the live list; clearing it afterwards
        // brings it back in its old place.
        calculation.markDelete = true;
        database.calculationDao().update(calculation);
        waitFor(lastIs(seen, first));

        calculation.markDelete = false;
        database.calculationDao().update(calculation);
        waitFor(lastIs(seen, second, first));

        // A product change alone also refreshes the list; after the owner is destroyed nothing arrives.
        int deliveries = seen.size();
        List<Product> products = database.productDao().getProductsByCalculationId(first);
        products.get(0).price = 5.0;
        database.productDao().update(products);
        waitFor(sizeIs(seen, deliveries + 1));
        // Destroying the owner removes the observer, so later changes must not reach seen.
        owner.pause().stop().destroy();
        save(database, "Third", "", "e", 1.0, 1.0, "f", 2.0, 1.0);
        // Gives the insert of Third time to be delivered. A delivery would push the size past
        // deliveries + 1, and the next waitFor would then time out and fail.
        Thread.sleep(200);
        waitFor(sizeIs(seen, deliveries + 1));
    }

    @Test
    public void productUpdateChangesPriceAndPackaging() {
        long id = save(database, "Shop", "", "a", 10.0, 2.0, "b", 9.0, 3.0);
        List<Product> products = database.productDao().getProductsByCalculationId(id);
        // Only the second product changes; the reads below show that the first keeps its price and
        // name.
        products.get(1).price = 4.5;
        products.get(1).packaging = 1.5;
        database.productDao().update(products);

        List<Product> read = database.productDao().getProductsByCalculationId(id);
        assertEquals(4.5, read.get(1).price, 0);
        assertEquals(1.5, read.get(1).packaging, 0);
        assertEquals(10.0, read.get(0).price, 0);
        assertEquals("a", read.get(0).name);
    }

    @Test
    public void productOfNoComparisonIsRefused() {
        try {
            // The product points at comparison 99, which this test never saved, so the insert must
            // fail with a constraint error.
            database.productDao().insert(Collections.singletonList(new Product("a", 1.0, 1.0, null, 99)));
            fail("foreign key not enforced");
        } catch (SQLiteConstraintException expected) {
            // refused
        }
        // After the refused insert, no row is left for 99.
        assertTrue(database.productDao().getProductsByCalculationId(99).isEmpty());
    }

    @Test
    public void openingAFileWithAnotherProductTableFailsTheSchemaCheck() {
        // Creates another.db file, outside the app's database, whose Product table has only id and
        // name.
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("other.db"), null);
        other.execSQL("CREATE TABLE Product (id INTEGER PRIMARY KEY, name TEXT)");
        other.close();
        // Builds the database class on that file directly through e's builder, so the singleton is
        // not involved.
        ProductDatabase database = android.arch.b.b.e.a(context, ProductDatabase.class, "other.db").a();
        try {
            // This first query is what opens the file, so the schema check runs here and must fail
            // with a message that names the Product table.
            database.calculationDao().getCalculationById(1);
            fail("schema check passed on another schema");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("Product"));
        }
    }

    /**
     * Matches only the latest delivery, and needs exactly these ids in this order, so intermediate
     * lists do not matter.
     */
    private static Callable<Boolean> lastIs(final List<List<Long>> seen, final Long... ids) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !seen.isEmpty() && seen.get(seen.size() - 1).equals(java.util.Arrays.asList(ids));
            }
        };
    }

    /**
     * Applied to seen, it counts deliveries, whatever lists they held.
     */
    private static Callable<Boolean> sizeIs(final List<?> list, final int size) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.size() == size;
            }
        };
    }
}

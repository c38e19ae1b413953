/*
 * Drives the compare tab. Each edit of a price or amount field recomputes the per-unit price of
 * every filled row and rewrites all five result views. A press of the activity's shared FAB turns
 * the filled rows into one Calculation with its Products and stores them off the main thread.
 * onCreateView fills the row arrays by walking ROW_IDS, so index k of every array is the same
 * screen row. filledRows is the one rule, used by both display and save, for which rows count. The
 * save inserts the calculation first and copies the id that insert returns into each product
 * before the products are inserted.
 */
package com.gmail.fomichov.compareprice.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.fomichov.compareprice.util.DateTimeFormatter;
import com.gmail.fomichov.compareprice.util.PriceDifference;
import com.gmail.fomichov.m.compareprice.MainActivity;
import com.gmail.fomichov.m.compareprice.R;
import com.gmail.fomichov.m.compareprice.db.Calculation;
import com.gmail.fomichov.m.compareprice.db.Product;
import com.gmail.fomichov.m.compareprice.db.ProductDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compares the price per unit of up to five products as they are typed, and saves the comparison
 * to history when the FAB is pressed.
 */
public class CompareFragment extends Fragment implements TextWatcher, View.OnClickListener {

    // Name, price, amount and result views of each product row, in row order.
    private static final int[][] ROW_IDS = {
            {R.id.etFirstName, R.id.etFirstPrice, R.id.etFirstAmount, R.id.tvResultFirst},
            {R.id.etSecondName, R.id.etSecondPrice, R.id.etSecondAmount, R.id.tvResultSecond},
            {R.id.etThirdName, R.id.etThirdPrice, R.id.etThirdAmount, R.id.tvResultThird},
            {R.id.etFourthName, R.id.etFourthPrice, R.id.etFourthAmount, R.id.tvResultFourth},
            {R.id.etFifthName, R.id.etFifthPrice, R.id.etFifthAmount, R.id.tvResultFifth}};

    private EditText shopNameInput;
    private EditText descriptionInput;
    /**
     * Each array has one slot per ROW_IDS entry and is indexed by screen row. The slots stay null
     * until onCreateView has run.
     */
    private final EditText[] nameInputs = new EditText[ROW_IDS.length];
    private final EditText[] priceInputs = new EditText[ROW_IDS.length];
    private final EditText[] amountInputs = new EditText[ROW_IDS.length];
    private final TextView[] resultViews = new TextView[ROW_IDS.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compare, container, false);
        shopNameInput = view.findViewById(R.id.etNameShop);
        descriptionInput = view.findViewById(R.id.etDescriptionCompare);
        // The column indexes 0 to 3 follow the inner order of ROW_IDS: name, price, amount,
        // result.
        for (int row = 0; row < ROW_IDS.length; row++) {
            nameInputs[row] = view.findViewById(ROW_IDS[row][0]);
            priceInputs[row] = view.findViewById(ROW_IDS[row][1]);
            amountInputs[row] = view.findViewById(ROW_IDS[row][2]);
            resultViews[row] = view.findViewById(ROW_IDS[row][3]);
            // Only price and amount fields get the watcher, because only they change a result.
            // Edits to the name field recompute nothing.
            priceInputs[row].addTextChangedListener(this);
            amountInputs[row].addTextChangedListener(this);
        }
        // The FAB is a static field on MainActivity, and setOnClickListener replaces any earlier
        // listener. Clicks therefore reach whichever code set the listener last.
        MainActivity.fabButton.setOnClickListener(this);
        return view;
    }

    // The rows whose price and amount are both filled, in row order.
    private List<Integer> filledRows() {
        List<Integer> rows = new ArrayList<>();
        for (int row = 0; row < ROW_IDS.length; row++) {
            // This tests only that the text is non-empty, so a lone "." counts as filled and is
            // turned into a number later.
            if (priceInputs[row].length() > 0 && amountInputs[row].length() > 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Shows each filled row's price per unit: the first cheapest alone in the highlight colour,
     * every other one with its percent above the cheapest. Rows not filled show nothing.
     */
    private void showResults() {
        List<Integer> rows = filledRows();
        List<Double> perUnit = new ArrayList<>();
        for (int row : rows) {
            // perUnit.get(k) belongs to rows.get(k), not to screen row k. For example, with rows
            // [0, 1, 3], perUnit.get(2) is the fourth row's value.
            perUnit.add(PriceDifference.pricePerUnit(priceInputs[row].getText().toString(),
                    amountInputs[row].getText().toString()));
        }
        // Every view is cleared first, so a row that stopped being filled loses its old text.
        for (TextView resultView : resultViews) {
            resultView.setText("");
        }
        // With no filled rows the method stops after clearing, because Collections.min would throw
        // NoSuchElementException on an empty list.
        if (perUnit.isEmpty()) {
            return;
        }
        Double minCoefficient = Collections.min(perUnit);
        // indexOf returns the first equal value, so on a tie the earliest screen row gets the
        // highlight. Example: per-unit values 5.0, 3.0 and 4.0 give min 3.0 and cheapest = 1,
        // which is the second row.
        int cheapest = perUnit.indexOf(minCoefficient);
        for (int k = 0; k < rows.size(); k++) {
            TextView resultView = resultViews[rows.get(k)];
            if (k == cheapest) {
                // Both branches set a colour because the same TextViews are reused on each
                // recompute. A row that was once cheapest would otherwise keep the highlight
                // colour.
                resultView.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_row_background_edit));
                resultView.setText(String.valueOf(perUnit.get(k)));
            } else {
                resultView.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_row_background));
                // The "+" is literal text. percentChange(3.0, 5.0) is shown as 66.67, giving
                // "5.0\n+66.67%".
                resultView.setText(perUnit.get(k) + "\n" + "+"
                        + PriceDifference.percentChange(minCoefficient, perUnit.get(k)) + "%");
            }
        }
    }

    // A lone "." counts as 0, as in PriceDifference.pricePerUnit.
    private static Double number(EditText input) {
        String text = input.getText().toString();
        // Any text other than a lone "." goes to Double.valueOf unchanged.
        return Double.valueOf(text.equals(".") ? "0" : text);
    }

    /**
     * The FAB: with at least two filled rows, writes the comparison and then its products off the
     * main thread; otherwise writes nothing. A toast says which.
     */
    @Override
    public void onClick(View v) {
        List<Integer> rows = filledRows();
        // Example: the first row is complete and the second has only a price. That is one filled
        // row, so the toast shows and nothing is written.
        if (rows.size() < 2) {
            Toast.makeText(getContext(), R.string.toast_few_products, Toast.LENGTH_SHORT).show();
            return;
        }
        DateTimeFormatter dateTime = new DateTimeFormatter();
        // The new comparison starts with markDelete false, meaning it is not soft-deleted.
        final Calculation calculation = new Calculation(descriptionInput.getText().toString(),
                dateTime.getDate(), dateTime.getTime(), shopNameInput.getText().toString(), false);
        final List<Product> products = new ArrayList<>();
        for (int row : rows) {
            // calculationId is 0 here only as a value to overwrite. The background task replaces
            // it with the real id before the products are inserted. The description is null.
            products.add(new Product(nameInputs[row].getText().toString(), number(priceInputs[row]),
                    number(amountInputs[row]), null, 0));
        }
        // The database is fetched on the main thread and captured as final so the Runnable can use
        // it.
        final ProductDatabase database = ProductDatabase.getInstance(getContext());
        // AsyncTask.execute(Runnable) runs on AsyncTask's serial executor, so saves from repeated
        // clicks run one after another and not at the same time.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The calculation must be inserted first, because its returned id is the link each
                // product row carries.
                long calculationId = database.calculationDao().insert(calculation);
                for (Product product : products) {
                    product.calculationId = calculationId;
                }
                database.productDao().insert(products);
            }
        });
        // This toast shows as soon as the task is scheduled, before the inserts have run. It does
        // not report whether they succeeded.
        Toast.makeText(getContext(), R.string.toast_save_in_db, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change recomputes all rows, whichever field changed, so s is not needed.
        showResults();
    }
}

/*
 * Shows a fullscreen dialog that edits one stored price comparison: a shop name, a description and
 * up to five products, each with a name, a price and a packaging amount. onCreate reads the
 * calculation id from the arguments and loads two copies of the record. onCreateView copies the
 * stored copy into the input fields and reveals only the product rows in use. The action button
 * compares the inputs with the stored copy; when something differs, the change flags set by that
 * comparison decide which tables a background task writes back, and the caller's save listener is
 * told before the dialog closes.
 */
package com.gmail.fomichov.compareprice.ui.fragments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.fomichov.m.compareprice.R;
import com.gmail.fomichov.m.compareprice.db.ProductDatabase;
import com.gmail.fomichov.m.compareprice.db.Calculation;
import com.gmail.fomichov.m.compareprice.db.CalculationDao;
import com.gmail.fomichov.m.compareprice.db.CalculationWithProducts;
import com.gmail.fomichov.m.compareprice.db.Product;
import com.gmail.fomichov.m.compareprice.db.ProductDao;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Acts as its own click listener for both the close and the action button; onClick tells them
 * apart by view id.
 */
public class EditCalculationDialog extends DialogFragment implements View.OnClickListener {

    private ImageButton closeButton;

    private TextView actionButton;

    /**
     * Inputs numbered first to fifth map to products 0 to 4 of the calculation; the name, price
     * and amount inputs with the same number form one row.
     */
    private TextInputEditText shopNameInput,
            descriptionInput,
            firstNameInput,
            secondNameInput,
            thirdNameInput,
            fourthNameInput,
            fifthNameInput,
            firstPriceInput,
            secondPriceInput,
            thirdPriceInput,
            fourthPriceInput,
            fifthPriceInput,
            firstAmountInput,
            secondAmountInput,
            thirdAmountInput,
            fourthAmountInput,
            fifthAmountInput;

    /**
     * Rows three to five are hidden in bindViews and shown in onCreateView only when the
     * calculation has that many products.
     */
    private LinearLayout firstDialogLayout,
            secondDialogLayout,
            thirdDialogLayout,
            fourthDialogLayout,
            fifthDialogLayout;

    /**
     * Read from the arguments under the key "calculation"; used both for the loads in onCreate and
     * for the background update on save.
     */
    private long calculationId;

    /**
     * Holds the stored values and is not written by this dialog, so it stays the reference for
     * change detection.
     */
    private CalculationWithProducts originalCalculation;

    /**
     * Second loaded copy whose products are overwritten with the inputs on every check; the save
     * itself re-reads the rows from the database instead of writing this copy.
     */
    private CalculationWithProducts editedCalculation;

    /**
     * parseFailed is cleared at the start of each item check; headerChanged and itemsChanged are
     * set to true by the checks and read later by the update task to choose what to write.
     */
    private boolean parseFailed = false;
    private boolean headerChanged = false;
    private boolean itemsChanged = false;

    /**
     * Called once the save has been queued; the caller sets it after showing the dialog.
     */
    public interface OnSaveListener {
        void onSave();
    }
    private OnSaveListener listener;

    /**
     * Blocks the calling thread until the database read finishes, so the caller gets a fully
     * loaded result. Each call creates its own single-thread executor and shuts it down once the
     * read is queued. An exception thrown by the query reaches the caller as ExecutionException.
     */
    private CalculationWithProducts loadCalculation(final long calculationId) throws InterruptedException, ExecutionException {

        // Runs on the executor's thread and calls getContext() there, while the fragment is still
        // being created.
        Callable<CalculationWithProducts> loadTask = new Callable<CalculationWithProducts>() {
            @Override
            public CalculationWithProducts call() {
                return ProductDatabase
                        .getInstance(getContext())
                        .calculationDao()
                        .getCalculationWithProducts(calculationId);
            }
        };

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<CalculationWithProducts> future = executor.submit(loadTask);
        // shutdown still lets the task already submitted run, so the executor's single thread ends
        // after this one read.
        executor.shutdown();

        // get() waits for the read, so onCreate does not continue until the record is loaded.
        return future.get();
    }

    /**
     * Writes the inputs into the given products in place and returns the same list. Rows 0 and 1
     * are always filled; rows 2 to 4 only when the list has that many entries, matching the rows
     * onCreateView shows. Double.parseDouble throws NumberFormatException on text such as "" or
     * "1,5", which areItemsChanged catches; the update task calls this again after the check has
     * passed.
     */
    private List<Product> fillItemsFromInputs(List<Product> items) {

        items.get(0).name = firstNameInput.getText().toString();
        items.get(0).price = Double.parseDouble(firstPriceInput.getText().toString());
        items.get(0).packaging = Double.parseDouble(firstAmountInput.getText().toString());

        items.get(1).name = secondNameInput.getText().toString();
        items.get(1).price = Double.parseDouble(secondPriceInput.getText().toString());
        items.get(1).packaging = Double.parseDouble(secondAmountInput.getText().toString());

        // At most one of the three size branches runs, and each repeats the rows of the smaller
        // ones.
        if (items.size() == 3) {

            items.get(2).name = thirdNameInput.getText().toString();
            items.get(2).price = Double.parseDouble(thirdPriceInput.getText().toString());
            items.get(2).packaging = Double.parseDouble(thirdAmountInput.getText().toString());
        }

        if (items.size() == 4) {

            items.get(2).name = thirdNameInput.getText().toString();
            items.get(2).price = Double.parseDouble(thirdPriceInput.getText().toString());
            items.get(2).packaging = Double.parseDouble(thirdAmountInput.getText().toString());

            items.get(3).name = fourthNameInput.getText().toString();
            items.get(3).price = Double.parseDouble(fourthPriceInput.getText().toString());
            items.get(3).packaging = Double.parseDouble(fourthAmountInput.getText().toString());
        }

        if (items.size() == 5) {

            items.get(2).name = thirdNameInput.getText().toString();
            items.get(2).price = Double.parseDouble(thirdPriceInput.getText().toString());
            items.get(2).packaging = Double.parseDouble(thirdAmountInput.getText().toString());

            items.get(3).name = fourthNameInput.getText().toString();
            items.get(3).price = Double.parseDouble(fourthPriceInput.getText().toString());
            items.get(3).packaging = Double.parseDouble(fourthAmountInput.getText().toString());

            items.get(4).name = fifthNameInput.getText().toString();
            items.get(4).price = Double.parseDouble(fifthPriceInput.getText().toString());
            items.get(4).packaging = Double.parseDouble(fifthAmountInput.getText().toString());
        }

        return items;

    }

    /**
     * The caller must set arguments holding a long under the key "calculation" before the dialog
     * is shown.
     */
    static EditCalculationDialog newInstance() {
        return new EditCalculationDialog();
    }

    /**
     * Returns true only when the header or any product differs from the stored copy and every
     * number can be read. Otherwise it shows a toast instead; the message depends on whether
     * parsing the inputs failed.
     */
    private boolean hasUnsavedChanges() {
        boolean hasChanges = false;

        // Both checks always run, since each one records its own change flag.
        boolean headerModified = isHeaderChanged();
        boolean itemsModified = areItemsChanged();

        // A parse failure outranks found changes: a changed shop name together with a price of
        // "abc" still refuses the save with the check-input toast.
        if (parseFailed || (!headerModified && !itemsModified)) {

            if (parseFailed) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.toast_check_save_in_db), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.toast_no_save_db),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            hasChanges = true;
        }

        return hasChanges;

    }

    /**
     * Compares shop name, then description, with exact case-sensitive String equality; the first
     * difference sets headerChanged, so an added trailing space counts as a change.
     */
    private boolean isHeaderChanged() {

        if (!originalCalculation.calculation.nameShop.equals(shopNameInput.getText().toString())) {
            headerChanged = true;
            return true;
        } else if (!originalCalculation.calculation.description.equals(descriptionInput.getText().toString())) {
            headerChanged = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills editedCalculation.products from the inputs, then compares each item with the stored
     * copy and stops at the first difference. Price and packaging are compared as exact Double
     * values, so "1.50" matches a stored 1.5. Any exception during parsing returns false and sets
     * parseFailed, which the caller reports as a failed check rather than as "no changes"; each
     * check starts with parseFailed cleared.
     */
    private boolean areItemsChanged() {
        parseFailed = false;

        List<Product> originalProduct = originalCalculation.products;

        try {
            // Overwrites editedCalculation's products, so the edited copy reflects the last check,
            // not the stored data.
            List<Product> editedProduct = fillItemsFromInputs(editedCalculation.products);

            // Loops over the stored list's size; both lists were loaded for the same id in
            // onCreate.
            for (int i = 0; i < originalProduct.size(); i++) {

                if (!originalProduct.get(i).name.equals(editedProduct.get(i).name)) {
                    itemsChanged = true;
                    return true;

                } else if (!originalProduct.get(i).price.equals(editedProduct.get(i).price)) {
                    itemsChanged = true;
                    return true;

                } else if (!originalProduct.get(i).packaging.equals(editedProduct.get(i).packaging)) {
                    itemsChanged = true;
                    return true;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            parseFailed = true;
        }

        return false;
    }

    /**
     * Looks up every view of the fullscreen_dialog layout and hides rows three to five; it must
     * run before the rest of onCreateView, which reveals the rows in use and fills the fields.
     */
    private void bindViews(View view) {

        closeButton = view.findViewById(R.id.fullscreen_dialog_close);
        actionButton = view.findViewById(R.id.fullscreen_dialog_action);

        shopNameInput = view.findViewById(R.id.etNameShop);
        descriptionInput = view.findViewById(R.id.etDescriptionCompare);

        firstNameInput = view.findViewById(R.id.etFirstName);
        secondNameInput = view.findViewById(R.id.etSecondName);
        thirdNameInput = view.findViewById(R.id.etThirdName);
        fourthNameInput = view.findViewById(R.id.etFourthName);
        fifthNameInput = view.findViewById(R.id.etFifthName);

        firstPriceInput = view.findViewById(R.id.etFirstPrice);
        secondPriceInput = view.findViewById(R.id.etSecondPrice);
        thirdPriceInput = view.findViewById(R.id.etThirdPrice);
        fourthPriceInput = view.findViewById(R.id.etFourthPrice);
        fifthPriceInput = view.findViewById(R.id.etFifthPrice);

        firstAmountInput = view.findViewById(R.id.etFirstAmount);
        secondAmountInput = view.findViewById(R.id.etSecondAmount);
        thirdAmountInput = view.findViewById(R.id.etThirdAmount);
        fourthAmountInput = view.findViewById(R.id.etFourthAmount);
        fifthAmountInput = view.findViewById(R.id.etFifthAmount);

        firstDialogLayout = view.findViewById(R.id.llFirstDialog);
        secondDialogLayout = view.findViewById(R.id.llSecondDialog);
        thirdDialogLayout = view.findViewById(R.id.llThirdDialog);
        fourthDialogLayout = view.findViewById(R.id.llFourthDialog);
        fifthDialogLayout = view.findViewById(R.id.llFifthDialog);

        thirdDialogLayout.setVisibility(View.GONE);
        fourthDialogLayout.setVisibility(View.GONE);
        fifthDialogLayout.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fullscreen_dialog, container, false);
        bindViews(view);

        // originalCalculation was loaded in onCreate, which runs before onCreateView; starting the
        // inputs from stored values makes an untouched dialog report no changes.
        shopNameInput.setText(originalCalculation.calculation.nameShop);
        descriptionInput.setText(originalCalculation.calculation.description);

        firstNameInput.setText(originalCalculation.products.get(0).name);
        // Numbers are written in Double's string form, e.g. 1.5 becomes "1.5" and 2 becomes "2.0";
        // both parse back to the same value, so unedited fields compare equal.
        firstPriceInput.setText(originalCalculation.products.get(0).price + "");
        firstAmountInput.setText(originalCalculation.products.get(0).packaging + "");

        secondNameInput.setText(originalCalculation.products.get(1).name);
        secondPriceInput.setText(originalCalculation.products.get(1).price + "");
        secondAmountInput.setText(originalCalculation.products.get(1).packaging + "");

        // The product count decides how many extra rows appear; with two products all three stay
        // hidden.
        if (originalCalculation.products.size() == 3) {

            thirdDialogLayout.setVisibility(View.VISIBLE);

            thirdNameInput.setText(originalCalculation.products.get(2).name);
            thirdPriceInput.setText(originalCalculation.products.get(2).price + "");
            thirdAmountInput.setText(originalCalculation.products.get(2).packaging + "");

        } else if (originalCalculation.products.size() == 4) {

            thirdDialogLayout.setVisibility(View.VISIBLE);
            fourthDialogLayout.setVisibility(View.VISIBLE);

            thirdNameInput.setText(originalCalculation.products.get(2).name);
            thirdPriceInput.setText(originalCalculation.products.get(2).price + "");
            thirdAmountInput.setText(originalCalculation.products.get(2).packaging + "");

            fourthNameInput.setText(originalCalculation.products.get(3).name);
            fourthPriceInput.setText(originalCalculation.products.get(3).price + "");
            fourthAmountInput.setText(originalCalculation.products.get(3).packaging + "");

        } else if (originalCalculation.products.size() == 5) {

            thirdDialogLayout.setVisibility(View.VISIBLE);
            fourthDialogLayout.setVisibility(View.VISIBLE);
            fifthDialogLayout.setVisibility(View.VISIBLE);

            thirdNameInput.setText(originalCalculation.products.get(2).name);
            thirdPriceInput.setText(originalCalculation.products.get(2).price + "");
            thirdAmountInput.setText(originalCalculation.products.get(2).packaging + "");

            fourthNameInput.setText(originalCalculation.products.get(3).name);
            fourthPriceInput.setText(originalCalculation.products.get(3).price + "");
            fourthAmountInput.setText(originalCalculation.products.get(3).packaging + "");

            fifthNameInput.setText(originalCalculation.products.get(4).name);
            fifthPriceInput.setText(originalCalculation.products.get(4).price + "");
            fifthAmountInput.setText(originalCalculation.products.get(4).packaging + "");
        }

        shopNameInput.requestFocus();

        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, before onCreateDialog builds the dialog, so getTheme() there returns
        // the fullscreen theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogTheme);

        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and both copies stay null.
        if (null != bundle) {
            try {
                // getLong gives 0 when the key is absent.
                calculationId = bundle.getLong("calculation");
                // Two separate copies: one keeps the stored values, the other receives the inputs.
                originalCalculation = loadCalculation(calculationId);
                editedCalculation = loadCalculation(calculationId);

            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Needs to be called before the action button saves, because onClick calls the listener
     * directly.
     */
    public void setOnSaveListener(OnSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides back so it behaves like the close button: the history list is redrawn and the
        // dialog dismissed without saving.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                HistoryFragment.refreshAdapter();
                dismiss();
            }
        };
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fullscreen_dialog_action:

                // hasUnsavedChanges has already shown the reason as a toast, so the dialog just
                // stays open.
                if (!hasUnsavedChanges()) {
                    break;
                }

                // Runs on a background thread and reads the change flags set by the check together
                // with the current input texts.
                final Runnable updateTask = new Runnable() {
                    @Override
                    public void run() {

                        CalculationDao calculationDao = ProductDatabase.getInstance(getContext()).calculationDao();
                        ProductDao productDao = ProductDatabase.getInstance(getContext()).productDao();
                        // Re-reads the calculation row by id, so only shop name and description
                        // are replaced in it.
                        Calculation calculation = calculationDao.getCalculationById(calculationId);

                        if (headerChanged) {

                            calculation.nameShop = shopNameInput.getText().toString();

                            calculation.description = descriptionInput.getText().toString();

                            calculationDao.update(calculation);
                        }

                        if (itemsChanged) {

                            // Fresh product rows for the id are filled from the inputs and written
                            // in one update call; inputs go to positions 0 to 4 of this query's
                            // result, so rows are matched by their order in it.
                            List<Product> products = productDao.getProductsByCalculationId(calculationId);

                            products = fillItemsFromInputs(products);

                            productDao.update(products);
                        }

                    }
                };

                // AsyncTask.execute queues the task on AsyncTask's default serial executor; the
                // listener and dismiss below run straight after queuing, without waiting for the
                // write.
                AsyncTask.execute(updateTask);

                listener.onSave();
                dismiss();

                break;

            case R.id.fullscreen_dialog_close:
                // Close saves nothing; redrawing the history list brings back the row that was
                // swiped aside to open this dialog.
                HistoryFragment.refreshAdapter();
                dismiss();

                break;
        }
    }
}

/*
 * Lists stored price comparisons in a RecyclerView fed by a LiveData query and turns swipes into
 * actions. A left swipe removes the row from the adapter and sets the comparison's delete mark,
 * with a Snackbar undo; a right swipe opens EditCalculationDialog for it. The adapter is held in a
 * static field so the dialog can ask it to redraw through refreshAdapter. Database writes run
 * through AsyncTask, while query results reach the adapter through the LiveData observer.
 */
package com.gmail.fomichov.compareprice.ui.fragments;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gmail.fomichov.m.compareprice.MainActivity;
import com.gmail.fomichov.m.compareprice.R;
import com.gmail.fomichov.m.compareprice.adapter.HistoryAdapter;
import com.gmail.fomichov.m.compareprice.adapter.SwipeToDeleteCallback;
import com.gmail.fomichov.m.compareprice.db.Calculation;
import com.gmail.fomichov.m.compareprice.db.CalculationDao;
import com.gmail.fomichov.m.compareprice.db.CalculationWithProducts;
import com.gmail.fomichov.m.compareprice.db.ProductDatabase;

import java.util.List;

public class HistoryFragment extends Fragment implements SwipeToDeleteCallback.SwipeListener {

    /**
     * Static so refreshAdapter can reach it without a fragment instance; each onCreateView
     * replaces it, so it points at the adapter of the latest view.
     */
    private static HistoryAdapter historyAdapter;
    private CalculationDao calculationDao;
    private LiveData<List<CalculationWithProducts>> allCalculations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history_list, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        calculationDao = ProductDatabase.getInstance(getContext()).calculationDao();

        historyAdapter = new HistoryAdapter(getContext());

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        allCalculations = calculationDao.getAllCalculations();
        // With the fragment as owner, updates arrive only while it is started; each one replaces
        // the adapter's whole list and redraws every row.
        allCalculations.observe(this, new Observer<List<CalculationWithProducts>>() {
            @Override
            public void onChanged(final List<CalculationWithProducts> calculations) {

                historyAdapter.setItems(calculations);

                historyAdapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(historyAdapter);

        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        // The flags ask for left and right swipes, which are reported back to onItemSwiped through
        // this fragment.
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return view;
    }

    /**
     * The next onCreateView observes a new LiveData, so the one of this view lets go of its
     * observer; otherwise each recreated view would add one more list update per change.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        allCalculations.removeObservers(this);
    }

    /**
     * Reads the row by id and writes it back with markDelete set on AsyncTask's executor; the
     * visible list is changed by the caller, not here.
     */
    private void setRemoved(final long calculationId, final boolean isRemoved) {

        final Runnable removeTask = new Runnable() {
            @Override
            public void run() {

                Calculation calculation = calculationDao.getCalculationById(calculationId);

                calculation.markDelete = isRemoved;
                calculationDao.update(calculation);
            }
        };
        AsyncTask.execute(removeTask);
    }

    public static void refreshAdapter() {
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {

        if (viewHolder instanceof HistoryAdapter.HistoryViewHolder) {

            // Taken before the row is removed, so the undo can reinsert the same object.
            final CalculationWithProducts calculation = historyAdapter.getItems().get(viewHolder.getAdapterPosition());

            // Swiping left removes the calculation (with undo), swiping right opens it for editing.
            if (ItemTouchHelper.LEFT == direction) {

                // The Snackbar text joins the compare label, the first two product names and the
                // removed label with single spaces.
                String firstName = calculation.products.get(0).name;
                String secondName = calculation.products.get(1).name;
                final String title = getResources().getString(R.string.tab_name_compare) + " " + firstName + " " + secondName + " " + getResources().getString(R.string.removed);

                // Saved before removal so undo puts the item back at its old index, e.g. the third
                // row returns to index 2.
                final int conservedPosition = viewHolder.getAdapterPosition();

                historyAdapter.removeItem(viewHolder.getAdapterPosition());

                setRemoved(calculation.calculation.id, true);

                Snackbar snackbar = Snackbar.make(MainActivity.coordinatorLayout, title, Snackbar.LENGTH_LONG);

                snackbar.setAction(getResources().getString(R.string.undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Undo restores the row in the adapter at once and clears the mark in the
                        // database in the background.
                        historyAdapter.insertItem(calculation, conservedPosition);

                        setRemoved(calculation.calculation.id, false);
                    }
                });
                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();

            } else if (ItemTouchHelper.RIGHT == direction) {

                EditCalculationDialog editDialogFragment = EditCalculationDialog.newInstance();
                Bundle args = new Bundle();
                // EditCalculationDialog.onCreate reads this key to load the record.
                args.putLong("calculation", calculation.calculation.id);
                editDialogFragment.setArguments(args);
                editDialogFragment.show(getFragmentManager(), "tag");

                // Set after show(); the dialog calls it only from a click on its action button,
                // which comes after the dialog is on screen.
                editDialogFragment.setOnSaveListener(new EditCalculationDialog.OnSaveListener() {
                    @Override
                    public void onSave() {

                        Toast.makeText(getContext(),
                                getResources().getString(R.string.toast_update_in_db), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}

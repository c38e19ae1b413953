/*
 * Shows saved price comparisons in a RecyclerView, one row per calculation record with its
 * products. bindItem fills in the shop, the description, the date and time and two to five
 * products, computes each product's per-unit value through PriceDifference and marks the lowest.
 * The list is held by reference: setItems stores it, and insertItem and removeItem change it in
 * place and notify the RecyclerView. setItems must come before inserting, removing or binding, and
 * until then getItemCount reports zero. The holders expose their swipe layers to
 * SwipeToDeleteCallback.
 */
package com.gmail.fomichov.m.compareprice.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gmail.fomichov.compareprice.util.PriceDifference;
import com.gmail.fomichov.m.compareprice.R;
import com.gmail.fomichov.m.compareprice.db.CalculationWithProducts;
import com.gmail.fomichov.m.compareprice.db.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

// адаптер для RecyclerView, отвечает за привязку view
public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * Used only to resolve the result text colors; Objects.requireNonNull in bindItem throws if it
     * is null.
     */
    private Context context;
    /**
     * Shared with callers: setItems stores the given list and getItems returns that same list.
     */
    private List<CalculationWithProducts> items;

    // ViewHolder содержит ссылки на View и их значения
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(itemView) returns in the constructor, so itemView is
         * already set when these lookups run, and each view is found once per holder rather than
         * once per bind.
         */
        private TextView shopNameView = itemView.findViewById(R.id.tvNameShop);
        private TextView descriptionView = itemView.findViewById(R.id.tvDescription);
        private LinearLayout firstProductLayout = itemView.findViewById(R.id.llFirstProduct);
        private LinearLayout secondProductLayout = itemView.findViewById(R.id.llSecondProduct);
        private LinearLayout thirdProductLayout = itemView.findViewById(R.id.llThirdProduct);
        private LinearLayout fourthProductLayout = itemView.findViewById(R.id.llFourthProduct);
        private LinearLayout fifthProductLayout = itemView.findViewById(R.id.llFifthProduct);
        private TextView dateTimeView = itemView.findViewById(R.id.tvDateAndTime);
        private TextView nameFirstView = itemView.findViewById(R.id.tvNameFirst);
        private TextView priceFirstView = itemView.findViewById(R.id.tvPriceFirst);
        private TextView amountFirstView = itemView.findViewById(R.id.tvAmountFirst);
        private TextView resultFirstView = itemView.findViewById(R.id.tvResultFirst);
        private TextView nameSecondView = itemView.findViewById(R.id.tvNameSecond);
        private TextView priceSecondView = itemView.findViewById(R.id.tvPriceSecond);
        private TextView amountSecondView = itemView.findViewById(R.id.tvAmountSecond);
        private TextView resultSecondView = itemView.findViewById(R.id.tvResultSecond);
        private TextView nameThirdView = itemView.findViewById(R.id.tvNameThird);
        private TextView priceThirdView = itemView.findViewById(R.id.tvPriceThird);
        private TextView amountThirdView = itemView.findViewById(R.id.tvAmountThird);
        private TextView resultThirdView = itemView.findViewById(R.id.tvResultThird);
        private TextView nameFourthView = itemView.findViewById(R.id.tvNameFourth);
        private TextView priceFourthView = itemView.findViewById(R.id.tvPriceFourth);
        private TextView amountFourthView = itemView.findViewById(R.id.tvAmountFourth);
        private TextView resultFourthView = itemView.findViewById(R.id.tvResultFourth);
        private TextView nameFifthView = itemView.findViewById(R.id.tvNameFifth);
        private TextView priceFifthView = itemView.findViewById(R.id.tvPriceFifth);
        private TextView amountFifthView = itemView.findViewById(R.id.tvAmountFifth);
        private TextView resultFifthView = itemView.findViewById(R.id.tvResultFifth);
        /**
         * Public because SwipeToDeleteCallback reaches them: the foreground slides during a swipe
         * and one of the two backgrounds shows beneath it.
         */
        public RelativeLayout backgroundView = itemView.findViewById(R.id.view_background);
        public RelativeLayout foregroundView = itemView.findViewById(R.id.view_foreground);
        public RelativeLayout backgroundEditView = itemView.findViewById(R.id.view_background_edit);

        /**
         * Private, so holders are created only through newViewHolder in the enclosing adapter.
         */
        private HistoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can lay out before setItems is called.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns HistoryViewHolder instances.
        bindItem((HistoryViewHolder) holder, position);
    }

    /**
     * Fills one row in three steps: the header texts, then the product rows chosen by product
     * count, then the result column from the per-unit values. Holders are recycled, so each
     * visibility that can change is set explicitly on every bind.
     */
    public void bindItem(HistoryViewHolder holder, int position) {

        // используем для привязки view
        CalculationWithProducts item = items.get(position);

        List<Product> products = item.products;
        // Date and time are shown as one string, joined by a single space.
        holder.dateTimeView.setText(item.calculation.date + " " + item.calculation.time);

        // резервируем место для хранения данных
        List<Double> pricePerUnitList = new ArrayList<>();
        List<TextView> textViewList = new ArrayList<>();

        holder.shopNameView.setText(item.calculation.nameShop);
        // The else branch restores visibility, because a recycled holder may still have the
        // description hidden from an earlier row.
        if (item.calculation.description.isEmpty()) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(item.calculation.description);
        }

        // Only counts from two to five are handled. Any other count leaves both lists empty, so
        // the result step does nothing and the product views keep what they showed before.
        if (products.size() == 2) {
            holder.thirdProductLayout.setVisibility(View.GONE);
            holder.fourthProductLayout.setVisibility(View.GONE);
            holder.fifthProductLayout.setVisibility(View.GONE);
            holder.nameFirstView.setText(products.get(0).name);
            // Numbers become text through + "", and that same text is read back below as the input
            // for the per-unit value.
            holder.priceFirstView.setText(products.get(0).price + "");
            holder.amountFirstView.setText(products.get(0).packaging + "");
            holder.nameSecondView.setText(products.get(1).name);
            holder.priceSecondView.setText(products.get(1).price + "");
            holder.amountSecondView.setText(products.get(1).packaging + "");

            // The per-unit value comes from PriceDifference applied to the strings just written
            // into the price and amount views, so it is derived from exactly the displayed text.
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceFirstView.getText().toString(),
                    holder.amountFirstView.getText().toString()));
            textViewList.add(holder.resultFirstView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceSecondView.getText().toString(),
                    holder.amountSecondView.getText().toString()));
            textViewList.add(holder.resultSecondView);
        } else if (products.size() == 3) {
            // Three products: the third row is shown and the fourth and fifth are hidden.
            holder.thirdProductLayout.setVisibility(View.VISIBLE);
            holder.fourthProductLayout.setVisibility(View.GONE);
            holder.fifthProductLayout.setVisibility(View.GONE);
            holder.nameFirstView.setText(products.get(0).name);
            holder.priceFirstView.setText(products.get(0).price + "");
            holder.amountFirstView.setText(products.get(0).packaging + "");
            holder.nameSecondView.setText(products.get(1).name);
            holder.priceSecondView.setText(products.get(1).price + "");
            holder.amountSecondView.setText(products.get(1).packaging + "");
            holder.nameThirdView.setText(products.get(2).name);
            holder.priceThirdView.setText(products.get(2).price + "");
            holder.amountThirdView.setText(products.get(2).packaging + "");

            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceFirstView.getText().toString(),
                    holder.amountFirstView.getText().toString()));
            textViewList.add(holder.resultFirstView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceSecondView.getText().toString(),
                    holder.amountSecondView.getText().toString()));
            textViewList.add(holder.resultSecondView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceThirdView.getText().toString(),
                    holder.amountThirdView.getText().toString()));
            textViewList.add(holder.resultThirdView);
        } else if (products.size() == 4) {
            // Four products: only the fifth row stays hidden.
            holder.thirdProductLayout.setVisibility(View.VISIBLE);
            holder.fourthProductLayout.setVisibility(View.VISIBLE);
            holder.fifthProductLayout.setVisibility(View.GONE);
            holder.nameFirstView.setText(products.get(0).name);
            holder.priceFirstView.setText(products.get(0).price + "");
            holder.amountFirstView.setText(products.get(0).packaging + "");
            holder.nameSecondView.setText(products.get(1).name);
            holder.priceSecondView.setText(products.get(1).price + "");
            holder.amountSecondView.setText(products.get(1).packaging + "");
            holder.nameThirdView.setText(products.get(2).name);
            holder.priceThirdView.setText(products.get(2).price + "");
            holder.amountThirdView.setText(products.get(2).packaging + "");
            holder.nameFourthView.setText(products.get(3).name);
            holder.priceFourthView.setText(products.get(3).price + "");
            holder.amountFourthView.setText(products.get(3).packaging + "");

            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceFirstView.getText().toString(),
                    holder.amountFirstView.getText().toString()));
            textViewList.add(holder.resultFirstView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceSecondView.getText().toString(),
                    holder.amountSecondView.getText().toString()));
            textViewList.add(holder.resultSecondView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceThirdView.getText().toString(),
                    holder.amountThirdView.getText().toString()));
            textViewList.add(holder.resultThirdView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceFourthView.getText().toString(),
                    holder.amountFourthView.getText().toString()));
            textViewList.add(holder.resultFourthView);
        } else if (products.size() == 5) {
            // Five products: all rows are visible and every slot is filled.
            holder.thirdProductLayout.setVisibility(View.VISIBLE);
            holder.fourthProductLayout.setVisibility(View.VISIBLE);
            holder.fifthProductLayout.setVisibility(View.VISIBLE);
            holder.nameFirstView.setText(products.get(0).name);
            holder.priceFirstView.setText(products.get(0).price + "");
            holder.amountFirstView.setText(products.get(0).packaging + "");
            holder.nameSecondView.setText(products.get(1).name);
            holder.priceSecondView.setText(products.get(1).price + "");
            holder.amountSecondView.setText(products.get(1).packaging + "");
            holder.nameThirdView.setText(products.get(2).name);
            holder.priceThirdView.setText(products.get(2).price + "");
            holder.amountThirdView.setText(products.get(2).packaging + "");
            holder.nameFourthView.setText(products.get(3).name);
            holder.priceFourthView.setText(products.get(3).price + "");
            holder.amountFourthView.setText(products.get(3).packaging + "");
            holder.nameFifthView.setText(products.get(4).name);
            holder.priceFifthView.setText(products.get(4).price + "");
            holder.amountFifthView.setText(products.get(4).packaging + "");

            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceFirstView.getText().toString(),
                    holder.amountFirstView.getText().toString()));
            textViewList.add(holder.resultFirstView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceSecondView.getText().toString(),
                    holder.amountSecondView.getText().toString()));
            textViewList.add(holder.resultSecondView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceThirdView.getText().toString(),
                    holder.amountThirdView.getText().toString()));
            textViewList.add(holder.resultThirdView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceFourthView.getText().toString(),
                    holder.amountFourthView.getText().toString()));
            textViewList.add(holder.resultFourthView);
            pricePerUnitList.add(PriceDifference.pricePerUnit(holder.priceFifthView.getText().toString(),
                    holder.amountFifthView.getText().toString()));
            textViewList.add(holder.resultFifthView);
        }
        // выделяем первый товар с минимальным значением, для остальных показываем разницу в процентах
        if (!pricePerUnitList.isEmpty()) {
            // Collections.min gives the lowest per-unit value, and the outer loop then finds the
            // first index holding it by comparing the unboxed Double with ==.
            double minCoefficient = Collections.min(pricePerUnitList);
            for (int i = 0; i < pricePerUnitList.size(); i++) {
                if (pricePerUnitList.get(i) == minCoefficient) {
                    // Once that index is found, every result view is written. The lowest shows its
                    // plain value in the bg_row_background_edit color. The others show their
                    // value, a line break, "+", PriceDifference.percentChange(min, value) and "%"
                    // in the bg_row_background color. Example: values 2.5, 2.0 and 3.0 give a min
                    // of 2.0 at index 1, so view 1 shows "2.0" and views 0 and 2 show their value
                    // above a percentage.
                    for (int k = 0; k < textViewList.size(); k++) {
                        if (i == k) {
                            textViewList.get(k).setTextColor(ContextCompat.getColor(
                                    Objects.requireNonNull(context), R.color.bg_row_background_edit));
                            textViewList.get(k).setText(String.valueOf(pricePerUnitList.get(k)));
                        } else {
                            textViewList.get(k).setTextColor(ContextCompat.getColor(
                                    Objects.requireNonNull(context), R.color.bg_row_background));
                            textViewList.get(k).setText(
                                    pricePerUnitList.get(k) + "\n" + "+" +
                                            PriceDifference.percentChange(minCoefficient, pricePerUnitList.get(k)) + "%");
                        }
                    }
                    // Returning after the first match highlights only one product. If two products
                    // share the minimum, the later one is shown like the rest, with percentChange
                    // of the minimum against itself.
                    return;
                }
            }
        }
    }

    /**
     * Inserts into the shared list, so items must already be set and position must lie between 0
     * and the list size; notifyItemInserted animates just the new row.
     */
    public void insertItem(CalculationWithProducts item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Only stores the reference and does not notify, so rows already on screen are not refreshed
     * by this call.
     */
    public void setItems(List<CalculationWithProducts> items) {
        this.items = items;
    }

    public HistoryViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
        // parent still supplies its layout parameters.
        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.fragment_history, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * Returns the adapter's own list; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<CalculationWithProducts> getItems() {
        return items;
    }

    public void removeItem(int position) {
        // Rows after position shift down by one, and notifyItemRemoved tells the RecyclerView to
        // animate exactly that change.
        items.remove(position);
        notifyItemRemoved(position);
    }
}

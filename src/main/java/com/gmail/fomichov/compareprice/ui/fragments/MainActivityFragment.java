/*
 * Hosts the two-tab pager and owns a BillingProcessor that is built in onCreate and released in
 * onDestroy. The processor sits in a public static field so other code can reach it without a
 * reference to this fragment. All four billing callbacks are empty, so purchase, restore, error
 * and initialisation events cause no action here.
 */
package com.gmail.fomichov.compareprice.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.gmail.fomichov.m.compareprice.R;
import com.gmail.fomichov.m.compareprice.adapter.TabsPagerAdapter;
import com.gmail.fomichov.m.compareprice.config.BillingConfig;

/**
 * Holds the two tabs (compare, history) and the billing processor that MainActivity hands its
 * activity results to.
 */
public class MainActivityFragment extends Fragment implements BillingProcessor.IBillingHandler {

    /**
     * Each onCreate replaces this with a new processor, so the field holds the latest instance
     * only.
     */
    public static BillingProcessor billingProcessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingProcessor = new BillingProcessor(getContext(), BillingConfig.getPublicKey(),
                BillingConfig.getMerchantId(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager makes the tab fragments children of this fragment, which is
        // where other code looks for them.
        viewPager.setAdapter(new TabsPagerAdapter(getContext(), getChildFragmentManager()));
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroy() {
        // The processor is released before super.onDestroy, while the fragment still has its
        // context.
        billingProcessor.release();
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }
}

/*
 * Supplies the two tabs of a ViewPager. getCount fixes the pages at two, and getItem creates
 * CompareFragment for position 0 and HistoryFragment for any other position. getPageTitle reads
 * each tab's label from string resources through the stored context.
 */
package com.gmail.fomichov.m.compareprice.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gmail.fomichov.m.compareprice.R;
import com.gmail.fomichov.compareprice.ui.fragments.CompareFragment;
import com.gmail.fomichov.compareprice.ui.fragments.HistoryFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public TabsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment; FragmentPagerAdapter asks for one only when it holds no
        // fragment for that position yet.
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new CompareFragment();
                break;
            default:
                fragment = new HistoryFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tabName;
        switch (position) {
            case 0:
                tabName = context.getString(R.string.tab_name_compare);
                break;
            case 1:
                tabName = context.getString(R.string.tab_name_history);
                break;
            default:
                // Positions past 1 get no title; with a count of two they are not requested.
                tabName = null;
                break;
        }
        return tabName;
    }
}

package com.dalvevel.the.hell.are.you;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvevel.the.hell.are.you.core.AppState;

/**
 * A pager adapter that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private String tag = "AppSectionsPagerAdapter";

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // fragment for the given page
    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;

        // Page 0 is History and every other index is Contacts, matching MainPagerItem order.
        if (i == 0) {
            fragment = HistoryFragment.newInstance();
        } else {
            fragment = ContactSectionFragment.newInstance();
        }

        return fragment;
    }

    // number of pages
    @Override
    public int getCount() {
        // Two pages; this count must stay in line with the constants of MainPagerItem.
        return 2;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {

        String title;
        // Same index mapping as getItem(int): 0 is History, anything else is Contacts.
        switch (position) {
            case 0:
                title = AppState.INSTANCE.getContext().getString(R.string.history);
                break;
            default:
                title = AppState.INSTANCE.getContext().getString(R.string.contacts);
                break;
        }
        return title;
    }
}

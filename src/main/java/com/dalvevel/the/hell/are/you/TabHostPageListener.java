/*
 * Pager listener that selects the tab at the index of the page just selected; this is the swipe
 * half of keeping pager and tabs in step.
 */
package com.dalvevel.the.hell.are.you;

import android.support.v4.view.ViewPager;

import it.neokree.materialtabs.MaterialTabHost;

class TabHostPageListener extends ViewPager.SimpleOnPageChangeListener {

    final MainScreenFragment fragment;
    final MaterialTabHost host;

    TabHostPageListener(MainScreenFragment fragment, MaterialTabHost host) {
        this.fragment = fragment;
        this.host = host;
    }

    // keeps the selected tab in step with the pager
    @Override
    public void onPageSelected(int i) {
        host.setSelectedNavigationItem(i);
    }
}

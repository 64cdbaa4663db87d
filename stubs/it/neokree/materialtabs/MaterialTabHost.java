// Stand-in for MaterialTabs' MaterialTabHost: a horizontal strip of text tabs (usable from XML)
// that marks one selected and calls the tab's listener when a tab is tapped.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext(), this);
    }

    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (selected == -1) {
            setSelectedNavigationItem(0);
        }
    }

    /** Marks the tab at this position selected, without calling listeners. */
    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab tab : tabs) {
            tab.view.setSelected(tab.position == position);
        }
    }

    public int getSelectedPosition() {
        return selected;
    }

    public MaterialTab getTabAt(int position) {
        return tabs.get(position);
    }

    public int getTabCount() {
        return tabs.size();
    }

    void tapped(MaterialTab tab) {
        if (tab.position == selected) {
            if (tab.getTabListener() != null) {
                tab.getTabListener().onTabReselected(tab);
            }
            return;
        }
        MaterialTab previous = selected >= 0 && selected < tabs.size() ? tabs.get(selected) : null;
        setSelectedNavigationItem(tab.position);
        if (previous != null && previous.getTabListener() != null) {
            previous.getTabListener().onTabUnselected(previous);
        }
        if (tab.getTabListener() != null) {
            tab.getTabListener().onTabSelected(tab);
        }
    }
}

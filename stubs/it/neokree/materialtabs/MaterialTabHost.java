// Stand-in for MaterialTabs' MaterialTabHost: a horizontal strip of text tabs (usable from XML)
// that marks one selected and calls the tab's listener when a tab is tapped.
//   a() newTab, a(tab) addTab, setSelectedNavigationItem(position).
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<a_2> tabs = new ArrayList<>();
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public a_2 a() {
        return new a_2(getContext(), this);
    }

    public void a(a_2 tab) {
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
        for (a_2 tab : tabs) {
            tab.view.setSelected(tab.position == position);
        }
    }

    public int getSelectedPosition() {
        return selected;
    }

    public a_2 getTabAt(int position) {
        return tabs.get(position);
    }

    public int getTabCount() {
        return tabs.size();
    }

    void tapped(a_2 tab) {
        if (tab.position == selected) {
            if (tab.getTabListener() != null) {
                tab.getTabListener().b(tab);
            }
            return;
        }
        a_2 previous = selected >= 0 && selected < tabs.size() ? tabs.get(selected) : null;
        setSelectedNavigationItem(tab.position);
        if (previous != null && previous.getTabListener() != null) {
            previous.getTabListener().c(previous);
        }
        if (tab.getTabListener() != null) {
            tab.getTabListener().a(tab);
        }
    }
}

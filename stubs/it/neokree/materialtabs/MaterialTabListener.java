// Stand-in for MaterialTabs' MaterialTabListener: told when a tab is selected, when the selected
// tab is tapped again, and when a tab loses the selection.
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}

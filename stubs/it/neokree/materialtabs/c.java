// Stand-in for MaterialTabs' MaterialTabListener (shortened name c, as the callers call it):
// a(tab) a tab was selected, b(tab) the selected tab was tapped again, c(tab) a tab lost the
// selection.
package it.neokree.materialtabs;

public interface c {
    void a(a_2 tab);

    void b(a_2 tab);

    void c(a_2 tab);
}

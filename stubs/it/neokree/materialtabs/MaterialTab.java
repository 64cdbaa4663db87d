// Stand-in for MaterialTabs' MaterialTab: one tab of a MaterialTabHost, a text view that tells its
// listener when tapped.
package it.neokree.materialtabs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MaterialTab {
    final TextView view;
    private final MaterialTabHost host;
    private MaterialTabListener listener;
    int position;

    MaterialTab(Context context, MaterialTabHost host) {
        this.host = host;
        // In this stub, each tab is a bare text view, without the selection indicator or the icon
        // support that the library's tabs have.
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setAllCaps(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialTab.this.host.tapped(MaterialTab.this);
            }
        });
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener tabListener) {
        listener = tabListener;
        return this;
    }

    public MaterialTabListener getTabListener() {
        return listener;
    }

    public CharSequence getText() {
        return view.getText();
    }

    public int getPosition() {
        return position;
    }
}

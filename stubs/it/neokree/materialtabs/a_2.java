// Stand-in for MaterialTabs' MaterialTab (shortened name a_2, as the callers call it): one tab of
// a MaterialTabHost, a text view that tells its listener when tapped.
//   a(text) setText, a(listener) setTabListener, f() getPosition.
package it.neokree.materialtabs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class a_2 {
    final TextView view;
    private final MaterialTabHost host;
    private c listener;
    int position;

    a_2(Context context, MaterialTabHost host) {
        this.host = host;
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setAllCaps(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2.this.host.tapped(a_2.this);
            }
        });
    }

    public a_2 a(CharSequence text) {
        view.setText(text);
        return this;
    }

    public a_2 a(c tabListener) {
        listener = tabListener;
        return this;
    }

    public c getTabListener() {
        return listener;
    }

    public CharSequence getText() {
        return view.getText();
    }

    public int f() {
        return position;
    }
}

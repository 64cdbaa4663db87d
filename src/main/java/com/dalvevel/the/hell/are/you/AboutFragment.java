/*
 * Inflates the about screen, adds the navigation bar height to its bottom padding on KitKat and
 * later, shows a fixed version string, and makes four text views respond to taps on their links.
 * newInstance sets no arguments, so the getArguments check in onCreate finds nothing to read.
 */
package com.dalvevel.the.hell.are.you;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.contacts.ViewUtils;

public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    public AboutFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The top is unchanged and the bottom grows by the navigation bar height, e.g.
            // 16 + 48 = 64 px.
            int bottomPadding = view.getPaddingBottom();
            int topPadding = view.getPaddingTop();
            view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), bottomPadding + ViewUtils.getNavigationBarHeight(getActivity()));
        }

        TextView appVersionTextView = (TextView) view.findViewById(R.id.app_version_text);
        // The version text is a literal string, so it must be edited by hand to match each
        // release.
        appVersionTextView.setText("Version 1.0.5");

        //Make link clickable

        TextView facebookLink = (TextView)view.findViewById(R.id.app_facebook_page);
        // Without LinkMovementMethod, link spans in the text are drawn but taps on them do
        // nothing. The same setup is repeated for the Google+, terms and privacy views below.
        facebookLink.setMovementMethod(LinkMovementMethod.getInstance());

        TextView googlePlusLink = (TextView)view.findViewById(R.id.app_google_plus);
        googlePlusLink.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tosLink = (TextView) view.findViewById(R.id.tos);
        tosLink.setMovementMethod(LinkMovementMethod.getInstance());

        TextView privacyLink = (TextView) view.findViewById(R.id.privacy_policy);
        privacyLink.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

}

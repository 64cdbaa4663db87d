/*
 * Main screen with a two-page ViewPager, history then contacts, and a MaterialTabHost kept in step
 * with it in both directions. newInstance packs the starting page and an entry id into the
 * arguments. onCreate unpacks them, and onCreateView builds the pager and tabs, selects that page
 * and, when the id is not -1, opens that history entry's dialog once. It also installs the
 * activity's toolbar as the action bar, padded below the status bar from KitKat on, and shows the
 * action bar again on resume if the toolbar is hidden.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.HistoryEntry;
import com.dalvevel.the.hell.are.you.contacts.HistoryUtil;
import com.dalvevel.the.hell.are.you.contacts.UriCallback;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;

import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;

public class MainScreenFragment extends Fragment implements MaterialTabListener {

    public static Uri mainScreenUri = Uri.parse("http://app.example/main-screen");

    private String tag = MainScreenFragment.class.getSimpleName();
    private View rootView;
    private ViewGroup container;
    private ViewPager pager;
    private SectionsPagerAdapter adapter;
    private MainPagerItem pagerItem = MainPagerItem.Contact;
    /**
     * Id of the history entry whose dialog onCreateView opens; -1 means no dialog.
     */
    private long idToShow;
    private Drawable drawable = null;
    private UriCallback listener;
    Toolbar toolbar;

    public static MainScreenFragment newInstance(MainPagerItem selectedPagerItem, long idToShow) {
        MainScreenFragment fragment = new MainScreenFragment();
        Bundle args = new Bundle(2);
        // The page is stored by ordinal, and onCreate maps it back to a constant.
        args.putInt("MainScreenFragment_Viewpageritem", selectedPagerItem.ordinal());
        args.putLong("MainScreenFragment_Id", idToShow);
        fragment.setArguments(args);
        return fragment;
    }

    public MainScreenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");

        if(getArguments() != null) {
            int ordinal = getArguments().getInt("MainScreenFragment_Viewpageritem");
            // Only History's ordinal maps to History, and every other value becomes Contact. A
            // missing key reads as 0, which is History's ordinal, so it selects History.
            pagerItem = ordinal == MainPagerItem.History.ordinal() ? MainPagerItem.History : MainPagerItem.Contact;
            idToShow = getArguments().getLong("MainScreenFragment_Id");
            Log.d(tag, "PagerItem: " + pagerItem);
            Log.d(tag, "mIdToShow: " + idToShow);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "onCreateView");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main_screen, container, false);
        this.container = container;
        // The toolbar is in the activity's layout, not this fragment's, so the activity must be
        // attached and must contain R.id.toolbar.
        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding equal to the status bar height keeps the toolbar's content clear of the
            // status bar.
            toolbar.setPadding(0, ViewUtils.getStatusBarHeight(getActivity(), false), 0, 0);
        }
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // Initalise ViewPager
        pager = (ViewPager) rootView.findViewById(R.id.pager);

        // Initialise MaterialTabHost
        final MaterialTabHost tabHost = (MaterialTabHost) rootView.findViewById(R.id.tabs);
        tabHost.setVisibility(View.VISIBLE);
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        adapter = new SectionsPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);
        // Pager swipes update the tab host and tab clicks come back through onTabSelected, which
        // keeps the two in step.
        pager.setOnPageChangeListener(new TabHostPageListener(this, tabHost));

        // one tab per pager page
        for (int i = 0; i < adapter.getCount(); i++) {
            // Tabs are added in adapter order with this fragment as listener, so tab i matches
            // page i; for example, tab 0 takes its title from R.string.history.
            tabHost.addTab(tabHost.newTab().setText(adapter.getPageTitle(i)).setTabListener(this));
        }

        //select the pager tab to show
        if (pagerItem != null) {
            pager.setCurrentItem(pagerItem.ordinal());
            //show history dialog
            if (idToShow != -1) {
                // The entry is looked up by id, and its dialog is shown on the activity.
                HistoryEntry entry = HistoryUtil.findEntry(getActivity(), idToShow);
                HistoryUtil.showEntryDialog(getActivity(), entry);
                // Shown once: a view rebuilt from the back stack does not show it again.
                idToShow = -1;
            }
        } else {
            pager.setCurrentItem(MainPagerItem.Contact.ordinal());
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(tag, "onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
        if (AppState.INSTANCE.currentCall != null) {
        }

        //reshow the toolbar if it is hidden
        if(!toolbar.isShown()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement UriCallback fails here; the rethrown exception names
            // the activity.
            listener = (UriCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the departed activity.
        listener = null;
    }

    // a tab was selected: show its page
    @Override
    public void onTabSelected(MaterialTab tab) {
        // The tab position equals the page index, because tabs were added in adapter order.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }
}

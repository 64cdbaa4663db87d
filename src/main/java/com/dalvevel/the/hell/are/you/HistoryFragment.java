/*
 * Fragment showing the call history list through a HistoryAdapter, fed by two event sources. A
 * local broadcast with action UPDATE_ACTION is registered from onActivityCreated until onDestroy,
 * and HistoryMessageReceiver refreshes the adapter when it arrives. The Otto bus registration
 * lasts only from onResume to onPause; during that time answerAvailable hides the progress bar and
 * re-enables the list that HistoryItemClickListener disabled.
 */
package com.dalvevel.the.hell.are.you;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dalvevel.the.hell.are.you.core.AppState;

public class HistoryFragment extends Fragment {
    /**
     * Senders must broadcast exactly this action string for the list to refresh.
     */
    public static String UPDATE_ACTION = "update-history";

    private BroadcastReceiver receiver;

    HistoryAdapter adapter;

    ListView listView;
    private View noContactsHeader;
    ProgressBar progressBar;

    public static final Uri HISTORY_URI =
            Uri.parse("http://navigation.example/main-screen/history/");

    public HistoryFragment() {
        // The receiver is created once in the constructor, so the same instance is registered and
        // later unregistered.
        receiver = new HistoryMessageReceiver(this);
    }

    public static final HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.registerReceiver(receiver,
                new IntentFilter(UPDATE_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contact_list, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);


        adapter = new HistoryAdapter();


        noContactsHeader = view.findViewById(R.id.noContactsHeader);

        // The empty-list header from the shared layout is hidden and never shown again here.
        noContactsHeader.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new HistoryItemClickListener(this));

        // The floating button in the shared contact_list layout is hidden on this screen.
        view.findViewById(R.id.fab).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("history_param", true);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppState.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, bus events do not reach answerAvailable, so the list can stay disabled
        // until another event arrives.
        AppState.getBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @com.squareup.otto.Subscribe
    public void answerAvailable(AnswerAvailableEvent event) {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
    }
}

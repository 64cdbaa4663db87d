/*
 * Opens a ContactDialogFragment for the tapped history entry in the fragment's child fragment
 * manager. It first disables the list and shows the progress bar, which
 * HistoryFragment.answerAvailable undoes.
 */
package com.dalvevel.the.hell.are.you;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.HistoryEntry;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryFragment fragment;

    HistoryItemClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.listView.setEnabled(false);
        fragment.progressBar.setVisibility(View.VISIBLE);

        int size = AppState.history.size();

        // Mirrors the position as HistoryAdapter does: with 3 entries, position 0 picks index 2.
        HistoryEntry entry = AppState.history.get(size - position - 1);

        FragmentManager fm = fragment
                .getChildFragmentManager();

        ContactDialogFragment dialog = ContactDialogFragment.
                newByHistory(entry);

        dialog.show(fm, "history-dialog");
    }
}

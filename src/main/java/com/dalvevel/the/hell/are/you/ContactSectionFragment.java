/*
 * Screen listing the stored contacts with a floating button that starts the system contact picker.
 * A picked contact comes back in onActivityResult, is resolved by ContactUtil.startContactsLoader
 * into ContactLookupCallback, and ends in postContactDialog, which opens a ContactDialogFragment
 * while the list is disabled and a progress bar shows. The list is re-enabled when an
 * AnswerAvailableEvent arrives on the AppState bus, which this fragment only listens to between
 * onResume and onPause. An "update-contacts" local broadcast, received from onCreate to onDestroy,
 * refreshes the adapter and the no-contacts header.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melnykov.fab.FloatingActionButton;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;
import com.dalvevel.the.hell.are.you.contacts.MessageToast;
import com.dalvevel.the.hell.are.you.contacts.UriCallback;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;

import java.util.List;

public class ContactSectionFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Handed to the hosting activity's handleUri on each resume once AppState is started; the
     * activity must implement UriCallback or the cast throws ClassCastException.
     */
    public static final Uri SYNC_URI = Uri.parse("http://sync.contacts");
    private static String TAG = "ContactSectionFragment";
    ContactListAdapter adapter;
    private FragmentManager fragmentManager;
    private ListView listView;
    /**
     * Created with the fragment so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver updateReceiver = new ContactsUpdateReceiver(this);
    private ProgressBar progressBar;
    /**
     * Package-visible so the listener and receiver classes can toggle it.
     */
    View noContactsHeader;

    /**
     * Returns a new instance of this fragment.
     */
    public final static ContactSectionFragment newInstance()
    {
        ContactSectionFragment fragment = new ContactSectionFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("contacts_param", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered in onCreate, not onResume, so list refreshes also arrive while the fragment
        // is paused; onDestroy removes it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("update-contacts"));
        // Kept for executePendingTransactions in showContactDialog.
        fragmentManager = getFragmentManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy()
    {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.contact_list, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        noContactsHeader = rootView.findViewById(R.id.noContactsHeader);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        adapter = new ContactListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Ties the button to this list's scrolling.
        fab.attachToListView(listView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int rippleColor = getResources().getColor(R.color.ripple);
            fab.setColorRipple(rippleColor); // for devices with Lollipop and newer
        }

        boolean hasTransNavBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (hasTransNavBar) {
            int navigationBarHeight = ViewUtils.getNavigationBarHeight(getActivity());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fab.getLayoutParams();
            int margin = (int) getResources().getDimension(R.dimen.contact_dialog_default_margin);

            // From KitKat the bottom margin also clears the navigation bar: with a 16px margin and
            // a 48px bar the margins are 16, 16, 16 and 64.
            params.setMargins(margin, margin, margin, navigationBarHeight + margin);

            fab.setLayoutParams(params);
        }

        fab.setOnClickListener(new ContactPickClickListener(this));

        UserPreferences.getInstance(getActivity());
        // More than one stored entry counts as user-added contacts, the same threshold as
        // ContactListAdapter.getContactCount() > 0; otherwise the header stays as the layout
        // defines it.
        if(AppState.INSTANCE.contactStore.size() > 1)
        {
            // user has added contacts before!
            noContactsHeader.setVisibility(View.GONE);
        }

        noContactsHeader.setOnClickListener(new AddContactClickListener(this));

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView <?> adapterView, View view, int i, long l)
    {
        Contact contact = adapter.getContact(i);
        // The trailing placeholder row yields null, so tapping it does nothing.
        if (contact != null)
        {
            showContactDialog(contact.number);
        }
    }

    protected void startContactPicker()
    {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

        // Request code 11 is matched in onActivityResult to route the picked contact.
        int pickActivityId = 11;
        startActivityForResult(contactPickerIntent, pickActivityId);
    }

    final void showAddContactInfo()
    {
        DialogInterface.OnClickListener listener = new AddContactInfoDismissListener(this);

        // Not cancelable, so only the OK button, which also hides the header, closes it.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.add_contact_info).setMessage(R.string.info_add_contact).setPositiveButton(R.string.ok, listener)
                .setCancelable(false).create().show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (AppState.INSTANCE.isStarted())
        {
            ((UriCallback) getActivity()).handleUri(SYNC_URI);
        }

        // Bus registration pairs with unregister in onPause, so answerAvailable only runs while
        // the fragment is resumed.
        AppState.INSTANCE.getBus().register(this);
    }

    public void postContactDialog(String phoneNumber)
    {
        // Posting to the main looper lets callers on any thread, or inside a dialog click, open
        // the dialog on a later main-loop turn.
        new Handler(Looper.getMainLooper())
                .post(new ContactDialogRunnable(this, phoneNumber));
    }

    public void showContactDialog(String phoneNumber)
    {
        // The list stays disabled and the progress bar visible until answerAvailable undoes both.
        listView.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        ContactDialogFragment dialog = ContactDialogFragment.newByPhoneNumber(phoneNumber);
        dialog.show(getFragmentManager(), "contact-dialog");
        // Runs the show transaction at once instead of waiting for the next main-loop pass.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AppState.INSTANCE.getBus().unregister(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // check which request we're responding to
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);

        switch (requestCode)
        {
            case 11 : {
                Log.d(TAG, "PICK_CONTACT");
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // first, retrieve the contact info using the ContentProvider
                    ContactUtil.startContactsLoader(getActivity(), uri, new ContactLookupCallback(this));

                } else {
                    Log.d(TAG, "result not ok");
                }
                break;
            }
            // Request code 21 is only logged.
            case 21 : {
                Log.d(TAG, "INVITE_CONTACT");
                break;
            }
        }

    }

    void showContactChooser(final List <Contact> contacts)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_number);
        // The items come from ContactUtil.toNumberSequences(contacts), and the tapped index is
        // used to index this same list in ContactChooserClickListener.
        builder.setItems(ContactUtil.toNumberSequences(contacts), new ContactChooserClickListener(this, contacts));

        builder.create().show();
    }

    final void showNoNumberError()
    {
        String message = getString(R.string.noNumber);
        // Shown through ViewUtils.showDialog with no title.
        ViewUtils.showDialog(getActivity(), null, message);
    }

    final void showContactAlreadyAdded()
    {
        MessageToast.fromResource(R.string.contact_already_added).setLongDuration().show();
    }

    @com.squareup.otto.Subscribe
    public void answerAvailable(AnswerAvailableEvent payload)
    {
        // Undoes the lock set by showContactDialog; the event's content is not read.
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
    }
}

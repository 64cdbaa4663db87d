/*
 * Feedback form that posts the typed text and optional email, with the stored user id, through a
 * RoboSpice SpiceManager started in onStart and stopped in onStop. submitFeedback is reached from
 * the send menu item or the email field's keyboard action; it rejects empty feedback, and while a
 * request is in flight the sendEnabled flag turns further submits into a toast.
 * FeedbackRequestListener reports back: success resets the flag and routes the hosting activity to
 * the main screen through its UriCallback, failure resets it and shows a network error.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.dalvevel.the.hell.are.you.sync.ApiPostRequest;
import com.dalvevel.the.hell.are.you.sync.FeedbackBuilder;
import com.dalvevel.the.hell.are.you.contacts.MessageToast;
import com.dalvevel.the.hell.are.you.contacts.UriCallback;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;

public class FeedbackFragment extends Fragment
{

    private UriCallback listener;

    private EditText feedbackText;
    private EditText emailText;
    /**
     * False from sendFeedback until FeedbackRequestListener reports success or, while attached,
     * failure.
     */
    boolean sendEnabled = true;
    /**
     * Created with the fragment; each request goes through it, so it must be started before
     * sendFeedback runs.
     */
    private SpiceManager spiceManager = new SpiceManager(GsonGoogleHttpClientSpiceService.class);
    ProgressDialog progressDialog;

    public FeedbackFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            int left = view.getPaddingLeft();
            int top = view.getPaddingTop();
            int right = view.getPaddingRight();
            int bottom = view.getPaddingBottom();

            // Adds the navigation bar height to the bottom padding on KitKat and later, for
            // example 8px padding plus a 48px bar gives 56px.
            view.setPadding(left, top, right, bottom + ViewUtils.getNavigationBarHeight(getActivity()));
        }

        feedbackText = (EditText) view.findViewById(R.id.feedback_text);
        emailText = (EditText) view.findViewById(R.id.email_text);

        emailText.setOnEditorActionListener(new FeedbackEditorActionListener(this));

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        switch (item.getItemId())
        {
            case R.id.menu_item_send:
            {
                submitFeedback();
                return true;
            }
            // The home item is consumed here and nothing else happens.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onStop()
    {
        if (spiceManager.isStarted())
        {
            spiceManager.shouldStop();
        }

        super.onStop();
    }

    public void notifyListener()
    {
        // Null before onAttach and after onDetach, so a result arriving while detached is not
        // routed.
        if (listener != null)
        {
            Uri uri = MainScreenFragment.mainScreenUri;
            listener.handleUri(uri);
        }
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        try
        {
            listener = (UriCallback) activity;
        }
        catch (ClassCastException e)
        {
            // Rethrown with a message naming the activity, since this fragment cannot report
            // results without a UriCallback host.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so notifyListener stops calling a detached activity.
        listener = null;
    }

    final void submitFeedback()
    {
        if (!sendEnabled)
        {
            MessageToast.fromResource(R.string.sending_feedback).show();
        }
        else
        {
            String feedback = feedbackText.getText().toString();
            String email = emailText.getText().toString();
            // Only empty feedback is rejected; the email may be empty.
            if (feedback == null || feedback.equals(""))
            {
                feedbackText.setError(getString(R.string.no_feedback_error));
            }
            else
            {
                sendFeedback(email, feedback);
            }
        }
    }

    private void sendFeedback(String email, String feedback)
    {
        sendEnabled = false;

        // Cancelling the dialog by an outside touch only hides it; sendEnabled stays false until
        // the request returns.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.sending_feedback));
        progressDialog.setCanceledOnTouchOutside(true);

        UserPreferences prefs = UserPreferences.getInstance(getActivity());
        String userId = prefs.getUserId();

        ApiPostRequest request = new FeedbackBuilder().setFeedback(email, feedback, userId).getRequest();
        // The listener keeps a reference to this fragment and calls back into it when the request
        // ends.
        spiceManager.execute(request, "json", 1L, new FeedbackRequestListener(this));
    }

    /**
     * Success resets the send flag, closes the progress dialog and sends MainScreenFragment.mainScreenUri to the
     * listener.
     */
    final void onFeedbackSuccess()
    {
        sendEnabled = true;

        Toast.makeText(getActivity(), getString(R.string.thank_you_for_feedback), Toast.LENGTH_LONG).show();
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        notifyListener();
    }

}

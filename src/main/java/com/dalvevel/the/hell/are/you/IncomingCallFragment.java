/*
 * Drives the incoming-call screen for AppState.currentCall. onCreate attaches an
 * IncomingCallStateListener to the call, creates and starts the call controller, and sets window
 * flags so the screen turns on and shows over the lock screen. onCreateView resolves the caller to
 * a contact and, on KitKat and later, lays the views out around the system bars. The controller
 * follows the lifecycle through resume, pause and release. Answering hands off to the call screen,
 * declining hangs up and returns to the main screen, and the state listener also calls dismissCall
 * when the call ends.
 */
package com.dalvevel.the.hell.are.you;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.dalvevel.the.hell.are.you.call.CallStatus;
import com.dalvevel.the.hell.are.you.contacts.ColorPalette;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;
import com.dalvevel.the.hell.are.you.contacts.RobotoStyler;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.Contact;

public class IncomingCallFragment extends BaseCallFragment {

    private TextView callerNameText;
    Contact contact;
    String callerNumber;
    private TextView initialsText;
    private RoundedImageView contactImage;

    private View.OnClickListener buttonClickListener
            = new IncomingCallButtonListener(this);

    public static IncomingCallFragment newInstance() {
        IncomingCallFragment fragment = new IncomingCallFragment();
        return fragment;
    }

    public IncomingCallFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AppState.currentCall must be non-null here, since it is dereferenced right away for
        // logging and adding the listener.
        call = AppState.currentCall;

        Log.d("IncomingCallFragment", "mCall direction incoming: "
                + call.isIncoming());
        Log.d("IncomingCallFragment", "mCall time: " + call.getStartTime());

        callListener = new IncomingCallStateListener(this);
        call.addListener(callListener);

        this.callClient = AppState.INSTANCE.getCallClient();

        // The controller is started here; onResume, onPause and onDestroy then resume, pause and
        // release it.
        controller = createCallController(callClient);
        controller.start();

        getActivity().getWindow().
                addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_incoming_call,
                container, false);

        int statusBarHeight = 0;
        int navigationBarHeight = 0;
        // On KitKat and later, the container draws under the system bars with its padding cleared,
        // and both bar heights are measured for the offsets set below. On older versions both
        // heights stay 0 and that later block is skipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("IncomingCallFragment", "container.tag = " + container.getTag());
            container.setFitsSystemWindows(false);
            container.setClipToPadding(false);
            ViewUtils.clearPadding(container);

            ViewUtils.setStatusBarColor(getActivity(),
                    ColorPalette.primaryColor);

            statusBarHeight = ViewUtils.getStatusBarHeight(getActivity(), false);
            navigationBarHeight = ViewUtils.getNavigationBarHeight(getActivity());
        }

        Button answerButton = (Button) view.findViewById(R.id.answer_button);
        Button declineButton = (Button) view.findViewById(R.id.decline_button);
        answerButton.setOnClickListener(buttonClickListener);
        declineButton.setOnClickListener(buttonClickListener);

        // The contact is looked up in contactStore first, then through AppState.getContactByHash,
        // then replaced by an unknown placeholder, so it is non-null when the name is set.
        callerNumber = call.getPhoneNumber();
        contact = AppState.
                contactStore.
                getContactByHash(call.getPhoneNumber());

        if (null == contact) {
            contact = AppState.getContactByHash(call.getPhoneNumber());
        }
        if (null == contact) {
            contact = new Contact.Builder()
                    .getUnknown(call.getPhoneNumber())
                    .build();
        }

        callerNameText = (TextView) view.findViewById(R.id.caller_name);
        callerNameText.setText(contact.name);

        contactImage = (RoundedImageView) view.findViewById(R.id.contactImageView);

        initialsText = (TextView) view.findViewById(R.id.initials);
        RobotoStyler.applyRobotoThin(getActivity(), initialsText);

        ContactUtil.bindContactAvatar(contact, contactImage, initialsText);
        contactImage.setBorderColor(getResources().getColor(R.color.white));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //set padding
            View bottomView = view.findViewById(R.id.bottom_view);
            ViewGroup.LayoutParams params = bottomView.getLayoutParams();

            // The bottom spacer takes the navigation bar height and the caller name is padded by
            // the status bar height, so the content clears both bars.
            params.height = navigationBarHeight;
            bottomView.setLayoutParams(params);

            callerNameText.setPadding(0, statusBarHeight, 0, 0);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("IncomingCallFragment", "onDestroy()");

        controller.release();

        // Cleanup runs only for a call that never reached ESTABLISHED; an established call keeps
        // its notification and listener here.
        if (null != call &&
                call.getStatus() != CallStatus.ESTABLISHED) {
            NotificationManager notificationManager =
                    (NotificationManager) getActivity().
                            getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(20);
            detachCall(call);
        }
    }

    /**
     * Clears the window flags before hanging up; does nothing when call is null.
     */
    private void releaseCall() {
        if (null != call) {
            clearWindowFlags();
            call.hangUp();
        }
    }

    /**
     * Answers, detaches this fragment's listener and releases the controller before moving to the
     * call screen; with a null listener, no navigation happens.
     */
    final void onAnswerClicked() {
        call.answer();

        detachCall(call);
        controller.release();

        if (null != listener) {
            listener.handleUri(CallScreenFragment.RELAY_URI);
        }
    }

    /**
     * Ringing is stopped first, then the call is hung up, then the fragment is detached and the
     * app navigates to the main screen.
     */
    final void onDeclineClicked() {
        controller.stopRinging();
        releaseCall();
        dismissCall();
    }

    /**
     * Shared by the decline path and IncomingCallStateListener.onConnectionEnded: it detaches,
     * releases the controller and goes to the main screen when a listener is set.
     */
    final void dismissCall() {
        detachCall(call);
        controller.release();
        if (null != listener) {
            listener.handleUri(MainScreenFragment.mainScreenUri);
        }
    }
}

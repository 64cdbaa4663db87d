package com.dalvevel.the.hell.are.you;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.call.CallEndReason;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;
import com.dalvevel.the.hell.are.you.contacts.HistoryUtil;
import com.dalvevel.the.hell.are.you.contacts.LocationUtil;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.CallInitResult;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.models.HistoryEntry;
import com.dalvevel.the.hell.are.you.models.RegisteredUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: number checks and forms, initials, distances, history texts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void phoneNumbersAreCheckedAndNormalized() {
        List<String> errors = ContactUtil.validatePhoneNumber("+43", "664-123", context);
        assertEquals(1, errors.size());
        assertEquals(context.getString(R.string.error_number_format), errors.get(0));
        assertTrue(ContactUtil.validatePhoneNumber("+43", repeat('1', 61), context).isEmpty());
        assertEquals(1, ContactUtil.validatePhoneNumber("+43", repeat('1', 62), context).size());

        AppState.countryCallingCode = "+43";
        assertEquals("+431234", ContactUtil.normalizePhoneNumber("+43 1-234"));
        assertEquals("+431234", ContactUtil.normalizePhoneNumber("0043 1 234"));
        assertEquals("+43664123", ContactUtil.normalizePhoneNumber("0664 123"));
    }

    @Test
    public void avatarsShowInitialsOrNumber() {
        assertEquals("-", ContactUtil.initialsOf(null));
        assertEquals("?", ContactUtil.initialsOf("+43664"));
        assertEquals("A", ContactUtil.initialsOf("anna"));
        assertEquals("AB", ContactUtil.initialsOf("anna maria berg"));
        assertEquals("AB", ContactUtil.initialsOf(" anna berg"));
        Contact noName = new Contact.Builder().getNormal("+43664123", "").build();
        assertEquals("+43664123", ContactUtil.avatarTextOf(noName));
    }

    @Test
    public void answersCompareByTheirValues() {
        CallInitResult call = new CallInitResult();
        call.setCall("c1");
        CallInitResult sameCall = new CallInitResult();
        sameCall.setCall("c1");
        assertEquals(call, sameCall);
        // a user the backend sent without last_active
        RegisteredUser user = new RegisteredUser();
        user.setPhone_number_hash("h1");
        RegisteredUser sameUser = new RegisteredUser();
        sameUser.setPhone_number_hash("h1");
        assertTrue(new HashSet<>(Collections.singletonList(user)).contains(sameUser));
    }

    @Test
    public void distancesSwitchUnitsWithTheirSize() {
        assertEquals("1.2 km", LocationUtil.formatDistance(context, 1234, true));
        assertEquals("12 km", LocationUtil.formatDistance(context, 12345, true));
        assertEquals("3.1 mi", LocationUtil.formatDistance(context, 5000, false));
        assertEquals("12 mi", LocationUtil.formatDistance(context, 20000, false));
    }

    @Test
    public void historyTextsFollowDirectionAndEndReason() {
        assertEquals("Incoming call (missed)", describe(HistoryEntry.Status.incoming, CallEndReason.CANCELED));
        assertEquals("Outgoing call (denied)", describe(HistoryEntry.Status.outgoing, CallEndReason.DENIED));
        ImageView icon = new ImageView(context);
        HistoryEntry answered = entry(HistoryEntry.Status.incoming, CallEndReason.HUNG_UP);
        HistoryUtil.bindEntryView(icon, new TextView(context), context, answered);
        assertEquals(R.mipmap.incoming_success, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private String describe(HistoryEntry.Status status, CallEndReason reason) {
        TextView text = new TextView(context);
        HistoryUtil.bindEntryView(new ImageView(context), text, context, entry(status, reason));
        return text.getText().toString();
    }

    private static HistoryEntry entry(HistoryEntry.Status status, CallEndReason reason) {
        HistoryEntry entry = new HistoryEntry();
        entry.typeId = HistoryEntry.Type.call.ordinal();
        entry.statusId = status.ordinal();
        entry.callEndReasonId = reason.ordinal();
        return entry;
    }

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }
}

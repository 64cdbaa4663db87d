package com.dalvevel.the.hell.are.you;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.dalvevel.the.hell.are.you.call.PlayerProvider;
import com.dalvevel.the.hell.are.you.contacts.GcmRegistration;
import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.core.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it.neokree.materialtabs.MaterialTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before public void setUp() throws Exception { Host.start(); }
    @After public void tearDown() throws Exception { Host.stop(); }

    @Test
    public void tabsAndPushRegistration() throws Exception {
        RootActivity root = LoginTest.signIn("6641234567").get();
        MaterialTabHost tabs = (MaterialTabHost) root.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedPosition());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        swipe(pager, 300, 20);
        Host.waitFor(() -> true);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedPosition());

        String hash = HmacUtils.hmacSha256Default("+436641234567");
        Host.waitFor(() -> Host.backend.pushToken(hash) != null);
        assertEquals(GcmRegistration.getRegistrationId(root), Host.backend.pushToken(hash));
    }

    static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 100, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void restartGoesToTheMainScreenAndRegistersPushAgain() throws Exception {
        ActivityController<RootActivity> first = LoginTest.signIn("6641234567");
        Host.waitFor(() -> !GcmRegistration.getRegistrationId(first.get()).isEmpty());
        first.pause().stop().destroy();
        Host.stop();
        Host.start();
        LoginActivity login = LoginTest.launch();
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
        String hash = HmacUtils.hmacSha256Default("+436641234567");
        Host.waitFor(() -> Host.backend.pushToken(hash) != null);
        assertEquals(GcmRegistration.getRegistrationId(root), Host.backend.pushToken(hash));
    }

    @Test
    public void logoutWipesTheUserAndOpensLogin() throws Exception {
        RootActivity root = LoginTest.signIn("6641234567").get();
        Host.waitFor(() -> !GcmRegistration.getRegistrationId(root).isEmpty());
        // The contacts sync of the start has come back (a late answer would meet a reset state).
        java.lang.reflect.Field synced = AppState.class.getDeclaredField("registered");
        synced.setAccessible(true);
        Host.waitFor(() -> synced.getBoolean(null));
        PlayerProvider client = AppState.callClient;
        assertTrue(client.isInitialized());
        assertTrue(root.getDatabasePath("wthau2.db").exists());
        shadowOf(root).clickMenuItem(R.id.action_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(root.getString(R.string.logout_warning_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        assertEquals(root.getString(R.string.user_logged_out_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(client.isInitialized());
        assertFalse(root.getDatabasePath("wthau2.db").exists());
        assertEquals("", UserPreferences.getInstance(root).getFullPhoneNumber());
        assertEquals("", GcmRegistration.getRegistrationId(root));
        assertTrue(root.isFinishing());
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
    }
}

/*
 * Shows the feedback screen. It sets up the toolbar as AboutActivity does, adds FeedbackFragment
 * once and inflates the feedback menu. It closes on the up button or when the fragment reports the
 * main-screen URI through UriCallback.
 */
package com.dalvevel.the.hell.are.you;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dalvevel.the.hell.are.you.contacts.UriCallback;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;

/**
 * Hosts FeedbackFragment below a toolbar carrying its send action; the fragment handles the send
 * itself and, once sent, hands back the main-screen URI, which returns to RootActivity.
 */
public class FeedbackActivity extends AppCompatActivity implements UriCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, ViewUtils.getStatusBarHeight(this, false), 0, 0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FeedbackFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedback, menu);
        // Returning true shows the menu. The send item is not matched in onOptionsItemSelected
        // here, so it falls through to super, which passes it on to the fragment.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleUri(Uri uri) {
        // Any other URI is ignored. Only the main-screen URI, which the fragment reports once
        // feedback is sent, closes this screen.
        if (uri.equals(MainScreenFragment.mainScreenUri)) {
            finish();
        }
    }
}

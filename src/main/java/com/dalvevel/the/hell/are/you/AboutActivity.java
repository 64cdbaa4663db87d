/*
 * Shows the about screen. It sets a toolbar as the action bar, adds AboutFragment into the
 * container once, and finishes the activity when the up button is pressed, which reveals the
 * screen below.
 */
package com.dalvevel.the.hell.are.you;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dalvevel.the.hell.are.you.contacts.ViewUtils;

/**
 * Hosts AboutFragment below a toolbar whose up button returns to RootActivity.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pads the toolbar's top by the status bar height from ViewUtils on KitKat and later,
            // so its content starts below the bar; older versions get no padding.
            toolbar.setPadding(0, ViewUtils.getStatusBarHeight(this, false), 0, 0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With a saved state the fragment manager restores the fragment by itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AboutFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

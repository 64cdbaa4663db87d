/*
 * Base activity that owns one SpiceManager per instance. The manager runs from onStart to onStop,
 * and subclasses and their fragments queue requests through getSpiceManager.
 */
package com.dalvevel.the.hell.are.you;

import android.support.v7.app.AppCompatActivity;

import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;

public abstract class SpiceActivity extends AppCompatActivity{

    private SpiceManager spiceManager = new SpiceManager(GsonGoogleHttpClientSpiceService.class);

    @Override
    protected void onStart() {
        super.onStart();
        SpiceManager spiceManager = getSpiceManager();

        // The started check keeps a repeated onStart from starting the manager twice.
        if(!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onStop() {
        SpiceManager spiceManager = getSpiceManager();
        if(spiceManager.isStarted()) {
            // Asks the manager to stop rather than forcing it; the next onStart starts it again.
            spiceManager.shouldStop();
        }
        super.onStop();

    }

    /**
     * Gives subclasses access to the spice manager.
     *
     * @return the spice manager
     */
    protected SpiceManager getSpiceManager() {
        return spiceManager;
    }

}

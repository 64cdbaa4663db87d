/*
 * Sets a TextView's typeface to the Roboto Thin font asset, loaded through TypefaceCache. It
 * leaves the view unchanged when the font fails to load or the view is null.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class RobotoStyler {
    // Typeface name
    private static final String THIN = "Roboto-Thin.ttf";

    // Apply style
    public static void applyRobotoThin(Context context, TextView textView) {
        Typeface typeface = TypefaceCache.loadTypeface(context, THIN);
        if (typeface != null && textView != null)
            textView.setTypeface(typeface);
    }
}

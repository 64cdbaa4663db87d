/*
 * Keeps one Typeface per asset path, so each font file is read from the assets once per process.
 * All access goes through loadTypeface, which holds the map's lock while it checks and fills the
 * cache.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class TypefaceCache {
    /**
     * Cache of created typefaces
     */
    private static final Hashtable<String, Typeface> cache;
    static {
        cache = new Hashtable<>();
    }

    public static Typeface loadTypeface(Context context, String assetPath) {
        synchronized (cache) {
            // A failed load stores nothing, so a later call for the same path tries again. This
            // call logs the error and returns null.
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(
                            context.getAssets(), assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    Log.e("Typefaces", "Could not get typeface '"
                            + assetPath + "' because " + e.getMessage());
                    return null;
                }
            }
            // Returns the stored typeface, whether it was already cached or just created.
            return cache.get(assetPath);
        }
    }
}

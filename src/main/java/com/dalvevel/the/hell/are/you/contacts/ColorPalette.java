/*
 * Holds the app's fixed colours as static ints parsed once at class load, plus two parallel
 * four-entry avatar palettes; each faded entry repeats the RGB of the matching full entry with a
 * lower alpha.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.graphics.Color;

public class ColorPalette {
    public static int primaryColor = Color.parseColor("#FF0099CC");
    public static int secondaryColor = Color.parseColor("#FF0099CC");
    public static int accentColor = Color.parseColor("#FF3986A7");
    public static int accentColorFaded = Color.parseColor("#333986A7");

    public static int[] avatarColors = new int[4];
    public static int[] avatarColorsFaded = new int[4];

    public static final int highlightColor = Color.parseColor("#203ad7ff");

    static  {
        avatarColors[0] = Color.parseColor("#FFB31522");
        avatarColors[1] = Color.parseColor("#FFBBC83E");
        avatarColors[2] = Color.parseColor("#FFEAB637");
        avatarColors[3] = Color.parseColor("#FF885175");

        avatarColorsFaded[0] = Color.parseColor("#33B31522");
        avatarColorsFaded[1] = Color.parseColor("#33BBC83E");
        avatarColorsFaded[2] = Color.parseColor("#33EAB637");
        avatarColorsFaded[3] = Color.parseColor("#33885175");
    }

    /**
     * num picks an entry by its remainder, so any non-negative number maps into the palette: 6
     * gives index 2.
     */
    public static int avatarColor(int num) {
        return avatarColors[num % avatarColors.length];
    }

    public static int avatarColorFaded(int num) {
        return avatarColorsFaded[num % avatarColors.length];
    }
}

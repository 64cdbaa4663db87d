/*
 * Caches a history row's child views so recycled rows skip repeated findViewById lookups.
 */
package com.dalvevel.the.hell.are.you;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryViewHolder {
    ImageView contactImage;
    TextView contactName;
    TextView statusText;
    TextView lastActiveText;
    TextView initials;
    ImageView callStatusImage;
}

/*
 * Caches a contact row's child views, stored as the row's tag so getView skips findViewById.
 */
package com.dalvevel.the.hell.are.you;

import android.widget.ImageView;
import android.widget.TextView;

class ContactRowHolder
{
    ImageView avatarView;
    TextView statusView;
    TextView nameView;
    TextView initialsView;

}

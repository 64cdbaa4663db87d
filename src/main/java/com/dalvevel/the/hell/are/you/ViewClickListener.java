package com.dalvevel.the.hell.are.you;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final MapFragment fragment;

    ViewClickListener(MapFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.callContact();
    }
}

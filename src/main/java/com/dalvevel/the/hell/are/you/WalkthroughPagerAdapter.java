package com.dalvevel.the.hell.are.you;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Walkthrough pages built from inflated layouts; the object handed out for each page is the page's
 * view itself.
 */
class WalkthroughPagerAdapter extends PagerAdapter {

    final LoginActivity activity;

    WalkthroughPagerAdapter(LoginActivity activity) {
        this.activity = activity;
    }

    // number of walkthrough pages
    @Override
    public int getCount() {
        // Must match the branches in instantiateItem(ViewGroup, int): positions 0 to 4 each have their own page,
        // and any later position gets the last one.
        return 6;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are their own keys, so a view belongs to an object only when both are the same
        // instance.
        return o == view;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int pos) {
        // Titles are one-based: position 0 gives "Item 1".
        return "Item " + (pos + 1);
    }

    // creates the page at the given position
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if(position == 0) {
            view = createLogoItem(container, R.drawable.ic_app_icon_no_bg, R.string.app_title);
        } else if(position == 1) {
            view = createLogoItem(container, R.mipmap.walkthrough1, R.string.walkthrough1);
        } else if(position == 2) {
            view = createLogoItem(container, R.mipmap.walkthrough3, R.string.walkthrough2);
        } else if(position == 3) {
            view = createTextItem(container, R.string.walkthrough4Header, R.string.walkthrough4text);
        } else if(position == 4) {
            view = createTextItem(container, R.string.walkthrough3Header, R.string.walkthrough3text);
        } else {
            view = createLogoItem(container, R.drawable.ic_app_icon_no_bg, R.string.walkthrough5);
        }
        return view;
    }

    private View createLogoItem(ViewGroup container, int resId, int textId) {
        View view;

        view = activity.getLayoutInflater().inflate(R.layout.walkthrough_item_logo, container, false);
        // The view is added to the container here, so callers must not add it again; destroyItem(ViewGroup,
        // int, Object) removes it.
        container.addView(view);

        final TextView text = (TextView) view.findViewById(R.id.text);
        final ImageView image = (ImageView) view.findViewById(R.id.image);

        text.setText(textId);
        image.setImageResource(resId);

        return view;
    }

    private View createTextItem(ViewGroup container, int headerId, int textId) {
        View view;

        view = activity.getLayoutInflater().inflate(R.layout.walkthrough_item_textonly, container, false);
        container.addView(view);

        final TextView header = (TextView) view.findViewById(R.id.text);
        final TextView text = (TextView) view.findViewById(R.id.text_small);

        header.setText(headerId);
        text.setText(textId);

        return view;
    }

    // removes the page at the given position
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because every object handed out is the view that was added to the
        // container.
        container.removeView((View) object);
        Log.i(LoginActivity.TAG, "destroyItem() [position: " + position + "]");
    }
}

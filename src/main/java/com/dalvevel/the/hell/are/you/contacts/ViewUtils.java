/*
 * Helpers for views and maps: tinting the status bar and reading bar sizes through
 * SystemBarTintManager, converting dp to pixels, rendering a view into a bitmap, building map
 * marker and accuracy-circle options for a contact, and showing an OK dialog. A marker is made by
 * inflating a layout, filling it with the contact's avatar, rendering it with viewToBitmap and
 * wrapping the result as a marker icon. If rendering throws a NullPointerException, it initializes
 * the maps library and tries once more.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.RoundedImageView;
import com.dalvevel.the.hell.are.you.R;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.Contact;

public class ViewUtils {

    /**
     * Builds a fresh manager bound to the activity on each call; nothing is cached between calls.
     */
    public static com.readystatesoftware.systembartint.SystemBarTintManager getStatusBarHelper(Activity act) {
        return new com.readystatesoftware.systembartint.SystemBarTintManager(act);
    }

    private static com.readystatesoftware.systembartint.SystemBarTintManager.SystemBarConfig getStatusBarConfig(Activity act) {
        return getStatusBarHelper(act).getConfig();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        com.readystatesoftware.systembartint.SystemBarTintManager sbh = getStatusBarHelper(activity);
        // The translucent status flag lets the tint view draw behind the status bar. Tinting is
        // enabled before the colour is set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        sbh.setStatusBarTintEnabled(true);
        sbh.setStatusBarTintColor(color);
    }

    public static void clearPadding(View view) {
        view.setPadding(0, 0, 0, 0);
    }

    public static int getStatusBarHeight(Activity act, boolean portrait) {
        // Below API 19 this reports 0 without asking the tint manager, and so does the navigation
        // bar height below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return 0;

        return getStatusBarConfig(act).getPixelInsetTop(portrait);
    }

    public static int getNavigationBarHeight(Activity act) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return 0;

        return getStatusBarConfig(act).getNavigationBarHeight();
    }

    /**
     * Worked example: at display density 2.0, 16 dp converts to 32.0 px. AppState must already
     * hold a context, or getContext throws.
     */
    public static float dpToPx(int i) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i,
                AppState.INSTANCE.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Lays the view out over the full screen size. The bitmap takes the view's measured width and
     * height, and the view is drawn onto an ARGB_8888 canvas.
     */
    public static Bitmap viewToBitmap(Activity activity, View view) {
        // Get device dimentions
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        // The marker view is inflated without a parent and has no layout params, so WRAP_CONTENT
        // ones are given here before measuring.
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static MarkerOptions createMarkerOptions(Contact contact,
                                                    Location location, Activity activity) {
        return createMarkerOptions(contact, location, activity, null);
    }

    public static MarkerOptions createMarkerOptions(Contact contact,
                                                    Location location, Activity activity, String name) {
        BitmapDescriptor icon = createMarkerIcon(contact, activity);
        MarkerOptions mo = new MarkerOptions().position(
                LocationUtil.toLatLng(location)).icon(icon);
        // An anchor of 0.5, 0.5 centres the icon on the position instead of using the default
        // bottom-centre.
        mo.anchor(0.5f, 0.5f);
        if (name != null) {
            mo.title(name);
        }
        return mo;
    }

    private static BitmapDescriptor createMarkerIcon(Contact contact,
                                                     Activity activity) {

        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View markerView = inflater.inflate(R.layout.custom_marker, null);

        TextView textView = (TextView) markerView.findViewById(R.id.initials);
        RoundedImageView imageView = (RoundedImageView) markerView
                .findViewById(R.id.contactImageView);
        // Fills the image or, via the initials text view, the fallback for this contact before the
        // view is rendered.
        ContactUtil.bindContactAvatar(contact, imageView, textView);

        // Stays null if both render attempts fail, and that null is what the marker options
        // receive.
        BitmapDescriptor bitmap = null;

        try {
            Bitmap bitmapImage = ViewUtils.viewToBitmap(activity, markerView);
            bitmap = BitmapDescriptorFactory.fromBitmap(bitmapImage);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
            // Rendering failed: initialize the maps library and try once more
            try {
                // Initializes the maps library and returns a ConnectionResult code. The second
                // render attempt runs only on SUCCESS.
                int errorCode = MapsInitializer.initialize(activity.getApplicationContext());

                if (errorCode == ConnectionResult.SUCCESS) {
                    try {
                        Bitmap bitmapImage = ViewUtils.viewToBitmap(activity, markerView);
                        bitmap = BitmapDescriptorFactory.fromBitmap(bitmapImage);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.log("Maps Initializing failed, 2nd time.");
                    }
                } else {
                    String log = "Maps Initializing failed.";
                    Log.d("ViewUtil", log);
                    Crashlytics.log(log);
                    MessageToast.fromResource(R.string.no_up_to_date_play_services_found);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }
        return bitmap;
    }

    /**
     * The circle's radius is the location's accuracy in metres. It uses the contact's accent
     * colour as fill and has no outline.
     */
    public static CircleOptions createCircleOptions(Location location,
                                                    Contact contact) {
        CircleOptions co = new CircleOptions();
        co.center(LocationUtil.toLatLng(location));
        co.radius(location.getAccuracy());
        co.fillColor(ContactUtil.avatarAccentFor(contact));
        co.strokeWidth(0.0f);
        return co;
    }

    /**
     * Does nothing for a null context. The title is skipped when null or empty. The dialog can't
     * be cancelled by back or an outside tap, so only OK closes it.
     */
    public static void showDialog(Context context, String title, String message) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null && !title.isEmpty()) {
                builder.setTitle(title);
            }
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DismissClickListener());
            AlertDialog alert = builder.create();

            alert.show();
        }
    }

}

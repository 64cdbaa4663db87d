/*
 * Location helpers: building the Play services location request, checking that a provider is on
 * and sending the user to system settings if not, converting between Location, LatLng and the
 * server's LocationDataResult, opening an external map, and formatting distances. A Location at
 * exactly 0,0 means no fix yet: createInitialLocation builds one and hasCoordinates rejects it.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.dalvevel.the.hell.are.you.R;
import com.dalvevel.the.hell.are.you.models.LocationDataResult;

public final class LocationUtil {
	public final static String EMPTY = new String();
	
	/**
	 * Asks for high-accuracy updates about every 10 seconds, but accepts them no faster than every
	 * 5 seconds.
	 */
	public static LocationRequest createLocationRequest() {
		LocationRequest req = LocationRequest.create();
		req.setInterval(10000L);
		req.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		req.setFastestInterval(5000L);
		return req;
	}

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        // A provider that throws while being checked counts as disabled, so the result is true
        // when either GPS or network location is on.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            // ignore
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            // ignore
        }

        return gps_enabled || network_enabled;
    }

    public static void showLocationSettingsDialog(Context context) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));
        dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new SettingsClickListener(context));
        // If no, dismiss dialog
        dialog.setNegativeButton(context.getString(R.string.Cancel), new CancelClickListener());

        // Any exception from show is printed and swallowed, so the dialog may simply not appear.
        try {
            dialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns false only when latitude and longitude are both exactly 0, as in
     * createInitialLocation; a fix with just one zero coordinate still counts.
     */
    public static boolean hasCoordinates(Location location) {
		return !(location.getLatitude() == 0 && location.getLongitude() == 0);
	}

	public static LatLng toLatLng(Location location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	public static Location toLocation(LocationDataResult serverLocation) {
		// Only accuracy, latitude and longitude are copied; the provider name is fixed and other
		// fields keep Location defaults.
		final Location location = new Location("LocationDataResult");
		final float acc = serverLocation.getAcc();
		final double lng = serverLocation.getLng();
		final double lat = serverLocation.getLat();

		location.setAccuracy(acc);
		location.setLongitude(lng);
		location.setLatitude(lat);

		return location;
	}

	public static void openMap(double latitude, double longitude, String label, Context context) {
		// Uses the geo URI query form with a label in parentheses, e.g. 47.1, 15.4 and "Home" give
		// geo:0,0?q=47.1,15.4(Home), with the label inserted as is. If no app can handle it, a
		// toast is shown instead of crashing.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + label + ")"));
		try {
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Toast.makeText(context, R.string.no_activity_found, Toast.LENGTH_LONG).show();
		}
	}

	public static Location createInitialLocation() {
		Location location = new Location("init");
		location.setAccuracy(0);
		location.setLongitude(0);
		location.setLatitude(0);
		return location;
	}

	public static Location createSampleLocation() {
		Location location = new Location("SampleLocation");
		location.setAccuracy(15);
		location.setLongitude(15.430699);
		location.setLatitude(47.077494);
		return location;
	}

	public static String formatDistance(Context context, double value, boolean metric) {
        // value is meters
		if (metric) {
			// Metric truncates rather than rounds: 999.9 m shows as 999 m, 1550 m becomes 1 km
			// with 550 remaining, digit 5, so "1.5 km", and 12345 m shows as 12 km.
			final int distance = (int)value;
			if (distance < 1000) {
				// show meter
				return distance + " " + context.getString(R.string.m);
			}
			else if (distance > 999 && distance < 10000) {
				// show km with one decimal
				int km = distance / 1000;
				int remaining = distance - ( km * 1000);
				int digit = (remaining / 100);
				return km + "." + digit + " " + context.getString(R.string.km);
			}
			else {
				// show whole km only
				int km = distance / 1000;
				return km + " " + context.getString(R.string.km);
			}
		}
		else {
			// Imperial converts meters to miles: below one mile it shows whole feet (1000 m is
			// about 0.62 miles, so 3280 feet), below ten miles one decimal in the default locale
			// (5000 m gives 3.1), beyond that whole miles (20000 m gives 12).
			double miles = kmToMiles(value / 1000);
			if (miles < 1) {
				double feet = metersToFeet(value);
				return ((int)feet) + " " + context.getString(R.string.feet);
			}
			else if (miles < 10) {
				return String.format("%.1f %s", miles, context.getString(R.string.miles));
			}
			else {
				return ((int)miles) + " " + context.getString(R.string.miles);
			}
		}
	}

    public static double kmToMiles(double km) {
        return km * 0.621371192;
    }

    public static double metersToFeet(double meters) {
        return meters / 0.3048006;
    }
	
}

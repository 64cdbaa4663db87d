package com.dalvevel.the.hell.are.you;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a Location into a one-line address off the UI thread and writes it into the dialog's
 * header.
 */
class ReverseGeocodeTask extends AsyncTask<Location, Void, String>
{
    final ContactDialogFragment dialogFragment;
    Context context;

    public ReverseGeocodeTask(ContactDialogFragment dialogFragment, Context context)
    {
        this.context = context;
        this.dialogFragment = dialogFragment;
    }

    /**
     * Blocking lookup, so it must stay off the main thread; it runs from doInBackground.
     */
    protected String geocode(Location... params)
    {
        Log.d("ContactDialogFragment",
                "doInBackground");
        String addressText = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        // These calls need an internet connection
         /* Call the synchronous getFromLocation() method with the latitude and
         * longitude of the current location. Return at most 1 address.
          */
        List <Address> addresses = null;
        // Only the first location passed to execute() is used; calling it with none throws here.
        Location location = params[0];

        try
        {
            addresses = geocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(),
                    1);

            // Catch network or other I/O problems
        }
        catch (IOException e)
        {
            Log.e("LocationSampleActivity",
                    "IO Exception in getFromLocation()");
            // Print the stack trace
            e.printStackTrace();
            // On I/O failure the result is null, while no match gives an empty string, so callers
            // see two kinds of "no address".
            return addressText;

            // Catch incorrect latitude or longitude values
        }
        catch (IllegalArgumentException e)
        {

            // Construct a message containing the invalid arguments
            String errorString = "Illegal arguments " +
                    Double.toString(location.getLatitude()) +
                    " , " +
                    Double.toString(location.getLongitude()) +
                    " passed to address service";
            Log.e("LocationSampleActivity", errorString);
            e.printStackTrace();
            return addressText;
        }
        // If addresses list is receiving no address from passed coordinates
        // Taking No Address found action
        if (addresses == null || addresses.size() <= 0)
        {
            return ""; // Return Address as empty text
        }
        else
        {
            //getting the very first address from the list

            Address address = addresses.get(0);

            String streetText =   null;
            if (address.getMaxAddressLineIndex() >= 0)
            {
                streetText = address.getAddressLine(0);
            }
            String cityText = address.getLocality();
            String countryText = address.getCountryName();

            if (streetText == null)
            {
                streetText = "";
            }

            // Joins street, city and country, skipping null parts without stray commas; for
            // example, no street, city "Paris" and country "France" give "Paris, France".
            if (cityText != null)
            {
                if (streetText.isEmpty())
                {
                    streetText = cityText;
                }
                else
                {
                    streetText += ", " + cityText;
                }

            }
            if (countryText != null)
            {
                if (!streetText.isEmpty())
                {
                    streetText += ", " + countryText;
                }
                else
                {
                    streetText = countryText;
                }
            }

            addressText = streetText; // merging strings to address it to display as an area
            return addressText;
        }
    }

    @Override
    protected String doInBackground(Location... params)
    {
        return geocode(params);
    }

    @Override
    protected void onPostExecute(String address)
    {
        // Runs on the UI thread, so showLocationText may touch the header view.
        showLocationText(address);
    }

    protected void showLocationText(String text)
    {
        Log.d("ContactDialogFragment", "onPostExecute");

        // The address text is kept in addressText; the header is updated only once its
        // view exists. A failed lookup (null) shows as unknown.
        dialogFragment.addressText = text;
        if (dialogFragment.mapHeader != null)
        {
            dialogFragment.mapHeader.setText(context.getString(R.string.last_known_position) + ":\n"
                    + (dialogFragment.addressText != null ? dialogFragment.addressText : context.getString(R.string.unknown)));
        }
    }
}

package com.dalvevel.the.hell.are.you;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.contacts.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Spinner adapter over countries sorted by MapUtil.sortByValue, plus a hint row after the last
 * country.
 */
public class CountryAdapter extends BaseAdapter {
    final LoginActivity activity;

    private Map<String, String> countryCodes = new HashMap<String, String>();
    private String[] isoCodes;
    LayoutInflater inflater;

    public CountryAdapter(LoginActivity activity,
                          Map countries) {
        this.activity = activity;
        countryCodes = MapUtil.sortByValue(countries);

        // Taken before "-" is added, so isoCodes holds only real countries, in the map's
        // iteration order.
        isoCodes = countryCodes.keySet().
                toArray(new String[countries.size()]);

        inflater = (LayoutInflater) activity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The "-" hint entry makes the map one larger than isoCodes. getCount subtracts it, so
        // positions 0 to n-1 match isoCodes.
        countryCodes.put("-", activity.getString(R.string.hint_country));
    }

    @Override
    public int getCount() {
        return countryCodes.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        return countryCodes.get(
                isoCodes[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Case-insensitive match on the ISO country code; returns -1 when there is no match.
     */
    public int indexOfCountry(String isoCode) {
        int index = 0;
        for (String code : isoCodes) {
            if (code.equalsIgnoreCase(isoCode)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No view recycling: every row is inflated fresh.
        View v = inflater.inflate(R.layout.row_country_spinner,
                parent, false);

        TextView text = ((TextView) v.findViewById(R.id.country_name));
        // position == getCount() is the hint row past the last country; it gets the hint text and
        // no tag.
        if (position == getCount()) {
            text.setText(R.string.hint_country);
        } else {
            String isoCode = isoCodes[position];
            // The row shows the map value for the code, while the tag keeps the code for
            // CountrySelectedListener's lookup.
            text.setText(getItem(position).toString());
            v.setTag(isoCode);
        }
        return v;
    }
}

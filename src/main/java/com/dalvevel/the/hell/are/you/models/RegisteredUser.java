/*
 * Holds one backend user record, parsed from JSON through its @Key fields. It turns the text
 * last_active timestamp into a Date when first asked and caches the result in last_active_date.
 */
package com.dalvevel.the.hell.are.you.models;

import com.google.api.client.util.Key;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisteredUser {



    @Key
    private String last_active;

    @Key
    private String phone_number_hash;

    public Date last_active_date = null;

    /**
     * Returns the cached Date when one exists; when last_active is null it returns null without
     * parsing.
     */
    public Date getLastActive() {
        if (last_active_date != null || last_active == null) {
            return last_active_date;
        } else {
            last_active_date = deserialize(last_active);
            return last_active_date;
        }
    }

    /**
     * Parses before assigning, so a malformed string throws and leaves both fields unchanged.
     */
    public void setLastActive(String last_active) {
        last_active_date = deserialize(last_active);
        this.last_active = last_active;
    }

    public String getPhone_number_hash() {
        return phone_number_hash;
    }

    public void setPhone_number_hash(String phone_number_hash) {
        this.phone_number_hash = phone_number_hash;
    }



    @Override
    public int hashCode() {

        // Based on the length of last_active: a 19-character timestamp gives 50, and null gives
        // 31.
        return 31 + (this.last_active == null ? 0 : this.last_active.length());
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof RegisteredUser
                && java.util.Objects.equals(last_active, ((RegisteredUser) obj).last_active)
                && java.util.Objects.equals(phone_number_hash, ((RegisteredUser) obj).phone_number_hash);
    }

    @Override
    public String toString() {

        return "RegisteredUser [phone_number=" + phone_number_hash + "]";
    }



    /**
     * Parses in the device's default time zone and ignores any characters after the seconds. Text
     * that does not match the pattern raises a RuntimeException wrapping the ParseException.
     */
    public Date deserialize(String json) {

        String pattern = "yyyy-MM-dd'T'HH:mm:ss";

        Date parsedDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            parsedDate = dateFormat.parse(json);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        return parsedDate;
    }

}

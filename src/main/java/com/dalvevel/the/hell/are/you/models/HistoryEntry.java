/*
 * Records one call in the history and carries it between Android components as a Parcelable. Its
 * Builder either wraps an existing entry or starts a fresh one, copies call data from a CallInfo
 * into it, then adds a location. Type, direction and end reason are stored as enum ordinals in int
 * fields, so reordering Type, Status or the end-reason enum changes how stored values read back.
 */
package com.dalvevel.the.hell.are.you.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvevel.the.hell.are.you.call.CallInfo;

import java.util.Date;

public class HistoryEntry implements Parcelable {

    public static final String ID_KEY = "history_entry_id";

    public Long _id;

    public String phoneNumber;

    public Date lastActive;

    /**
     * Ordinal of Type: call is 0, message is 1.
     */
    public int typeId;

    public long duration;

    /**
     * Latitude, longitude and accuracy; all three are 0.0 when the builder received no location.
     */
    public double lat;
    public double lng;
    public double acc;

    public int callEndReasonId;
    /**
     * Ordinal of Status: incoming is 0, outgoing is 1.
     */
    public int statusId;
    public String callId;


    public HistoryEntry() {
    }

    private static final String TAG = HistoryEntry.class.getSimpleName();


    public enum Type {
        call,
        message,
    }

    public enum Status {
        incoming,
        outgoing
    }

    private HistoryEntry(String id, String phoneNumber, long lastActive, Type type, Status status, long duration, int closeReason) {
        super();
        this.callId = id;
        this.phoneNumber = phoneNumber;
        this.lastActive = new Date(lastActive);
        this.typeId = type.ordinal();
        this.statusId = status.ordinal();
        this.duration = duration;
        this.callEndReasonId = closeReason;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields in a fixed order that the Parcel constructor reads back in the same order,
     * so adding a field means changing both places together. _id is not written, so an entry
     * rebuilt from a parcel has a null _id. lastActive must be non-null here.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeLong(lastActive.getTime());
        dest.writeInt(typeId);
        dest.writeLong(duration);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeDouble(acc);
        dest.writeInt(callEndReasonId);
        dest.writeInt(statusId);
        dest.writeString(callId);
    }

    HistoryEntry(Parcel in) {
        phoneNumber = in.readString();
        lastActive = new Date(in.readLong());
        typeId = in.readInt();
        duration = in.readLong();
        lat = in.readDouble();
        lng = in.readDouble();
        acc = in.readDouble();
        callEndReasonId = in.readInt();
        statusId = in.readInt();
        callId = in.readString();
    }

    /**
     * Required by Parcelable; the system uses it to rebuild single entries and arrays of them.
     */
    public static final Creator<HistoryEntry> CREATOR = new Creator<HistoryEntry>() {
        public HistoryEntry createFromParcel(Parcel in) {
            return new HistoryEntry(in);
        }

        public HistoryEntry[] newArray(int size) {
            return new HistoryEntry[size];
        }
    };


    public static class Builder {

        private HistoryEntry mHistoryEntry;

        /**
         * Either this method or getEntryWithCall must run first, because every other builder
         * method writes into the held entry.
         */
        public Builder updateEntry(HistoryEntry historyEntry) {
            mHistoryEntry = historyEntry;
            return this;
        }

        /**
         * Direction defaults to outgoing and switches to incoming only when CallInfo reports an
         * incoming call. lastActive is built from the call's start time in milliseconds.
         */
        public Builder withCall(CallInfo callInfo) {

            Status status = Status.outgoing;
            if (callInfo.isIncoming()) {
                status = Status.incoming;
            }

            mHistoryEntry.callId = callInfo.getCallId();


            mHistoryEntry.phoneNumber = callInfo.getPhoneNumber();
            mHistoryEntry.duration = callInfo.getDuration();
            mHistoryEntry.lastActive = new Date(callInfo.getStartTime());
            mHistoryEntry.typeId = HistoryEntry.Type.call.ordinal();
            mHistoryEntry.statusId = status.ordinal();

            mHistoryEntry.callEndReasonId = callInfo.getEndReason().ordinal();

            return this;
        }



        public Builder getEntryWithCall(CallInfo callSession) {
            mHistoryEntry = new HistoryEntry();
            withCall(callSession);
            return this;
        }



        /**
         * A null location writes zeros instead of keeping earlier coordinates, so updating an
         * entry without a fix clears its old position.
         */
        public Builder withLocation(Location location) {

            if (location != null) {
                mHistoryEntry.lat = location.getLatitude();
                mHistoryEntry.lng = location.getLongitude();
                mHistoryEntry.acc = location.getAccuracy();
            } else {
                mHistoryEntry.lat = 0.0;
                mHistoryEntry.lng = 0.0;
                mHistoryEntry.acc = 0.0;
            }

            return this;
        }



        /**
         * Returns the held entry itself, not a copy.
         */
        public HistoryEntry build() {
            return mHistoryEntry;
        }


    }


}

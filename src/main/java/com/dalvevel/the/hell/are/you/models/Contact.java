/*
 * Models a phone contact as held on the device and sent to the backend. Each constructor that
 * takes a number, and the builder's build step, derive phone_number_hash from that number through
 * HmacUtils, so the hash follows the number. The photo is kept in two forms: photoUri for use on
 * the device, which is transient, and photo_uri_string as the stored text, from which prepare
 * rebuilds photoUri after loading. The nested Builder picks a Type through one of its get methods,
 * then applies optional setters before build.
 */
package com.dalvevel.the.hell.are.you.models;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.dalvevel.the.hell.are.you.contacts.HmacUtils;

import java.util.Date;

public class Contact {



    public Long _id;

    public String id;
    public String number;

    @Expose
    public String phone_number_hash;


    public String name;
    /**
     * Defaults to true; only the builder's getUnregistered clears it.
     */
    public boolean registered = true;
    public Date last_active = null;

    private static final String TAG = Contact.class.getSimpleName();


    /**
     * Marked transient, so serialization skips it; prepare restores it from photo_uri_string.
     */
    public transient Uri photoUri = null;

    public String photo_uri_string = null;

    /**
     * Also transient, so the type chosen by the builder is not carried through serialization.
     */
    public transient Type type = Contact.Type.Normal;

    public boolean isSampleContact = false;

    public Contact() {}

    private Contact(long _id, String id, String number, String name, String photoUriString) {
        super();
        this._id = _id;
        this.id = id;
        this.number = number;
        this.phone_number_hash = HmacUtils.hmacSha256Default(number);
        this.name = name;
        this.photoUri = Uri.parse(photoUriString);
        this.photo_uri_string = photoUri.toString();
    }

    /**
     * Package-visible base used by every Builder get method; the name may equal the number, as it
     * does in getUnknown.
     */
    Contact(String number, String name) {
        super();
        this.number = number;
        this.phone_number_hash = HmacUtils.hmacSha256Default(number);
        this.name = name;
    }


    private Contact(String id, String number, String name, Uri photoUri) {
        super();
        this.id = id;
        this.number = number;
        this.phone_number_hash = HmacUtils.hmacSha256Default(number);
        this.name = name;
        this.photoUri = photoUri;

        if (photoUri != null) {
            this.photo_uri_string = photoUri.toString();
        }

    }

    private Contact(String id, String number, String name,
                    String photo_uri_string) {
        super();
        this.id = id;
        this.number = number;
        this.phone_number_hash = HmacUtils.hmacSha256Default(number);
        this.name = name;

        this.photo_uri_string = photo_uri_string;
        photoUri = Uri.parse(photo_uri_string);
    }




    @Override
    public String toString() {
        String contactDesc = "Contact: name: " + name + ", number: " + number + ", phone_number_hash: " + phone_number_hash;
        if (photo_uri_string != null)
            contactDesc += ", photo_uri_string: " + photo_uri_string;
        return contactDesc;
    }




    public static class Builder {

        private Contact mContact;


        /**
         * Uses the number itself as the display name.
         */
        public Builder getUnknown(String number) {
            mContact = new Contact(number, number);
            mContact.type = Type.Unknown;
            return this;
        }


        public Builder getNormal(String number, String contactName) {
            mContact = new Contact(number, contactName);
            mContact.type = Type.Normal;
            return this;
        }


        /**
         * The only path that marks a contact as not registered.
         */
        public Builder getUnregistered(String number, String contactName) {
            mContact = new Contact(number, contactName);
            mContact.type = Type.Unregistered;
            mContact.registered = false;
            return this;
        }


        /**
         * Flags the contact as a sample and points its photo at a fixed android.resource URI
         * inside the app package.
         */
        public Builder getSample(String number, String name) {
            mContact = new Contact(number, name);
            mContact.type = Type.Sample;
            mContact.isSampleContact = true;
            mContact.photoUri = Uri.parse("android.resource://com.dalvevel.the.hell.are.you/2130903044");

            mContact.photo_uri_string = mContact.photoUri.toString();
            return this;
        }



        public Builder getMe(String number, String name) {
            mContact = new Contact(number, name);
            mContact.type = Type.Me;
            return this;
        }



        /**
         * Must follow one of the get methods, since those create the contact that every setter
         * acts on.
         */
        public Builder setPhotoUriString(String photoUriString) {
            mContact.setPhotoUriString(photoUriString);
            return this;
        }


        public Builder setLastActive(Date date) {
            mContact.last_active = date;
            return this;
        }

        /**
         * A null URI clears both forms of the photo, which keeps photoUri and photo_uri_string in
         * step.
         */
        public Builder setPhotoUri(Uri photoUri) {

            mContact.photoUri = photoUri;
            if (photoUri != null) {
                mContact.photo_uri_string = photoUri.toString();
            } else {
                mContact.photo_uri_string = null;
            }
            return this;
        }

        public Builder setId(String id) {
            mContact.id = id;
            return this;
        }

        /**
         * Recomputes the hash from the current number and returns the held instance itself.
         * Further setter calls on this builder therefore change the contact already returned.
         */
        public Contact build() {
            mContact.phone_number_hash = HmacUtils.hmacSha256Default(mContact.number);
            return mContact;
        }




    }


    public enum Type {

        Unknown,
        Me,
        Normal,
        Unregistered,
        Sample,

    }


    /**
     * Stores the text form, then parses it back into photoUri through prepare.
     */
    public void setPhotoUriString(String photoUriString) {
        this.photo_uri_string = photoUriString;
        prepare();
    }

    /**
     * A null string leaves photoUri as it was instead of clearing it.
     */
    public void prepare() {
        if (photo_uri_string != null) {
            photoUri = Uri.parse(photo_uri_string);
        }
    }
}

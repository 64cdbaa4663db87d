// Stand-in for Google Cloud Messaging's GoogleCloudMessaging: the registration id is generated on
// this device and kept in a private preferences file; the message type is
// read from the push intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String KEY_ID = "registration_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("gcm-stand-in", Context.MODE_PRIVATE);
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("no sender id");
        }
        // The stored id is reused, so every call gives the same id until app data is cleared, and
        // with no network the IOException is never thrown.
        String id = store().getString(KEY_ID, null);
        if (id == null) {
            id = "device-" + UUID.randomUUID();
            store().edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}

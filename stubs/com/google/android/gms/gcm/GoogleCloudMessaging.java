/*
 * Stand-in for Google Cloud Messaging's client (a push service, not rebuilt): register gives a new
 * registration id for the sender id, as the service would.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // The id is made locally and never fails, unlike the real client, which registers with the
        // service over the network.
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}

/*
 * Both static methods share one string under the key registration_id in the default shared
 * preferences; storing uses commit, which writes synchronously, so an immediate read returns the
 * new id.
 */
package com.mad.uaradio.gcm;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the GCM registration id in the app's preferences, so a stored id is not registered again.
 */
public class UtilGCM {

    private static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Returns the stored registration id, or "" when none is stored.
     */
    public static String getRegistrationId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void storeRegistrationId(Context context, String regId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }
}

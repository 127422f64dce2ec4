/*
 * Holds the ad client and slot identifiers, which Gson reads from hyphenated JSON keys.
 */
package com.mad.uaradio.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ad {

    @SerializedName("data-ad-client")
    @Expose
    public String client;

    @SerializedName("data-ad-slot")
    @Expose
    public String slot;
}

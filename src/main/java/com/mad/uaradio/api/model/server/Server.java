/*
 * One stream server entry from the channels response, filled by Gson through public fields.
 * Primitive fields stay 0 or false when a key is absent, and the "public" key maps to _public
 * because public is a Java keyword.
 */
package com.mad.uaradio.api.model.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Server {

    @Expose
    public boolean active;

    @Expose
    public String bitrate;

    @SerializedName("config_file")
    @Expose
    public String configFile;

    @Expose
    public String host;

    @Expose
    public int id;

    @SerializedName("ip_address")
    @Expose
    public String ipAddress;

    /**
     * listeners is a String while listenersAir is an int, so the two counts need different
     * handling.
     */
    @Expose
    public String listeners;

    @SerializedName("listeners_air")
    @Expose
    public int listenersAir;

    @SerializedName("mount_point")
    @Expose
    public String mountPoint;

    @Expose
    public int pid;

    @Expose
    public int port;

    @SerializedName("resource_uri")
    @Expose
    public String resourceUri;

    @SerializedName("public")
    @Expose
    public boolean _public;

    @SerializedName("s_format")
    @Expose
    public String sFormat;

    @SerializedName("s_type")
    @Expose
    public String sType;

    @Expose
    public String server;

    @Expose
    public int traf;

}

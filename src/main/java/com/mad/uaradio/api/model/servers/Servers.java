/*
 * One station from the servers endpoint; StationsAdapter shows its title and loads a logo by its
 * id. The "default" key maps to _default because default is a Java keyword.
 */
package com.mad.uaradio.api.model.servers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Servers {
    @Expose
    public String description;

    @Expose
    public String genre;

    @Expose
    public String icq;

    @Expose
    public int id;

    @SerializedName("resource_uri")
    @Expose
    public String resourceUri;

    @SerializedName("url_address")
    @Expose
    public String urlAddress;

    @Expose
    public String title;

    @Expose
    public int pid;

    @SerializedName("default")
    @Expose
    public boolean _default;
}

/*
 * Wraps the station list; objects stays an empty list when the JSON lacks that key.
 */
package com.mad.uaradio.api.model.servers;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ServersData {

    @Expose
    public List<Servers> objects = new ArrayList<>();

}

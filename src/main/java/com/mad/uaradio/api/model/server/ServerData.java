/*
 * Gson fills objects from the JSON array; it stays an empty list if that key is absent.
 */
package com.mad.uaradio.api.model.server;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ServerData {

    @Expose
    public List<Server> objects = new ArrayList<>();

}

/*
 * Gson fills results from the reply's array; as the list starts empty, a reply lacking that key
 * yields an empty list, not null.
 */
package com.mad.uaradio.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of ApiService.getHistoryInformation. The newest entry comes first.
 */
public class Api2History {

    @SerializedName("results")
    @Expose
    private List<Result> results = new ArrayList<Result>();

    public List<Result> getResults() {
        return results;
    }
}

/*
 * A plain Gson holder: up and down are filled by their serialized names and only read back through
 * the getters, with no setters or checks.
 */
package com.mad.uaradio.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a like or dislike. Both counts are null when the reply lacks them.
 */
public class VoteResult {

    @SerializedName("up")
    @Expose
    private Integer up;

    @SerializedName("down")
    @Expose
    private Integer down;

    public Integer getUp() {
        return up;
    }

    public Integer getDown() {
        return down;
    }
}

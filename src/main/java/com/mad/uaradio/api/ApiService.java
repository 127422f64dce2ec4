/*
 * Declares the Retrofit endpoints the app calls, all asynchronous: each method returns nothing and
 * hands the parsed body, or the raw Response, to the given Callback.
 */
package com.mad.uaradio.api;

import com.mad.uaradio.api.model.Ad;
import com.mad.uaradio.api.model.Api2History;
import com.mad.uaradio.api.model.server.ServerData;
import com.mad.uaradio.api.model.servers.ServersData;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ApiService {
    @GET("/api/servers/")
    void getServers(Callback<ServersData> response);

    @GET("/api/channels/")
    void getServer(@Query("server") String stationId, Callback<ServerData> response);

    /**
     * The query string is fixed, so this always asks for the single latest history entry of server
     * 1.
     */
    @GET("/api/v2/history/?format=json&limit=1&offset=0&server=1")
    void getHistoryInformation(Callback<Api2History> response);

    @GET("/apps/ads_android")
    void getAd(Callback<Ad> response);

    @GET("/mobile/android")
    void registerGCM(@Query("deviceid") String gcmId, Callback<Response> response);

    /**
     * The track id goes into the path; the Callback gets the raw response because no body type is
     * parsed.
     */
    @POST("/api/v2/music/{musicId}/like/")
    void like(@Path("musicId") long musicId, Callback<Response> response);

    @POST("/api/v2/music/{musicId}/dislike/")
    void dislike(@Path("musicId") long musicId, Callback<Response> response);
}

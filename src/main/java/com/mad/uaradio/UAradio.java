/*
 * Creates, at application start, two Retrofit clients of the same ApiService interface, one for
 * the stream host on port 8080 and one without an explicit port, exposed through getters.
 */
package com.mad.uaradio;

import android.app.Application;

import com.mad.uaradio.api.ApiService;

import org.androidannotations.annotations.EApplication;

import retrofit.RestAdapter;

@EApplication
public class UAradio extends Application {

    private ApiService apiServicePort;
    private ApiService apiService;

    @Override
    public void onCreate() {

        super.onCreate();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://stream-service.example:8080")
                .build();

        apiServicePort = restAdapter.create(ApiService.class);

        restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://stream-service.example").build();

        apiService = restAdapter.create(ApiService.class);
    }

    /**
     * Returns null until onCreate has run, since both fields are only set there.
     */
    public ApiService getApiServicePort() {

        return apiServicePort;
    }

    public ApiService getApiService() {

        return apiService;
    }
}

package com.caldevan.upvpn.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the panel's Retrofit services. The panel's address is the "panel.url" setting, which
 * points at this machine unless it is set.
 */
public class ServiceGenerator {

    public static final String PANEL_URL = "panel.url";

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(PANEL_URL, "http://localhost:8089/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}

/*
 * Retrofit endpoint declarations. Each method returns an unexecuted Call that the caller must
 * execute or enqueue, and its JSON body is mapped into the named response type. Relative paths
 * resolve against the Retrofit base URL.
 */
package com.caldevan.upvpn.api.service;

import com.caldevan.upvpn.model.json.ResponseCurrentDate;
import com.caldevan.upvpn.model.json.ResponseLoginJson;
import com.caldevan.upvpn.model.json.ResponseMainServerJson;
import com.caldevan.upvpn.model.json.ResponseServerJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VpnService {

    @GET("getCurrentDate")
    Call<ResponseCurrentDate> getCurrentDate();

    @GET("getMainServer")
    Call<ResponseMainServerJson> getMainServer();

    @GET("authapp.php?key=YOUR_API_KEY")
    Call<ResponseServerJson> getAllServers();

    /**
     * The username and password are added as query parameters after the key and Action parameters
     * already fixed in the path.
     */
    @GET("authapp.php?key=YOUR_API_KEY&Action=Login")
    Call<ResponseLoginJson> Login(@Query("username") String username, @Query("password") String password);

}

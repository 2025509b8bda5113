/*
 * Retrofit GET call for the home page list, its path resolved against the client's base url.
 */
package com.prirelor.api;

import com.prirelor.model.HomeModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface EndPointUrl {

    @GET("GodsTeluguWishes/home-images.json")
    Call<List<HomeModel>> getHomePages();
}

/*
 * Retrofit calls declared in the form Kotlin suspend functions take when seen from Java: each
 * method receives a Continuation for its typed result and returns Object. The config and
 * active-rewards calls share their paths with calls in APIService.
 */
package com.privaria.bff.mobile.client.networking;

import com.privaria.bff.mobile.client.model.FoodItemDigital;
import com.privaria.bff.mobile.client.model.FoodOffers;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface V2APIService {
    @GET("menus/local")
    Object getLocalMenuItems(@Query("contentId") String contentId, @Query("slug") String slug, Continuation<? super List<FoodItemDigital>> continuation);

    @GET("config/android")
    Object getConfigValues(Continuation<? super Map<String, ? extends Object>> continuation);

    @GET("offers/activeRewards")
    Object getActiveRewards(@Query("customerTimeZone") String customerTimeZone, Continuation<? super FoodOffers> continuation);
}

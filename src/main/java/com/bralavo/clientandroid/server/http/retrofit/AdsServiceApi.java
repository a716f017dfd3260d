/*
 * Declares the Retrofit call that fetches ads, sending the app version and authorisation headers
 * and receiving a list of Ads.
 */
package com.bralavo.clientandroid.server.http.retrofit;

import com.bralavo.clientandroid.server.http.AbstractRepeatableResponse;
import com.bralavo.clientandroid.server.http.Headers;
import com.bralavo.clientandroid.server.http.dto.Ads;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Header;

public interface AdsServiceApi {

    @SuppressWarnings("serial")
    public static class GetAdsResponseBody {

        public List<Ads> ads;

    }

    public static class GetAdsResponse extends AbstractRepeatableResponse<GetAdsResponseBody> {

        /**
         * Hands a new, empty body to the superclass; that body's ads list stays null until it is
         * assigned.
         */
        public GetAdsResponse() {
            super(new GetAdsResponseBody());
        }

    }

    @GET("/ads/")
    GetAdsResponse getAds(@Header(Headers.sApplicationVersion) String applicationVersion,
                          @Header(Headers.sAuthorisation) String token);

}

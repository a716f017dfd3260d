/*
 * Declares one Retrofit call that asks the server to generate a report, passing action, date and
 * time zone as query parameters along with version, token and locale headers.
 */
package com.bralavo.clientandroid.server.http.retrofit;

import com.bralavo.clientandroid.server.http.Headers;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface ReportsServiceApi {

    /**
     * Returns Object, so the response body is mapped to no specific class.
     */
    @GET("/reports/generate/")
    Object generateReport(@Header(Headers.sApplicationVersion) String applicationVersion,
                          @Header(Headers.sAuthorisation) String token,
                          @Header(Headers.sAcceptLanguage) String locale,
                          @Query("action") String action,
                          @Query("date") String date,
                          @Query("timezone") String timeZone);
}

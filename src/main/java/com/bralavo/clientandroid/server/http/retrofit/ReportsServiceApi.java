package com.bralavo.clientandroid.server.http.retrofit;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface ReportsServiceApi {

    /**
     * The body is untyped, so callers learn only success or a thrown error.
     */
    @GET("/reports/generate/")
    Object generateReport(@Header("APPLICATION_VERSION") String applicationVersion,
                          @Header("Authorization") String token,
                          @Header("Accept-Language") String locale,
                          @Query("action") String action,
                          @Query("date") String date,
                          @Query("timezone") String timeZone);
}

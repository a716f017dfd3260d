/*
 * Holds shared helpers for the HTTP layer. These are a Gson instance that maps Java fields to
 * snake_case JSON names and writes nulls, and a decimal format with '.' as separator for numbers
 * sent as text. There are also the auth header value and checks of a client exception's code
 * against known API result codes.
 */
package com.bralavo.clientandroid.common.utils;

import android.content.Context;
import android.util.Log;

import com.bralavo.clientandroid.server.http.ApiResultCodes;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class HttpUtils {

    private static final String sTag = "HttpUtils";

    public static final Gson sGson;
    private static final DecimalFormat sHttpDecimalFormat;

    static {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');
        // Each 0 in the pattern is a required digit, so formatting writes at least one integer
        // digit and exactly five decimals: 1.5 becomes "1.50000" and 2.123456 becomes "2.12346".
        // The pattern has no grouping, so the grouping separator set above is never written.
        sHttpDecimalFormat = new DecimalFormat("##########0.00000", symbols);
        sGson = new GsonBuilder()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    /**
     * Decodes the stream as UTF-8 JSON into clazz. The stream is not closed here, so the caller
     * must close it.
     */
    public static <T> T jsonToObject(InputStream httpResultStream, Class<T> clazz) throws UnsupportedEncodingException {
        return sGson.fromJson(new InputStreamReader(httpResultStream, "UTF-8"), clazz);
    }

    public static String getTokenForHttpRequest(Context context) throws AuthUtils.AccountDoesNotExistException {
        // Prefixes the stored auth token with the "Token " scheme; throws when no account exists.
        return "Token " + AuthUtils.getAuthToken(context);
    }

    public static Double parseHttpDouble(String sDouble) {
        if (sDouble == null) {
            return null;
        }

        try {
            // parse reads the leading number and ignores trailing text, so "3.5abc" gives 3.5.
            // Text with no leading number is logged and gives null.
            return sHttpDecimalFormat.parse(sDouble).doubleValue();
        } catch (ParseException e) {
            Log.e(sTag, "Error parsing http number=" + sDouble, e);
            return null;
        }
    }

    public static String formatToHttpDouble(Double dValue) {
        if (dValue == null) {
            return null;
        }

        return sHttpDecimalFormat.format(dValue);
    }

    public static boolean isInvalidRevisionError(HttpClientException e) {
        return ApiResultCodes.INVALID_REVISION.getCode().equals(e.getCode());
    }

    public static boolean isActivationPendingError(HttpClientException e) {
        return ApiResultCodes.ACTIVATION_PENDING.getCode().equals(e.getCode());
    }
    public static boolean isNotAllowedError(HttpClientException e) {
        return ApiResultCodes.NOT_ALLOWED.getCode().equals(e.getCode());
    }

    public static boolean isConflictError(HttpClientException e) {
        return ApiResultCodes.CONFLICT.getCode().equals(e.getCode());
    }
}

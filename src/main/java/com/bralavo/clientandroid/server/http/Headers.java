/*
 * Holds the HTTP header names for authorisation, language and application version as string
 * constants.
 */
package com.bralavo.clientandroid.server.http;

public class Headers {
    public static final String sAuthorisation = "Authorization";
    public static final String sAcceptLanguage = "Accept-Language";
    public static final String sApplicationVersion = "APPLICATION_VERSION";
}

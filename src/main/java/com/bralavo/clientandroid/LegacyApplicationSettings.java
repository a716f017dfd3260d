/*
 * Fixed base URL for an API reached without a version segment. Unlike ApplicationSettings, none of
 * its parts can be overridden by system properties.
 */
package com.bralavo.clientandroid;

public interface LegacyApplicationSettings {

    String SCHEME = "https";

    String API_PATH = "api";

    String AUTHORITY = "www.app-site.example";

    String API_URL = SCHEME + "://" + AUTHORITY + "/" + API_PATH + "/";
}

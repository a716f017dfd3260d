package com.bralavo.clientandroid;

public interface ApplicationSettings {

    /**
     * The system property backend.scheme sets it to http for a backend on this machine.
     */
    String SCHEME = System.getProperty("backend.scheme", "https");

    String API_PATH = "api";

    String API_VERSION = "3.0";

    /**
     * host[:port] of the backend; the system property backend.authority points it elsewhere.
     */
    String AUTHORITY = System.getProperty("backend.authority", "3.app-backend.example");

    String API_URL = SCHEME + "://" + AUTHORITY + "/" + API_PATH + "/" + API_VERSION + "/";
}

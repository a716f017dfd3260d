/*
 * Supplies the database API, the preferences API and the locale, which UI code obtains through one
 * interface.
 */
package com.bralavo.clientandroid.ui;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import java.util.Locale;

public interface ContextDataProvider {
    DataApi provideDataApi();

    SharedPreferencesApi provideSharedPreferencesApi();

    Locale provideLocale();
}
